/*
 * Process-wide static state for rewarded ads: load flags, a per-key loaded map, and the ids
 * currently being shown.
 */
package com.renrafen.exercises.other;

import java.util.HashMap;
import java.util.Map;

public class AdMobRewardControl {
    public static boolean isLoaded;
    public static boolean isLoading;
    public static Map<String, Boolean> hasLoadRewarded = new HashMap<>();
    public static String currentShowRewardedSourceId = "";
    public static String currentShowRewardId = "";
}
