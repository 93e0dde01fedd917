/*
 * Fetches app settings from Firebase Remote Config on a background task and copies them into
 * AppConfig, PrefsManager, BeautyPrefs and AdConfig. A region change clears every stored content
 * version through resetRemoteVersions and posts a RefreshFilterBean on EventBus, so
 * version-checked fetches such as the pose fetch ask for full data again. fetchRemoteConfig builds
 * the config object with createRemoteConfig, starts a fetch and does all the copying in the
 * completion listener. A failed fetch changes nothing.
 */
package com.belbenia.old.white.happy.module.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.common.bean.RefreshFilterBean;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.sweet.foryou.camera.R;

import org.greenrobot.eventbus.EventBus;

public class RemoteConfigHelper {

    /**
     * Emptying these keys makes each fetcher send an empty version next time. The pose fetch, for
     * one, then treats any returned version other than an empty one as new and stores fresh JSON.
     */
    public static void resetRemoteVersions() {
        PrefsManager.getInstance().putString("bannerVersion", "");
        PrefsManager.getInstance().putString("sceneVersion_pro", "");
        PrefsManager.getInstance().putString("gifStaticVersion", "");
        PrefsManager.getInstance().putString("makeupVersion", "");
        PrefsManager.getInstance().putString("poseVersion", "");
        PrefsManager.getInstance().putString("filterVersion", "");
    }

    private static FirebaseRemoteConfig createRemoteConfig(Context context) {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.i();
        FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        configSettingsBuilder.e(false);
        mFirebaseRemoteConfig.u(configSettingsBuilder.d());
        mFirebaseRemoteConfig.w(R.xml.remote_config_defaults);
        return mFirebaseRemoteConfig;
    }

    public static void fetchRemoteConfig(Context context) {
        try {
            // Work runs inside AsyncTaskUtils. Its onSuccess, onFail and onCancel hooks are empty,
            // so results arrive only through the fetch task's listeners.
            AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Object>() {
                @Override
                public Object doInBackground() {
                    FirebaseRemoteConfig mFirebaseRemoteConfig = createRemoteConfig(context);
                    mFirebaseRemoteConfig.h().a().c();
                    Task<Void> fetchTask = mFirebaseRemoteConfig.e(0);
                    fetchTask.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Everything below runs only when the completed task passes its p()
                            // check. Otherwise, and in the failure listener, nothing is stored.
                            if (task.p()) {
                                mFirebaseRemoteConfig.c();
                                String region = mFirebaseRemoteConfig.l("region");
                                // An empty region becomes "default" before the comparison.
                                // Example: with AppConfig.region already "default", an empty
                                // remote value counts as no change.
                                if(TextUtils.isEmpty(region)){
                                    region = "default";
                                }
                                PrefsManager.getInstance().putString("key_remote_config_region", region);
                                if(!TextUtils.equals(AppConfig.region, region)){ //远程配置区域变化，需要刷新配置
                                    // Versions are cleared before the region is updated and the
                                    // event posted, so subscribers that refetch on the event
                                    // already see empty versions.
                                    resetRemoteVersions();
                                    AppConfig.region = region;
                                    EventBus.getDefault().post(new RefreshFilterBean());
                                }
                                // homeUseDynamicPic and homeBigImageControl are saved in
                                // PrefsManager as well as AppConfig. showGpRateDialog and
                                // captureGifFirstPop are held only in AppConfig for this process.
                                AppConfig.homeUseDynamicPic = mFirebaseRemoteConfig.g("homeUseDynamicPic");
                                PrefsManager.getInstance().putBoolean("key_remote_config_home_use_dynamic_pic", AppConfig.homeUseDynamicPic);

                                //评分弹框显示开关
                                AppConfig.showGpRateDialog = mFirebaseRemoteConfig.g("showGpRateDialog");
                                AppConfig.captureGifFirstPop = mFirebaseRemoteConfig.g("capture_gif_first_pop");
                                long homeBigImageControl = mFirebaseRemoteConfig.k("homeBigImageControl");
                                PrefsManager.getInstance().putLong("homeBigImageControl", homeBigImageControl);
                                AppConfig.homeBigImageControl = homeBigImageControl;

                                // The beauty preset follows RegionUtils: the Spanish region gets
                                // the strong preset, Korea the medium one, and any other region
                                // the light one. It is applied on every successful fetch, not only
                                // when the region changes.
                                if (RegionUtils.isSpanishRegion(context)) {
                                    BeautyPrefs.applyStrongPreset();
                                } else if (RegionUtils.isKoreaRegion(context)) {
                                    BeautyPrefs.applyMediumPreset();
                                } else {
                                    BeautyPrefs.applyLightPreset();
                                }

                                // Ad switches are pushed to AdConfig on every successful fetch;
                                // frequencyCaps is passed as the raw string.
                                String frequencyCaps = mFirebaseRemoteConfig.l("interstitial_capture_save");
                                AdConfig.getInstance().setFrequencyCaps(frequencyCaps);
                                boolean photoSaveInterstitial = mFirebaseRemoteConfig.g("interstitial_photo_save");
                                AdConfig.getInstance().setPhotoSaveInterstitial(photoSaveInterstitial);
                                boolean resultHomeInterstitial = mFirebaseRemoteConfig.g("interstitial_result_home");
                                AdConfig.getInstance().setResultHomeInterstitial(resultHomeInterstitial);
                                boolean stickerBanner = mFirebaseRemoteConfig.g("bloomBannerSticker");
                                AdConfig.getInstance().setStickerBanner(stickerBanner);
                                boolean resultBanner = mFirebaseRemoteConfig.g("bloomBannerResult");
                                AdConfig.getInstance().setResultBanner(resultBanner);
                                boolean openScreenAds = mFirebaseRemoteConfig.g("open_screen_ads");
                                AdConfig.getInstance().setOpenScreenAds(openScreenAds);
                            }
                        }
                    });
                    fetchTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                        }
                    });
                    return null;
                }

                @Override
                public void onSuccess(@Nullable Object t) {

                }

                @Override
                public void onFail(Throwable t) {

                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
        }
    }


}
