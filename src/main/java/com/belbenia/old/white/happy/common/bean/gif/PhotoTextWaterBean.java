package com.belbenia.old.white.happy.common.bean.gif;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 类型 普通类
 * 描述 照片放文本的水印描述
 */
public class PhotoTextWaterBean {
    /**
     * No constructor sets these: waterBitmap and targetRect start null, and the floats start at 0.
     */
    public Bitmap waterBitmap;//水印
    public float scaleX;//水印宽度缩放系数
    public float scaleY;//水印高度缩放系数
    public RectF targetRect;//水印的目标区域
    public float rotation;//水印的旋转系数
}
