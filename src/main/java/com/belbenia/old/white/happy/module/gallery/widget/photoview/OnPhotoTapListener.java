/*
 * Single-tap callback for taps inside the displayed image, with the position given relative to the
 * image's drawn rectangle.
 */
package com.belbenia.old.white.happy.module.gallery.widget.photoview;

import android.widget.ImageView;

// 单击图片区域回调，x / y 为点击点在图片中的相对位置（0~1）
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
