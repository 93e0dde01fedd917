/*
 * Holds the ad-placement switches and a daily frequency schedule in one lazily created instance.
 * The instance loads them from PrefsManager when it is first built, and each setter writes its
 * value back so it survives restarts. checkFrequency combines the parsed cap list with a
 * per-period counter kept in preferences. It uses them to decide whether the current call is one
 * of the listed occurrences. The interstitial getters and checkFrequency ask BillingManager on
 * every call, so a change in pro state takes effect without rebuilding this object.
 */
package com.belbenia.old.white.happy.module.utils;

import android.text.TextUtils;

import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.utils.AppRater;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;

public class AdConfig {
    private static AdConfig instance;

    public boolean touchCaptureEnabled;
    private boolean openScreenAds;
    private boolean resultBanner;
    private boolean stickerBanner;
    private boolean resultHomeInterstitial;
    private boolean photoSaveInterstitial;
    /**
     * Ascending occurrence numbers parsed from an '&'-separated string, for example "2&5" into {2,
     * 5}. The field is null when nothing was stored, which makes checkFrequency return false.
     */
    private int[] frequencyCaps;

    private AdConfig() {
        touchCaptureEnabled = PrefsManager.getInstance().getBoolean("key_touch_capture", false);
        photoSaveInterstitial = PrefsManager.getInstance().getBoolean("adPhotoSaveInterstitial", false);
        resultHomeInterstitial = PrefsManager.getInstance().getBoolean("adResultHomeInterstitial", true);
        stickerBanner = PrefsManager.getInstance().getBoolean("adStickerBanner", true);
        resultBanner = PrefsManager.getInstance().getBoolean("adResultBanner", true);

        String freqStr = PrefsManager.getInstance().getString("adFrequencyFirebase", "");
        openScreenAds = PrefsManager.getInstance().getBoolean("open_screen_ads", false);
        if (!TextUtils.isEmpty(freqStr) && frequencyCaps == null) {
            frequencyCaps = parseIntArray(freqStr.split("&"));
        }
    }

    /**
     * Any non-numeric piece makes Integer.parseInt throw NumberFormatException. An empty piece,
     * such as the middle of "2&&5", throws as well.
     */
    private int[] parseIntArray(String[] str) {
        int[] result = new int[str.length];
        for (int i = 0; i < str.length; i++) {
            result[i] = Integer.parseInt(str[i]);
        }
        return result;
    }

    // Expects an ascending array, stops once values exceed the target
    private boolean containsSorted(int[] arr, int target) {
        for (int val : arr) {
            if (val == target) return true;
            if (val > target) break;
        }
        return false;
    }

    public static AdConfig getInstance() {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when this call's number within the current period appears in frequencyCaps.
     * Example with caps {2, 5}: the first call of a new period checks 1 and stores 2, returning
     * false. The next call checks 2 and stores 3, returning true. The fifth call also returns
     * true. Every non-pro call with active caps advances the counter.
     */
    public boolean checkFrequency() {
        boolean isPro = BillingManager.getInstance(MainApplication.getContext()).isPro();
        // A first cap of 0 switches the schedule off, as does a pro purchase.
        if (isPro || frequencyCaps == null || frequencyCaps.length <= 0 || frequencyCaps[0] == 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        long savedTime = PrefsManager.getInstance().getLong("adFrequencyTime", 0L);
        // The reset boundary comes from AppRater.getCalendar applied to the saved time plus
        // 86,400,000 ms, which is one day.
        long nextDay = AppRater.getCalendar(86400000 + savedTime).getTimeInMillis();
        int frequency = 1;

        // The counter restarts once a day has passed since the saved time
        if (now > nextDay) {
            // The new period starts now, so this call counts as 1 and the next as 2.
            PrefsManager.getInstance().putLong("adFrequencyTime", now);
        } else {
            // Within the period the stored counter is used, with 1 as the fallback when none was
            // saved.
            frequency = PrefsManager.getInstance().getInt("currentFrequency", 1);
        }

        PrefsManager.getInstance().putInt("currentFrequency", frequency + 1);
        // The counter was advanced before this check, so a false result still uses up this
        // occurrence.
        return containsSorted(frequencyCaps, frequency);
    }

    public boolean hasFrequencyCaps() {
        return frequencyCaps != null && frequencyCaps.length > 0 && frequencyCaps[0] != 0;
    }

    /**
     * True when any interstitial source is on: photo-save for non-pro users, the stored
     * result-home flag, or an active frequency schedule.
     */
    public boolean shouldShowInterstitial() {
        return isPhotoSaveInterstitialEnabled() || resultHomeInterstitial || hasFrequencyCaps();
    }

    public boolean isTouchCaptureEnabled() {
        return touchCaptureEnabled;
    }

    public boolean isOpenScreenAds() {
        return openScreenAds;
    }

    public boolean isResultBannerEnabled() {
        return resultBanner;
    }

    public boolean isStickerBannerEnabled() {
        return stickerBanner;
    }

    public boolean isResultHomeInterstitialEnabled() {
        boolean isPro = BillingManager.getInstance(MainApplication.getContext()).isPro();
        return !isPro && resultHomeInterstitial;
    }

    public boolean isPhotoSaveInterstitialEnabled() {
        boolean isPro = BillingManager.getInstance(MainApplication.getContext()).isPro();
        return !isPro && photoSaveInterstitial;
    }

    public void setTouchCapture(boolean enabled) {
        touchCaptureEnabled = enabled;
        PrefsManager.getInstance().putBoolean("key_touch_capture", enabled);
    }

    public void setOpenScreenAds(boolean enabled) {
        openScreenAds = enabled;
        PrefsManager.getInstance().putBoolean("open_screen_ads", enabled);
    }

    public void setResultBanner(boolean enabled) {
        resultBanner = enabled;
        PrefsManager.getInstance().putBoolean("adResultBanner", enabled);
    }

    public void setStickerBanner(boolean enabled) {
        stickerBanner = enabled;
        PrefsManager.getInstance().putBoolean("adStickerBanner", enabled);
    }

    /**
     * Empty input is ignored, so caps cannot be cleared here. A parse failure throws before either
     * assignment, leaving the previous caps and stored string untouched. Only strings that parsed
     * are saved for the next construction.
     */
    public void setFrequencyCaps(String freqStr) {
        if (!TextUtils.isEmpty(freqStr)) {
            try {
                frequencyCaps = parseIntArray(freqStr.split("&"));
                PrefsManager.getInstance().putString("adFrequencyFirebase", freqStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setPhotoSaveInterstitial(boolean enabled) {
        photoSaveInterstitial = enabled;
        PrefsManager.getInstance().putBoolean("adPhotoSaveInterstitial", enabled);
    }

    public void setResultHomeInterstitial(boolean enabled) {
        resultHomeInterstitial = enabled;
        PrefsManager.getInstance().putBoolean("adResultHomeInterstitial", enabled);
    }
}
