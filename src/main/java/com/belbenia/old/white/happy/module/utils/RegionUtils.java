/*
 * Answers region questions from the device locale or from AppConfig.region. getRegion detects a
 * country code from the primary locale on first use, stores it in preferences and returns the
 * stored value after that. The is*Region checks use AppConfig.region when it is set and otherwise
 * read the primary locale. A null context yields "" or false throughout.
 */
package com.belbenia.old.white.happy.module.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.common.utils.PrefsManager;

import java.util.Locale;

public class RegionUtils {

    public static String getRegion(Context context) {
        if (context != null) {
            // Any non-empty saved value is returned as is, so later locale changes do not affect
            // it; an empty detection result is saved too and detection runs again on the next
            // call.
            String region = PrefsManager.getInstance().getString("key_remote_config_region");
            if (TextUtils.isEmpty(region)) {
                region = detectRegion(context);
                PrefsManager.getInstance().putString("key_remote_config_region", region);
            }
            return region;
        }
        return "";
    }

    private static String detectRegion(Context context) {
        String region = "";
        if (context != null) {
            Locale locale;
            // From API 24 the first locale of the list is used; older versions read the single
            // deprecated locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                //noinspection deprecation
                locale = context.getResources().getConfiguration().locale;
            }
            // Lower-cased country code with "in" renamed, e.g. en_IN gives "india" and ko_KR gives
            // "kr".
            region = locale.getCountry().toLowerCase();
            if (TextUtils.equals(region, "in")) {
                region = "india";
            }
        }
        return region;
    }

    public static boolean isKoreaRegion(Context context) {
        boolean isKr = false;
        if (context != null) {
            // A non-empty AppConfig.region overrides the locale and is compared as a lower-case
            // code such as "kr".
            if (TextUtils.isEmpty(AppConfig.region)) {
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = context.getResources().getConfiguration().getLocales().get(0);
                } else {
                    //noinspection deprecation
                    locale = context.getResources().getConfiguration().locale;
                }
                String country = locale.getCountry().toLowerCase();
                isKr = TextUtils.equals(country, "kr");
            } else {
                return TextUtils.equals(AppConfig.region,"kr");
            }
        }
        return isKr;
    }

    public static boolean isSpanishRegion(Context context) {
        boolean isSpanish = false;
        if (context != null) {
            if (TextUtils.isEmpty(AppConfig.region)) {
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = context.getResources().getConfiguration().getLocales().get(0);
                } else {
                    //noinspection deprecation
                    locale = context.getResources().getConfiguration().locale;
                }
                // Checks the language, not the country, so es_MX counts as Spanish when
                // AppConfig.region is empty.
                String language = locale.getLanguage();
                isSpanish = TextUtils.equals(language, "es");
            } else {
                if (TextUtils.equals(AppConfig.region,"es")) {
                    return true;
                } else if (TextUtils.equals(AppConfig.region,"us")){
                    return true;
                }
            }
        }
        return isSpanish;
    }


    public static boolean isUsRegion(Context context) {
        boolean isUs = false;
        if (context != null) {
            if (TextUtils.isEmpty(AppConfig.region)) {
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = context.getResources().getConfiguration().getLocales().get(0);
                } else {
                    //noinspection deprecation
                    locale = context.getResources().getConfiguration().locale;
                }
                String country = locale.getCountry().toLowerCase();
                isUs = TextUtils.equals(country, "us");
            } else {
                return TextUtils.equals(AppConfig.region,"us");
            }
        }
        return isUs;
    }

    // 本地区（韩国）用户：浓妆习惯，美颜默认使用本地风格
    public static boolean isLocalRegion(Context context) {
        // Same result as isKoreaRegion, including its AppConfig.region override.
        return isKoreaRegion(context);
    }

    // 系统语言为韩语
    public static boolean isLocalLanguage(Context context) {
        if (context == null) {
            return false;
        }
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = context.getResources().getConfiguration().locale;
        }
        // Only the language is checked and AppConfig.region is ignored, so ko_US gives true while
        // en_KR gives false.
        return TextUtils.equals(locale.getLanguage(), "ko");
    }
}
