/*
 * Callback that receives a rectangle, which may be null, when it changes.
 */
package com.belbenia.old.white.happy.module.capture2.view.gestures.views.animation;

import android.graphics.RectF;

import androidx.annotation.Nullable;

public interface RectChangeListener {

    void onRectChanged(@Nullable RectF rect);
}
