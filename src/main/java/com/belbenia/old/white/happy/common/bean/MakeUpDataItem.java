/*
 * Holds one makeup option loaded by Gson from JSON and passed between Android components as a
 * Parcelable. Fields are written in writeToParcel and read in the Parcel constructor in exactly
 * the same order, so adding or moving a field means changing both places in step.
 */
package com.belbenia.old.white.happy.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;

import com.google.gson.annotations.SerializedName;

public class MakeUpDataItem implements Parcelable{

    /**
     * Used by the Android Parcel system to rebuild single items and arrays through the Parcel
     * constructor below.
     */
    public static final Creator<MakeUpDataItem> CREATOR = new Creator<MakeUpDataItem>() {
        @Override
        public MakeUpDataItem createFromParcel(Parcel in) {
            return new MakeUpDataItem(in);
        }

        @Override
        public MakeUpDataItem[] newArray(int size) {
            return new MakeUpDataItem[size];
        }
    };
    public String nodePath;
    public String iconRes;
    /**
     * Starts at 1 and is carried through parceling, unlike fields outside the parcel list.
     */
    public int status = 1;
    @SerializedName("title")
    public String name;
    public String path;
    @SerializedName("makeupType")
    public String type;
    /**
     * Annotated to stay within 0 to 100; the annotation only guides lint and enforces nothing when
     * Gson fills the value.
     */
    @SerializedName("defaultProgress")
    public @IntRange(from = 0, to = 100)
    int defaultProgress;
    @SerializedName("resUrl")
    public String zipUrl;
    @SerializedName("minValue")
    public float minValue;
    @SerializedName("maxValue")
    public float maxValue;
    public boolean isFromNet;
    @SerializedName("whiteImageUrl")
    public String iconUrlWhite;
    @SerializedName("blackImageUrl")
    public String iconUrlBlack;

    @SerializedName("version")
    public int versioncode;
    @SerializedName("showNotify")
    public boolean isRecommend;

    public int progress;

    public MakeUpDataItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeInt(defaultProgress);
        dest.writeFloat(minValue);
        dest.writeFloat(maxValue);
        // Booleans are written as 1 or 0 ints and read back by comparing with 0, so any non-zero
        // value reads as true.
        if (isFromNet) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(iconUrlWhite);
        dest.writeString(zipUrl);
        dest.writeInt(versioncode);
        dest.writeString(iconUrlBlack);
        if (isRecommend) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        if (isPro) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        // uid and the fields after it must stay last in this order, matching the reads at the end
        // of the constructor.
        dest.writeString(uid);
        dest.writeString(nodePath);
        dest.writeString(iconRes);
        dest.writeInt(status);
        dest.writeInt(progress);
    }

    /**
     * Reads values in the same order writeToParcel wrote them; reading one field out of order
     * would shift every later value into the wrong field.
     */
    protected MakeUpDataItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        type = in.readString();
        defaultProgress = in.readInt();
        minValue = in.readFloat();
        maxValue = in.readFloat();
        isFromNet = in.readInt() != 0;
        iconUrlWhite = in.readString();
        zipUrl = in.readString();
        versioncode = in.readInt();
        iconUrlBlack = in.readString();
        isRecommend = in.readInt() != 0;
        isPro = in.readInt() != 0;
        uid = in.readString();
        nodePath = in.readString();
        iconRes = in.readString();
        status = in.readInt();
        progress = in.readInt();
    }
    /**
     * Declared after the constructor but still part of the parcel data, written and read just
     * before nodePath.
     */
    @SerializedName("uid")
    public String uid;
    @SerializedName("isPaid")
    public boolean isPro;
}
