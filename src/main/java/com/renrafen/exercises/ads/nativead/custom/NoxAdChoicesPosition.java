/*
 * Gravity flag combinations for the four corners where CustomNoxNativeView can place its ad
 * choices view; each is a vertical and a horizontal Gravity flag ORed together.
 */
package com.renrafen.exercises.ads.nativead.custom;

import android.view.Gravity;

public class NoxAdChoicesPosition {
    public static final int TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;
    public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
    public static final int BOTTOM_LEFT = Gravity.BOTTOM | Gravity.LEFT;
    public static final int BOTTOM_RIGHT = Gravity.BOTTOM | Gravity.RIGHT;
}
