/*
 * Reports ad impressions and clicks: for an ad it looks up the placement's ad type, finds the
 * matching source ad, sends each of its tracker URLs as a separate GET request, and then sends one
 * JSON action log filled with app, device, user and ad identifiers. Both kinds of send go through
 * the ActionLogContext registered under aiad_action_log_context in ContextProxy and are skipped
 * when none is registered. The shared baseContext must be set through setBaseContext before
 * reportAction or the build methods run, because buildRequestEntity reads app info and the Android
 * context from it.
 */
package com.renrafen.exercises.log;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.entity.BannerAd;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.entity.NoxAd;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.entity.VideoAd;
import com.renrafen.exercises.ads.entity.VideoAdEntity;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.entity.SDKActionLogRequestEntity;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.utils.AppInfoHolder;
import com.renrafen.exercises.utils.DeviceUtils;
import com.renrafen.exercises.utils.SessionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建并上报广告行为日志
 */
public class ActionLogReporter {

    /**
     * Null until setBaseContext is called; buildRequestEntity dereferences it, so any earlier
     * report throws NullPointerException.
     */
    private BaseContext baseContext;
    private static ActionLogReporter instance;

    /**
     * Created lazily on the first call and reused afterwards; the instance holds no state other
     * than baseContext.
     */
    public static ActionLogReporter getInstance() {
        if (instance == null) {
            instance = new ActionLogReporter();
        }
        return instance;
    }

    // actionType 2001: impression, 2002: click
    private void reportBannerTrackers(int actionType, BannerAd bannerAd) {
        ArrayList<String> trackings = null;
        // Any action type other than 2001 or 2002 returns without sending.
        switch (actionType) {
            case 2001:
                trackings = bannerAd.getImptrackers();
                break;
            case 2002:
                trackings = bannerAd.getClickTrackings();
                break;
            default:
                return;
        }
        sendTrackers(trackings);
    }

    private void reportInterstitialTrackers(int actionType, InterstitialAd interstitialAd) {
        ArrayList<String> trackings = null;
        switch (actionType) {
            case 2001:
                // A video source takes priority over a native one; with neither, nothing is sent
                // for this ad.
                if (interstitialAd.getVideoSource() != null) {
                    trackings = interstitialAd.getVideoSource().getImptrackers();
                } else if (interstitialAd.getNativeSource() != null) {
                    trackings = interstitialAd.getNativeSource().getImptrackers();
                } else {
                    return;
                }
                break;
            case 2002:
                if (interstitialAd.getVideoSource() != null) {
                    trackings = interstitialAd.getVideoSource().getClickTrackings();
                } else if (interstitialAd.getNativeSource() != null) {
                    trackings = interstitialAd.getNativeSource().getClicktrackers();
                } else {
                    return;
                }
                break;
            default:
                return;
        }

        sendTrackers(trackings);
    }

    private void reportNativeTrackers(int actionType, NativeAd nativeAd) {
        ArrayList<String> trackings = null;
        switch (actionType) {
            case 2001:
                // Native tracker lists are written to the warn log before they are sent.
                Logger.logWarn("ActionLog", "native impression:" + nativeAd.getImptrackers());
                trackings = nativeAd.getImptrackers();
                break;
            case 2002:
                Logger.logWarn("ActionLog", "native click:" + nativeAd.getClicktrackers());
                trackings = nativeAd.getClicktrackers();
                break;
            default:
                return;
        }
        sendTrackers(trackings);
    }




