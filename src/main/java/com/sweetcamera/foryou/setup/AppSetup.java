/*
 * Initializes the utility library with the Application, then stores the device's primary locale in
 * AppConfig: its language, its region and a lower-cased country code. API 24 and later take the
 * first entry of the locale list, and older versions read the single legacy locale.
 */
package com.sweetcamera.foryou.setup;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.belbenia.old.white.happy.base.config.AppConfig;
import com.blankj.utilcode.util.Utils;

import java.util.Locale;

/**
 * 应用基础设置：工具库的全局 Application，以及请求公共参数所用的语言、地区
 */
public class AppSetup {

    public static void init(Application application) {
        Utils.init(application);
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = application.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = application.getResources().getConfiguration().locale;
        }
        AppConfig.languageCode = locale.getLanguage();
        AppConfig.regionCode = locale.getCountry();
        // Lower-casing with Locale.US gives the same result whatever the device locale is. For
        // example, "IN" becomes "in" and is then stored as "india".
        String country = locale.getCountry().toLowerCase(Locale.US);
        if (TextUtils.equals(country, "in")) {
            country = "india";
        }
        AppConfig.country = country;
    }
}
