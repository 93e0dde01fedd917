package com.renrafen.exercises.core;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.entity.BannerAd;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.entity.NoxAd;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.entity.VideoAd;
import com.renrafen.exercises.ads.entity.VideoAdEntity;
import com.renrafen.exercises.ads.listener.OnAdClickOpenListener;
import com.renrafen.exercises.ads.listener.OnAdOpenListener;
import com.renrafen.exercises.framework.status.StatusResult;
import com.renrafen.exercises.entity.KSAdEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.AiadMessage;
import com.renrafen.exercises.exception.ConfigException;
import com.renrafen.exercises.support.market.MarketOpener;
import com.renrafen.exercises.utils.DialogUtils;
import com.renrafen.exercises.utils.RedirectUtils;

public class AppUtils {
    /**
     * Returns the PackageInfo of the running package for the given PackageManager flags. When the
     * lookup throws NameNotFoundException it returns null, so callers must handle null.
     */
    public static PackageInfo getPackageInfo2(Context context, int pm_flag) {
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    pm_flag);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * ///////////////////////////////////////////////////////////////////////////
     * ///////////////////////////// APP info /////////////////////////////
     * ///////////////////////////////////////////////////////////////////////////
     */

    public static String getAppName(Context context) {
        String name;
        // A null PackageInfo makes the label lookup throw; the catch turns that, like any other
        // failure, into an empty name.
        try {
            PackageInfo info = getPackageInfo2(context, 0);
            name = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            name = "";
        }
        return name;
    }

