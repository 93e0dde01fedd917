/*
 * Single-method success callback, so it can be written as a lambda.
 */
package com.belbenia.old.white.happy.module.capture2.view.category;

/**
 * 按uuid选中滤镜/贴纸成功后的回调。
 */
public interface CategoryCallback {
    void onSuccess();
}
