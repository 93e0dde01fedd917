/*
 * Lists the four flash modes that TTVERecorder.setFlashMode maps to camera flash constants, and
 * makes them Parcelable by writing each constant's ordinal as one int and reading it back as an
 * index into values().
 */
package com.ss.ttvesdk.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相机的闪光灯闪光模式
 */
public enum TTVERecorderConstant$CameraFlashMode implements Parcelable {
    /**
     * 关闭闪光灯
     */
    FLASH_MODE_OFF,
    /**
     * 打开闪光灯
     */
    FLASH_MODE_ON,
    /**
     * 常亮 TORCH
     */
    FLASH_MODE_TORCH,
    /**
     * 自动闪光灯
     */
    FLASH_MODE_AUTO;

    public static final Parcelable.Creator<TTVERecorderConstant$CameraFlashMode> CREATOR =
            new Parcelable.Creator<TTVERecorderConstant$CameraFlashMode>() {
                @Override
                public TTVERecorderConstant$CameraFlashMode createFromParcel(Parcel in) {
                    // The int is used directly as an array index, so reordering or inserting
                    // constants changes which mode a previously written value decodes to, and a
                    // value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
                    return TTVERecorderConstant$CameraFlashMode.values()[in.readInt()];
                }

                @Override
                public TTVERecorderConstant$CameraFlashMode[] newArray(int size) {
                    return new TTVERecorderConstant$CameraFlashMode[size];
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
