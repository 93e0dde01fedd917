package com.renrafen.exercises.export.listener;

/**
 * Lets the caller decide, through canShow, whether an app open ad is shown.
 */
public interface AppOpenAdShowEnable {
    /**
     * 开屏广告是否展现
     *
     * @return true-展现； false-不展现
     */
    boolean canShow();

}
