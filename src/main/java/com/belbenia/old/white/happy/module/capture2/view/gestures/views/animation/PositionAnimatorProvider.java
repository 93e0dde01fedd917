/*
 * Gives access to the ViewPositionAnimator that animates a view's position.
 */
package com.belbenia.old.white.happy.module.capture2.view.gestures.views.animation;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;

public interface PositionAnimatorProvider {

    ViewPositionAnimator getPositionAnimator();
}
