/*
 * Gives access to the GestureController that drives a view's gestures.
 */
package com.belbenia.old.white.happy.module.capture2.view.gestures.views.animation;

import com.alexvasilkov.gestures.GestureController;

public interface ControllerProvider {

    /**
     * 获取 GestureController
     */
    GestureController getController();
}
