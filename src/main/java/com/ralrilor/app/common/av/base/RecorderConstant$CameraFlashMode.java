/*
 * Camera flash modes that can travel in an Android Parcel. writeToParcel writes the constant's
 * ordinal as an int, and CREATOR reads that int back by indexing values(). Reordering or inserting
 * constants therefore changes what previously written parcels decode to.
 */
package com.ralrilor.app.common.av.base;

import android.os.Parcel;
import android.os.Parcelable;

public enum RecorderConstant$CameraFlashMode
        implements Parcelable {
    FLASH_MODE_OFF, FLASH_MODE_ON, FLASH_MODE_TORCH, FLASH_MODE_AUTO;

    public static final Parcelable.Creator<RecorderConstant$CameraFlashMode> CREATOR
            = new Parcelable.Creator<RecorderConstant$CameraFlashMode>() {
        public RecorderConstant$CameraFlashMode createFromParcel(Parcel in) {
            // An int outside 0..3 throws ArrayIndexOutOfBoundsException here.
            return RecorderConstant$CameraFlashMode.values()[in.readInt()];
        }

        public RecorderConstant$CameraFlashMode[] newArray(int size) {
            return new RecorderConstant$CameraFlashMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
