/*
 * Int ids for the NoxMobi template styles: CUSTOM is -1, ICON (1) is deprecated, and FEED to
 * FLOAT_CARD run from 2 to 10 without gaps.
 */
package com.renrafen.exercises.export;

public class NoxMobiTemplate {
    public static final int CUSTOM = -1;
    @Deprecated
    public static final int ICON = 1; //已废弃

    public static final int FEED = 2;
    public static final int SIMPLE_FEED = 3;
    public static final int BOTTOM_INSTALL = 4;
    public static final int BOTTOM_INSTALL_2 = 5;
    public static final int NATIVE_CARD = 6;
    public static final int MAGIC_FLOAT = 7;
    public static final int AUTO_FILL_BOTTOM = 8;
    public static final int FEED_CARD = 9;
    public static final int FLOAT_CARD = 10;
}
