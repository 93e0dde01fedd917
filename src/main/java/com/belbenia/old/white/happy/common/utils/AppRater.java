/*
 * Sends the user to this app's store page to rate it, guarded by a flag in AppConfig that is set
 * and also written to preferences under "in_app_reviews" before the store opens; two time helpers
 * test whether 24 hours have passed and truncate a timestamp to local midnight.
 */
package com.belbenia.old.white.happy.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.common.bean.AnalyticsPosition;

import java.util.Calendar;

/**
 * 应用评分：首次打开一天后引导用户去商店评分（只引导一次）
 */
public class AppRater {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    private static final String KEY_IN_APP_REVIEWS = "in_app_reviews";

    public static boolean isOlderThanOneDay(long time) {
        // Example: time = now − 86,400,000 is exactly one day and returns true; a future time
        // gives a negative difference and false.
        return System.currentTimeMillis() - time >= ONE_DAY;
    }

    /** time 所在那一天的 0 点 */
    public static Calendar getCalendar(long time) {
        // Uses the default time zone, so a time of 15:30 becomes 00:00:00.000 of that same local
        // day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** 打开应用商店的评分页，记录已引导过 */
    public static void requestReview(Activity activity) {
        if (AppConfig.inAppReviewed) {
            return;
        }
        // Flag and preference are written before the store is opened, so a second call returns
        // early even if the user leaves the store without rating.
        AppConfig.inAppReviewed = true;
        PrefsManager.getInstance().putBoolean(KEY_IN_APP_REVIEWS, true);
        AnalyticsLogger.getInstance().logEvent(AnalyticsPosition.IN_APP_REVIEWS_DIALOG_POP);
        try {
            // The market scheme opens the store app; if no activity handles it, the same package
            // id is opened through the web store address instead.
            activity.startActivity(buildRateIntent(activity, "market://details"));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(buildRateIntent(activity, "https://play.google.com/store/apps/details"));
        }
    }

    private static Intent buildRateIntent(Activity activity, String prefix) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + "?id=" + activity.getPackageName()));
        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as its own task so going back returns to this app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }
}
