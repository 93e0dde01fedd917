/*
 * Static entry point for app-open ads. Every public method looks up the adapter registered under
 * "AdMob" in the AdUnitManager singleton and forwards the call to it. When no such adapter is
 * available, the method does nothing. The setup overloads all go through setupAppOpenAds, passing
 * null for whichever of settings or callback the caller leaves out, so the adapter receives null
 * rather than a default object. AppOpenAdsSettings is a read-only value built through its nested
 * Builder and handed to the adapter during setup.
 */
package com.renrafen.exercises;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.renrafen.exercises.ads.configration.AdUnitManager;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.export.listener.AppOpenAdCallback;
import com.renrafen.exercises.export.listener.AppOpenAdShowEnable;

public class AppOpenAds {

    /**
     * Initializes the adapter, then sets the callback and the settings on the same adapter
     * instance. When no AdMob adapter is available, all three steps are skipped and the caller is
     * not told.
     */
    private static void setupAppOpenAds(Application application, String placementId, AppOpenAdsSettings settings, AppOpenAdCallback callback) {
        AbstractAdapter defaultAdapter = AdUnitManager.getInstance().getAvailableAdapter("AdMob");
        if (defaultAdapter != null) {
            defaultAdapter.initAppOpenAds(application, placementId);
            defaultAdapter.setAppOpenAdsCallback(callback);
            defaultAdapter.setAppOpenAdsSettings(settings);
        }
    }

    /**
     * close the AppOpen ads stactic method.
     */
    public static void closeAppOpenAds() {
        AbstractAdapter admobAdapter = AdUnitManager.getInstance().getAvailableAdapter("AdMob");
        if (admobAdapter != null) {
            admobAdapter.closeAppOpenAds();
        }
    }

    /**
     * switch on/off the app open ad.
     */
    public static void setAppOpenAdsEnable(AppOpenAdShowEnable enable) {
        // Takes an AppOpenAdShowEnable object. The boolean overload below follows the same lookup
        // and forwards a plain flag instead.
        AbstractAdapter admobAdapter = AdUnitManager.getInstance().getAvailableAdapter("AdMob");
        if (admobAdapter != null) {
            admobAdapter.setAppOpenAdsEnable(enable);
        }
    }

    /**
     * switch on/off the app open ad.
     */
    public static void setAppOpenAdsEnable(boolean enable) {
        AbstractAdapter admobAdapter = AdUnitManager.getInstance().getAvailableAdapter("AdMob");
        if (admobAdapter != null) {
            admobAdapter.setAppOpenAdsEnable(enable);
        }
    }

    /**
     * using this method when it don't care about the collback,use this method,the AppOpenAdsSetting is default null.
     */
    public static void setup(Application application, String placementId) {
        // Both settings and callback are null here. Any defaults are up to the adapter, because
        // nothing is filled in at this level.
        setupAppOpenAds(application, placementId, null, null);
    }

    /**
     * using this method when you need the default callback but you want to set a custom AppOpenAdsSetting.
     */
    public static void setup(Application application, String placementId, AppOpenAdsSettings settings) {
        setupAppOpenAds(application, placementId, settings, null);
    }

    /**
     * using this method when you want to set a custom callback and custom AppOpenAdsSettings.
     */
    public static void setup(Application application, String placementId, AppOpenAdsSettings settings, AppOpenAdCallback callback) {
        setupAppOpenAds(application, placementId, settings, callback);
    }

    /**
     * using this method when you want to set a custom collback and the default AppOpenAdsSetting.
     */
    public static void setup(Application application, String placementId, AppOpenAdCallback callback) {
        // Settings are passed as null while the callback is forwarded unchanged.
        setupAppOpenAds(application, placementId, null, callback);
    }


    /**
     * Read-only bundle of display options: background color or drawable, activity allow and forbid
     * lists, a package-name scope and an auto-close time. Only the Builder can construct it,
     * through the private constructor. Values are copied field by field from the builder, but the
     * Class arrays are assigned by reference, so the builder and the settings share the same
     * arrays.
     */
    public static class AppOpenAdsSettings {

        /**
         * Defaults are 0 for color, drawable id and auto-close time. The arrays and the package
         * scope stay null unless the builder sets them.
         */
        private int color = 0;
        private int drawableId = 0;
        private Class[] activityAllowScope;
        private Class[] activityForbiddenScope;
        private String activityPackageNameScope;
        private long autoCloseTime = 0;

        private AppOpenAdsSettings(Builder builder) {
            this.color = builder.color;
            this.drawableId = builder.drawableId;
            this.activityAllowScope = builder.activityAllowScope;
            this.activityForbiddenScope = builder.activityForbiddenScope;
            this.activityPackageNameScope = builder.activityPackageNameScope;
            this.autoCloseTime = builder.autoCloseTime;
        }

        public Class[] getActivityAllowScope() {
            return this.activityAllowScope;
        }

        public Class[] getActivityForbiddenScope() {
            return this.activityForbiddenScope;
        }

        public String getActivityPackageNameScope() {
            return this.activityPackageNameScope;
        }

        /**
         * Returned exactly as given to the builder, with no unit conversion or range check
         * applied.
         */
        public long getAutoCloseTime() {
            return this.autoCloseTime;
        }

        public int getBackgroundColor() {
            return this.color;
        }

        public int getBackgroundDrawable() {
            return this.drawableId;
        }



        /**
         * Fluent builder: each setter overwrites its field and returns this, so calls can be
         * chained in any order and the last call for a field wins. build() can be called more than
         * once, and each call creates a new settings object from the current values.
         */
        public static class Builder {

            private int color = 0;
            private int drawableId = 0;
            private Class[] activityAllowScope;
            private Class[] activityForbiddenScope;
            private String activityPackageNameScope;
            private long autoCloseTime = 0;

            public Builder backgroundColor(@ColorInt int color) {
                this.color = color;
                return this;
            }

            public Builder backgroundDrawable(@DrawableRes int drawableId) {
                this.drawableId = drawableId;
                return this;
            }

            /**
             * The varargs array is stored as is. Calling with no arguments stores an empty array,
             * while never calling this method leaves the field null.
             */
            public Builder activityAllowScope(Class<? extends Activity>... allowScope) {
                this.activityAllowScope = allowScope;
                return this;
            }

            public Builder activityForbiddenScope(Class<? extends Activity>... forbiddenScope) {
                this.activityForbiddenScope = forbiddenScope;
                return this;
            }

            public Builder activityPackageNameScope(String packageNameScope) {
                this.activityPackageNameScope = packageNameScope;
                return this;
            }

            public Builder autoCloseTime(long time) {
                this.autoCloseTime = time;
                return this;
            }

            public AppOpenAdsSettings build() {
                return new AppOpenAdsSettings(this);
            }


        }
    }
}
