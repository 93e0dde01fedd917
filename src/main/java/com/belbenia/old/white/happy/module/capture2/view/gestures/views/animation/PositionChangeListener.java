/*
 * Callback that receives a possibly null rectangle together with a position value.
 */
package com.belbenia.old.white.happy.module.capture2.view.gestures.views.animation;

import android.graphics.RectF;

import androidx.annotation.Nullable;

/**
 * 管理 viewport 和 position 变化的监听器
 */
public interface PositionChangeListener {

    void onPositionChanged(@Nullable RectF rect, float position);
}
