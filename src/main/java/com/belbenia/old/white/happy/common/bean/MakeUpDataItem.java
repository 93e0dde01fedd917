package com.belbenia.old.white.happy.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;

import com.google.gson.u.c_2;

public class MakeUpDataItem implements Parcelable{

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
    public int status = 1;
    @c_2("title")
    public String name;
    public String path;
    @c_2("makeupType")
    public String type;
    @c_2("defaultProgress")
    public @IntRange(from = 0, to = 100)
    int defaultProgress;
    @c_2("resUrl")
    public String zipUrl;
    @c_2("minValue")
    public float minValue;
    @c_2("maxValue")
    public float maxValue;
    public boolean isFromNet;
    @c_2("whiteImageUrl")
    public String iconUrlWhite;
    @c_2("blackImageUrl")
    public String iconUrlBlack;

    @c_2("version")
    public int versioncode;
    @c_2("showNotify")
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
    }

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
    }
    @c_2("uid")
    public String uid;
    @c_2("isPaid")
    public boolean isPro;
}
