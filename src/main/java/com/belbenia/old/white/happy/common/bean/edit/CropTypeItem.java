/*
 * One crop option: label text, crop type code, drawableId, and a selection flag starting false.
 */
package com.belbenia.old.white.happy.common.bean.edit;

public class CropTypeItem {

    public String colorText;

    public int cropType; // 裁剪类型
    public int drawableId;
    public boolean isSelected = false;
}
