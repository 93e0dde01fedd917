/*
 * Holds a lookup table from each CropType ordinal to a small integer from 1 to 13, so code can
 * switch on these fixed numbers.
 */
package com.belbenia.old.white.happy.module.edit.crop;

public final class CropTypeOrdinalMap {
    /**
     * Sized to the number of CropType constants, so every ordinal is a valid index; a constant
     * with no entry below reads as 0.
     */
    public static final int[] ordinalMap = new int[CropType.values().length];

    static {
        ordinalMap[CropType.TYPE_1_1.ordinal()] = 1;
        ordinalMap[CropType.TYPE_FREE.ordinal()] = 2;
        ordinalMap[CropType.TYPE_FREE_REVERSE.ordinal()] = 3;
        ordinalMap[CropType.TYPE_ORIGINAL.ordinal()] = 4;
        ordinalMap[CropType.TYPE_ORIGINAL_REVERSE.ordinal()] = 5;
        ordinalMap[CropType.TYPE_2_3.ordinal()] = 6;
        ordinalMap[CropType.TYPE_3_4.ordinal()] = 7;
        ordinalMap[CropType.TYPE_4_5.ordinal()] = 8;
        ordinalMap[CropType.TYPE_9_16.ordinal()] = 9;
        ordinalMap[CropType.TYPE_3_2.ordinal()] = 10;
        ordinalMap[CropType.TYPE_4_3.ordinal()] = 11;
        ordinalMap[CropType.TYPE_5_4.ordinal()] = 12;
        ordinalMap[CropType.TYPE_16_9.ordinal()] = 13;
    }
}