    private void reportVideoTrackers(int actionType, VideoAdEntity videoAdEntity){
        ArrayList<String> trackings = null;
        switch (actionType){
            case 2001:
                Logger.logWarn("ActionLog", "RTB impression:" + videoAdEntity.getImpressionPoint());
                // Impression trackers are sent only when the entity has an impression point set;
                // the URLs themselves come from getImptrackers.
                if (videoAdEntity.getImpressionPoint() != null) {
                    trackings = videoAdEntity.getImptrackers();
                } else {
                    return;
                }
                break;
            case 2002:
                Logger.logWarn("ActionLog", "RTB click:" + videoAdEntity.getClickTracking());
                // Click trackers are sent only when the click tracking list is non-null and
                // non-empty.
                if (videoAdEntity.getClickTrackings() != null && videoAdEntity.getClickTrackings().size() != 0) {
                    trackings = videoAdEntity.getClickTrackings();
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        sendTrackers(trackings);
    }


    /**
     * Fills the fields common to every log: token and appkey from baseContext's app info, fixed
     * platform and version strings, and device, user and app info derived from the Android
     * context.
     */
    private SDKActionLogRequestEntity buildRequestEntity() {
        SDKActionLogRequestEntity sdkActionLogRequestEntity = new SDKActionLogRequestEntity();
        sdkActionLogRequestEntity.setToken(baseContext.getAppInfo().getToken());
        sdkActionLogRequestEntity.setAppkey(baseContext.getAppInfo().getAppkey());
        sdkActionLogRequestEntity.setPlatform("android");
        sdkActionLogRequestEntity.setVer("3.2.7.7");

        Context context = baseContext.getContext();
        sdkActionLogRequestEntity.setDevice(DeviceUtils.getDeviceEntity(context));
        sdkActionLogRequestEntity.setUserInfo(SessionUtils.getUserInfo(context));
        sdkActionLogRequestEntity.setAppInfo(AppInfoHolder.getAppInfo(context));
        return sdkActionLogRequestEntity;
    }

    /**
     * Returns a filled entity for a rewarded video ad, or null for a null ad; it sends nothing
     * itself.
     */
    public SDKActionLogRequestEntity buildRewardedVideoEntity(RewardedVideoAd videoAd) {
        if (null == videoAd) {
            return null;
        }

        SDKActionLogRequestEntity sdkActionLogRequestEntity = buildRequestEntity();
        sdkActionLogRequestEntity.setPlacementId(videoAd.getPlacementId());
        sdkActionLogRequestEntity.setImpid(videoAd.getImpId());
        sdkActionLogRequestEntity.setBidRequestId(videoAd.getBidRequestId());
        return sdkActionLogRequestEntity;
    }

    /**
     * Same as buildRewardedVideoEntity but for a VideoAd; the result is returned, not sent.
     */
    public SDKActionLogRequestEntity buildVideoEntity(VideoAd videoAd) {
        if (null == videoAd) {
            return null;
        }

        SDKActionLogRequestEntity sdkActionLogRequestEntity = buildRequestEntity();
        sdkActionLogRequestEntity.setPlacementId(videoAd.getPlacementId());
        sdkActionLogRequestEntity.setImpid(videoAd.getImpId());
        sdkActionLogRequestEntity.setBidRequestId(videoAd.getBidRequestId());
        return sdkActionLogRequestEntity;
    }


    public void reportAction(int actionType, NoxAd noxAd) {
        SDKActionLogRequestEntity sdkActionLogRequestEntity = buildRequestEntity();

        if (null == sdkActionLogRequestEntity) {
            return;
        }

        // Nothing is sent when the ad is null, has an empty placement id, or its placement is
        // unknown to AdPlacementManager.
        if (noxAd == null || TextUtils.isEmpty(noxAd.getPlacementId())) {
            return;
        }

        String placementId = noxAd.getPlacementId();
        sdkActionLogRequestEntity.setPlacementId(placementId);

        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
        if (placementEntity == null) {
            return;
        }
        // adType 1: video, 2: native, 3: rewarded video, 4: banner, 5: interstitial
        int adType = placementEntity.getAdType();
        NoxAd noxSourceAd = null;

        // Video and rewarded video sources are looked up by placement id, while native,
        // interstitial and banner sources are looked up by ad id; a missing source, or a video
        // source without an entity, ends the report before any tracker or log is sent.
        if (adType == 1) {
            noxSourceAd = AdPlacementManager.getInstance().getCurrentVideoPlacementSource(placementId);
            if (noxSourceAd == null || ((VideoAd) noxSourceAd).getEntity() == null) {
                return;
            }

            VideoAdEntity videoAdEntity = ((VideoAd) noxSourceAd).getEntity();
            reportVideoTrackers(actionType, videoAdEntity);

        } else if (adType == 2) {
            noxSourceAd = AdPlacementManager.getInstance().getCurrentNativePlacementSource(noxAd.getAdId());
            if (noxSourceAd == null) {
                return;
            }
            reportNativeTrackers(actionType, (NativeAd) noxSourceAd);
        } else if (adType == 5) {
            noxSourceAd = AdPlacementManager.getInstance().getCurrentInterstitialPlacementSource(noxAd.getAdId());
            if (noxSourceAd == null) {
                return;
            }
            reportInterstitialTrackers(actionType, (InterstitialAd) noxSourceAd);
        } else if (adType == 3) {
            noxSourceAd = AdPlacementManager.getInstance().getCurrentRewardVideoPlacementSource(placementId);
            if (noxSourceAd == null || ((RewardedVideoAd) noxSourceAd).getEntity() == null) {
                return;
            }

            VideoAdEntity videoAdEntity = ((RewardedVideoAd) noxSourceAd).getEntity();
            reportVideoTrackers(actionType, videoAdEntity);
        } else if (adType == 4) {
            noxSourceAd = AdPlacementManager.getInstance().getCurrentImpressionBannerAd(noxAd.getAdId());
            if (noxSourceAd == null) {
                return;
            }
            reportBannerTrackers(actionType, (BannerAd) noxSourceAd);
        }
        Logger.logWarn("ActionLog", "reportExternalAction  call");
        // For any other ad type, for example 6, no source is looked up and no trackers are sent,
        // yet the action log below still goes out with only the placement id and the common
        // fields.
        if (noxSourceAd != null) {
            sdkActionLogRequestEntity.setImpid(noxSourceAd.getImpId());
            sdkActionLogRequestEntity.setBidRequestId(noxSourceAd.getBidRequestId());
        }

        // start action log
        ActionLogContext logContext = (ActionLogContext) ContextProxy.getNoxContext("aiad_action_log_context");
        // Tracker sends are issued before this log; without a registered log context the log is
        // dropped without error.
        if (null != logContext) {
            logContext.actionLog(actionType, sdkActionLogRequestEntity);
        }
    }

    /**
     * Must be called before any report, since buildRequestEntity reads from this context.
     */
    public void setBaseContext(BaseContext baseContext) {
        this.baseContext = baseContext;
    }


    /**
     * Issues one GET request per URL in list order, so duplicate URLs are each sent; a null or
     * empty list, or a missing log context, sends nothing.
     */
    public void sendTrackers(List<String> trackings) {
        ActionLogContext logContext = (ActionLogContext) ContextProxy.getNoxContext("aiad_action_log_context");
        if (trackings != null && !trackings.isEmpty()) {
            for (String tracking : trackings) {
                if (logContext != null) {
                    logContext.actionLog(tracking);
                }
            }
        }
    }
}
