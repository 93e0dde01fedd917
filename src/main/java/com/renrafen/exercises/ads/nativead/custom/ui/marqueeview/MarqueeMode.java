/*
 * Int constants for the three scroll modes; FLIP is the default in the builder and the adapter.
 */
package com.renrafen.exercises.ads.nativead.custom.ui.marqueeview;

public class MarqueeMode {
    public static final int NORMAL = 0;
    public static final int FLIP = 1;
    public static final int MARQUEE = 2;
}
