/*
 * Declares a contract for objects that store and report an integer position.
 */
package com.belbenia.old.white.happy.common.widget.rtlviewpaper;

public interface PositionHolder {
    void setPosition(int position);

    int getPosition();
}
