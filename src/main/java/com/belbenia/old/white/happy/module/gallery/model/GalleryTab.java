/*
 * Pairs an icon resource id with a text resource id for one entry; both fields stay public and
 * mutable after construction.
 */
package com.belbenia.old.white.happy.module.gallery.model;

// 编辑入口：图标 + 文字资源（预览页底部分类栏 / 编辑页底部 tab）
public class GalleryTab {
    public int iconRes;
    public int textRes;

    public GalleryTab(int iconRes, int textRes) {
        this.iconRes = iconRes;
        this.textRes = textRes;
    }
}
