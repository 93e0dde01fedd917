package com.belbenia.old.white.happy.module.watermark.settings;

/**
 * Public fields with no checks. A new instance starts disabled, with style 1.
 */
public class TimeSettings {

    // the width the watermarks are laid out for: home sets it to the screen width
    public static int referenceWidth = 24 * 60;

    public boolean enabled;
    public int styleId = 1;
    public int cornerMode = 0;
    public int position = 0;

}
