/*
 * Enumerates the crop presets; CropOverlayView turns each one into a width/height ratio through
 * its ordinal.
 */
package com.belbenia.old.white.happy.module.edit.crop;

/**
 * 裁剪比例预设（宽:高）；FREE 为自由比例，ORIGINAL 为原图比例，*_REVERSE 为其横竖互换
 */
public enum CropType {
    TYPE_FREE,
    TYPE_FREE_REVERSE,
    TYPE_ORIGINAL,
    TYPE_ORIGINAL_REVERSE,
    TYPE_1_1,
    TYPE_2_3,
    TYPE_3_4,
    TYPE_4_5,
    TYPE_9_16,
    TYPE_3_2,
    TYPE_4_3,
    TYPE_5_4,
    TYPE_16_9
}
