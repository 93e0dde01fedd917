package com.belbenia.old.white.happy.module.watermark.settings;

public class TimeSettings {

    // Minutes in one day
    public static int minutesPerDay = 24 * 60;

    public boolean enabled;
    public int stepSize = 1;
    public int minuteOfDay = 0;
    public int startOffset = 0;

}
