package com.belbenia.old.white.happy.module.capture2.view.gestures.views.animation;

import com.belbenia.old.white.happy.module.capture2.view.zoom.ZoomController;

public interface ControllerProvider {

    /**
     * 获取 ZoomController
     */
    ZoomController getController();
}
