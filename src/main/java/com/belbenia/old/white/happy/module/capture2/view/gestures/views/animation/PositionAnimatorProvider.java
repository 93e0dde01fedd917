package com.belbenia.old.white.happy.module.capture2.view.gestures.views.animation;

import com.belbenia.old.white.happy.module.capture2.view.zoom.animation.PositionAnimator;

public interface PositionAnimatorProvider {

    PositionAnimator getPositionAnimator();
}