    /**
     * ///////////////////////////////////////////////////////////////////////////
     * ///////////////////////////// APP show /////////////////////////////
     * ///////////////////////////////////////////////////////////////////////////
     */
    public static void openAdAsync(final Context context, final NoxAd ad, final OnAdClickOpenListener onAdOpenListener) {
        // The dialog is shown on the calling thread, while openAd, redirect resolution and the
        // browser or error callbacks run on the new worker thread.
        DialogUtils.showDialog(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Allows at most 10 redirects when resolving the ad's link.
                openAd(context, ad, onAdOpenListener, 10);
            }
        }).start();
    }

    /**
     * Chooses the link by ad type. Type 3 uses the rewarded-video source found by ad id, types 1
     * and 4 use the video and banner sources found by placement id, and type 2 uses the native
     * source found by ad id. Type 5 uses the interstitial found by ad id, preferring its video
     * click-through over its native link. Types 2 and 5 fail with 2002 when the ad id is empty.
     * Any other type, or a missing source, leaves uri null, and it is still passed to openUrl.
     */
    public static void openAd(final Context context, NoxAd ad, final OnAdClickOpenListener onAdOpenListener, final int redirectCount) {
        // A null ad or an empty placement id fails with code -1 before any lookup.
        if (ad == null || TextUtils.isEmpty(ad.getPlacementId())) {
            if(onAdOpenListener != null){
                DialogUtils.dismissDialog();
                onAdOpenListener.openFailed(-1, "placement info error");
            }
            return;
        }

        String placementId = ad.getPlacementId();
        String uri = null;
        //获取广告内容实体
        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
        // A placement id unknown to AdPlacementManager fails with code 2002.
        if(placementEntity == null){
            if(onAdOpenListener != null){
                DialogUtils.dismissDialog();
                onAdOpenListener.openFailed(2002, AiadMessage.getMsg(context, 2002));
            }
            return;
        }else if(placementEntity.getAdType() == 3){
            RewardedVideoAd rewardedVideoAd = AdPlacementManager.getInstance().getCurrentRewardVideoPlacementSource(ad.getAdId());
            if(rewardedVideoAd != null && rewardedVideoAd.getEntity() != null) {
                VideoAdEntity videoAdEntity = rewardedVideoAd.getEntity();
                uri = videoAdEntity.getClickThrough();
            }

        }else if(placementEntity.getAdType() == 1){
            VideoAd videoAd = AdPlacementManager.getInstance().getCurrentVideoPlacementSource(placementId);
            if(videoAd != null && videoAd.getEntity() != null) {
                VideoAdEntity videoAdEntity = videoAd.getEntity();
                uri = videoAdEntity.getClickThrough();
            }


        }else if(placementEntity.getAdType() == 2){
            // The native lookup is keyed by ad id, so an empty id fails early with 2002 instead of
            // continuing with a null link.
            if(TextUtils.isEmpty(ad.getAdId())) {
                if (onAdOpenListener != null) {
                    DialogUtils.dismissDialog();
                    onAdOpenListener.openFailed(2002, AiadMessage.getMsg(context, 2002));
                }
                return;
            }
            NativeAd nativeAd = AdPlacementManager.getInstance().getCurrentNativePlacementSource(ad.getAdId());
            if(nativeAd != null) {
                uri = nativeAd.getLinkUrl();
            }
        }else if(placementEntity.getAdType() == 4){
            BannerAd bannerAd = AdPlacementManager.getInstance().getCurrentBannerPlacementSource(placementId);
            if(bannerAd != null) {
                uri = bannerAd.getClickThrough();
            }
        }else if(placementEntity.getAdType() == 5){
            if(TextUtils.isEmpty(ad.getAdId())) {
                if (onAdOpenListener != null) {
                    DialogUtils.dismissDialog();
                    onAdOpenListener.openFailed(2002, AiadMessage.getMsg(context, 2002));
                }
                return;
            }
            InterstitialAd interstitialAd = AdPlacementManager.getInstance().getCurrentInterstitialPlacementSource(ad.getAdId());
            if (interstitialAd != null) {
                if(interstitialAd.getVideoSource() != null){
                    VideoAdEntity videoAdEntity = interstitialAd.getVideoSource();
                    uri = videoAdEntity.getClickThrough();
                }else{
                    NativeAd nativeSource = interstitialAd.getNativeSource();
                    uri = nativeSource.getLinkUrl();
                }
            }
        }

        openUrl(context, onAdOpenListener, redirectCount, uri);
        return;


    }

    private static void openUrl(final Context context, OnAdClickOpenListener onAdOpenListener, int redirectCount, String uri) {
        try {
            Logger.logVerbose("BannerContext", "Start Tracker Link : " + uri);
            // Redirects are followed before the validity check, so the check applies to the final
            // link, not the tracker link.
            uri = RedirectUtils.resolveRedirects(uri, redirectCount);
            Logger.logVerbose("BannerContext", "Open App Url: " + uri);
            if (isInvalidUrl(uri)) {
                if (onAdOpenListener != null) {
                    DialogUtils.dismissDialog();
                    onAdOpenListener.openFailed(2003, AiadMessage.getMsg(context, 2003));
                }
                return;
            }

            // Returns without dismissing the dialog here because the MarketOpener callback
            // dismisses it.
            if (uri.startsWith("market://")) {
                openMarket(context, uri, onAdOpenListener);
                //跳Google play
                return;
            } else {
                //跳浏览器
                boolean result = openInBrowser(context, uri);
                // The dialog is dismissed whether or not the intent started, then exactly one
                // callback follows.
                DialogUtils.dismissDialog();
                if (result) {
                    if (onAdOpenListener != null) {
                        onAdOpenListener.openSuccess();
                    }
                    return;
                } else {
                    if (onAdOpenListener != null) {
                        onAdOpenListener.openFailed(2022, AiadMessage.getMsg(context, 2022));
                    }
                    return;
                }

            }
        } catch (ConfigException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, since every non-throwing path above returns first.
        if (onAdOpenListener != null) {
            DialogUtils.dismissDialog();
            onAdOpenListener.openFailed(2022, AiadMessage.getMsg(context, 2022));
        }
    }

    /**
     * Maps MarketOpener's asynchronous status to the listener: 2031 becomes openSuccess, while
     * 2032 and every other status become failure 2022.
     */
    private static void openMarket(final Context context, String uri, final OnAdClickOpenListener onAdOpenListener) {
        Logger.logWarn("AppUtils", "doOpenMarket");
        MarketOpener.getInstance().openMarket(context, uri, new OnAdOpenListener() {
            @Override
            public void finish(StatusResult<KSAdEntity> statusResult) {
                DialogUtils.dismissDialog();
                if(statusResult.getStatus() == 2031){
                     if(onAdOpenListener != null){
                         onAdOpenListener.openSuccess();
                     }
                }else if(statusResult.getStatus() == 2032){

                    if(onAdOpenListener != null){
                        onAdOpenListener.openFailed(2022, AiadMessage.getMsg(context, 2022));
                    }
                }else{
                    if(onAdOpenListener != null){
                        onAdOpenListener.openFailed(2022, AiadMessage.getMsg(context, 2022));
                    }
                }
                return;
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity. Returns
     * false instead of throwing when no activity handles the link or the start fails.
     */
    public static boolean openInBrowser(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);//ACTION_VIEW
        intent.setData(Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isInvalidUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return true;
        }
        int queryIndex = uri.indexOf("?");
        if (queryIndex > 0) {
            uri = uri.substring(0, queryIndex);
        }

        return uri.trim().contains("404.html") || uri.trim().contains("505.html");
    }

    /**
     * Returns a fixed package-name literal and ignores the context, unlike getVersionName, which
     * reads the running package.
     */
    public static String getAppPackage(Context context) {
        return "com.bloom.selfie.camera.beauty";
    }

    /**
     * Returns null when the running package can't be found.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断当前系统是否处于锁屏或者安全锁状态
     */
    public static boolean isKeyguardLocked(Context context) {
        // Any exception, such as a null service, reports false, meaning not locked.
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return keyguardManager.inKeyguardRestrictedInputMode();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 判断当前 屏幕是否处于 亮屏状态
     */
    public static boolean isScreenOn2(Context context) {
        // Starts as true and returns true on any exception, so an unreadable power service counts
        // as screen on.
        boolean interactive = true;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            interactive = pm.isScreenOn();
            return interactive;
        } catch (Exception ex) {
            return true;
        }
    }




}
