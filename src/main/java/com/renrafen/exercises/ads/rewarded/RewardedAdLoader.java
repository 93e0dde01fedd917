/*
 * Requests a video ad for one placement, turns the server reply into a VideoAd and reports the
 * outcome to a single DownloadListener2. loadRewardDetail builds the request entity from the
 * RewardedContext app info and the base context geo, and RewardedRequestSender hands the reply to
 * onAdLoadSuccess or onAdLoadFailed. A successful reply is converted by convertVideoAd and
 * fillCompanionAds. When pre-download is asked for, the video and end-card files are fetched
 * first, and the placement is marked available in AdPlacementManager only after that download
 * succeeds. setAdLoadListener should be called before loading, because the listener field is read
 * as each result arrives and a null listener gets nothing.
 */
package com.renrafen.exercises.ads.rewarded;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.exercises.ads.cache.BatchDownloadTask;
import com.renrafen.exercises.ads.cache.DownloadCallback;
import com.renrafen.exercises.ads.cache.DownloadListener2;
import com.renrafen.exercises.ads.cache.FileDownloadManager;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.entity.VideoAd;
import com.renrafen.exercises.ads.entity.VideoAdEntity;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.model.ResultModel;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.entity.SDKRequestEntity;
import com.renrafen.exercises.entity.SDKVideoAdCompanionadEntity;
import com.renrafen.exercises.entity.SDKVideoAdEntity;
import com.renrafen.exercises.entity.SDKVideoAdResponseEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.log.VideoTrackingParser;
import com.renrafen.exercises.salog.SaLogManager;

import java.util.ArrayList;
import java.util.List;

public class RewardedAdLoader {
    private RewardedRequestSender requestSender;
    /**
     * The one listener that gets onStatus for failures and onAdReady for loaded ads; each
     * setAdLoadListener call replaces it, and while it is null, results are dropped.
     */
    private DownloadListener2 adLoadListener;
    private BaseContext baseContext;
    private RewardedContext rewardedContext;
    /**
     * Android context taken from the RewardedContext, used for the cache path, the batch download
     * and the request entity.
     */
    private Context context;

    public RewardedAdLoader(BaseContext baseContext, RewardedContext rewardedContext) {
        this.baseContext = baseContext;
        this.rewardedContext = rewardedContext;
        this.context = rewardedContext.getContext();
        requestSender = new RewardedRequestSender(rewardedContext);
    }

    /**
     * Copies the ad fields into a VideoAdEntity, and the click-through URL fills both clickThrough
     * and landingPageUrl. The local cache path is derived here from the media file URL, before any
     * download starts, so the entity already points at where the video will be cached. Returns
     * null only for a null source.
     */
    private VideoAdEntity convertVideoAd(SDKVideoAdEntity source) {
        if (source == null) return null;
        VideoAdEntity dest = new VideoAdEntity();
        dest.setGameName(source.getAdTitle());
        dest.setVideoTime(source.getDuration());
        dest.setVideoWidth(source.getMediaFileWidth());
        dest.setVideoHeight(source.getMediaFileHeight());
        dest.setVideoSrc(source.getMediaFile());
        dest.setClickThrough(source.getClickThrough());
        dest.setClickTracking(source.getClickTracking());
        dest.setLandingPageUrl(source.getClickThrough());
        dest.setImpressionPoint(source.getImpression());
        dest.setImptrackers(source.getImptrackers());
        dest.setClickTrackings(source.getClickTrackings());
        String path = FileDownloadManager.getInstance().getAdSourceCachePath(context, source.getMediaFile());
        dest.setVideoLocalCacheUrl(path);
        fillCompanionAds(dest, source);
        VideoTrackingParser.parseTrackingPoints(dest, source.getTrackingEvents());
        return dest;
    }

    /**
     * Sorts companion ads by shape. A square image becomes the icon, a wider-than-tall one becomes
     * the landscape end card with its click-through and creative-view tracking, and any other
     * becomes the portrait end card. For example, 300x300 sets the icon, 480x320 the landscape
     * card and 320x480 the portrait card. Entries missing either size are skipped, and a later
     * entry of the same shape overwrites an earlier one.
     */
    private void fillCompanionAds(VideoAdEntity dest, SDKVideoAdEntity source) {
        List<SDKVideoAdCompanionadEntity> companionads = source.getCompanionads();
        if (companionads == null || companionads.size() == 0) {
            return;
        }
        for (SDKVideoAdCompanionadEntity ads : companionads) {
            String height = ads.getHeight();
            String width = ads.getWidth();
            if (TextUtils.isEmpty(height) || TextUtils.isEmpty(width)) {
                continue;
            }
            // Integer.valueOf throws NumberFormatException on a non-numeric size, which propagates
            // out through convertVideoAd.
            int h = Integer.valueOf(height);
            int w = Integer.valueOf(width);
            if (h == w) {
                dest.setIconImg(ads.getImgUrl());
            } else if (w > h) {
                dest.setEndCardSrcLandscape(ads.getImgUrl());
                dest.setEndCardSrcLandscapeTracking(ads.getCompanionClickThrough());
                dest.setEndCardSrcLandscapeCreatePoint(ads.getCreativeViewTrackingEvent());
            } else {
                dest.setEndCardSrcPortrait(ads.getImgUrl());
                dest.setEndCardSrcPortraitTracking(ads.getCompanionClickThrough());
                dest.setEndCardSrcPortraitCreatePoint(ads.getCreativeViewTrackingEvent());
            }
        }
    }

    /**
     * Handles a failed request: it may ask AdPlacementManager to schedule another load, then
     * passes the server error code and message to the listener unchanged.
     */
    private void onAdLoadFailed(String placementId, int error, String msg, boolean canRetry) {
        Logger.logWarn("RewardedAgent", "onAdLoadFailed---available---placementId:" + placementId + "---available:not set ---canRetry:" + canRetry);
        if (canRetry) {
            AdPlacementManager.getInstance().loadAdRetry(placementId);
        }
        if (adLoadListener != null) {
            adLoadListener.onStatus(error, msg);
        }
    }

    /**
     * Checks the reply, reports the request as a success, and wraps the converted entity with the
     * bid, impression and request ids into a VideoAd. Both null checks end like a failed request,
     * with the fixed code -1 and the message "failed".
     */
    private void onAdLoadSuccess(final String placementId, SDKVideoAdResponseEntity responseEntity, final boolean canRetry, final boolean preDownVideo) {
        Logger.logWarn("RewardedAgent", "onAdLoadSuccess");
        if (responseEntity == null) {
            if (canRetry) {
                AdPlacementManager.getInstance().loadAdRetry(placementId);
            }
            if (adLoadListener != null) {
                adLoadListener.onStatus(-1, "failed");
            }
            Logger.logWarn("RewardedAgent", "onAdLoadSuccess---failed--response null---available:not set --canRetry:" + canRetry);
            return;
        }
        final VideoAdEntity videoAdEntity = convertVideoAd(responseEntity.getVideoAd());
        if (videoAdEntity == null || responseEntity.getVideoAd() == null) {
            if (canRetry) {
                AdPlacementManager.getInstance().loadAdRetry(placementId);
            }
            if (adLoadListener != null) {
                adLoadListener.onStatus(-1, "failed");
            }
            Logger.logWarn("RewardedAgent", "onAdLoadSuccess---failed---videoAdEntity null---available:not set --canRetry:" + canRetry);
            return;
        }
        Logger.logWarn("RewardedAgent", "onAdLoadSuccess111111");

        // The success report is sent only after both null checks pass, so a reply without a video
        // ad is never counted as a success.
        SaLogManager.getInstance().reportAdRequest(placementId, "success");
        final VideoAd videoAd = new VideoAd();
        videoAd.setPlacementId(placementId);
        videoAd.setBidId(responseEntity.getBidid());
        videoAd.setImpId(responseEntity.getImpid());
        videoAd.setBidRequestId(responseEntity.getBidRequestId());
        videoAd.setAdType(responseEntity.getAdType());
        videoAd.setEntity(videoAdEntity);
        Logger.logWarn("RewardedAgent", "onAdLoadSuccess222222---isSupportLoad:" + preDownVideo);
        // The video URL is always queued, and each end card is added only when the companion ads
        // supplied one, so the list holds one to three URLs.
        if (preDownVideo) {
            final List<String> urlList = new ArrayList<>();
            urlList.add(videoAdEntity.getVideoSrc());
            if (videoAdEntity.getEndCardSrcLandscape() != null) {
                urlList.add(videoAdEntity.getEndCardSrcLandscape());
            }
            if (videoAdEntity.getEndCardSrcPortrait() != null) {
                urlList.add(videoAdEntity.getEndCardSrcPortrait());
            }
            new BatchDownloadTask().execute(context, urlList, new DownloadCallback() {
                @Override
                public void onResult(String message) {
                    Logger.logWarn("RewardedAgent", "onAdLoadSuccess------>result:" + message + "---placementId:" + placementId + "---adType:" + responseEntity.getAdType());
                    // "-1" means the download failed
                    if (!message.equals("-1")) {
                        // Only placement types 3 and 1 get a state change; any other type still
                        // reaches onAdReady below without being marked available.
                        int type = AdPlacementManager.getInstance().getPlacementType(placementId);
                        // placement type 3: rewarded video, 1: full screen video
                        if (type == 3) {
                            Logger.logWarn("RewardedAgent", "set rewarded state available:::" + (adLoadListener == null ? "" : adLoadListener.hashCode()));
                            AdPlacementManager.getInstance().setRewardedState(placementId, 1);
                        }
                        if (type == 1) {
                            Logger.logWarn("RewardedAgent", "set fullscreen state available " + " adloadListener:::" + (adLoadListener == null ? "" : adLoadListener.hashCode()));
                            AdPlacementManager.getInstance().setVideoState(placementId, 1);
                        }
                        SaLogManager.getInstance().reportAdRequest(placementId, "cache_success");

                        // A successful cache ends any pending retry loop for this placement before
                        // the listener is told.
                        AdPlacementManager.getInstance().stopLoadAdRetry(placementId);
                        if (adLoadListener != null) {
                            adLoadListener.onAdReady(videoAd);
                        }
                    } else {
                        // A failed download is handled like a failed request: retry if allowed,
                        // then report -1 and "failed".
                        if (canRetry) {
                            AdPlacementManager.getInstance().loadAdRetry(placementId);
                        }
                        if (adLoadListener != null) {
                            adLoadListener.onStatus(-1, "failed");
                        }
                    }

                }
            });
        } else {
            // Without pre-download, the ad is handed over at once; no placement state is set and
            // no retry is stopped on this path.
            Logger.logWarn("RewardedAgent", "onAdLoadSuccess---no cache");
            if (adLoadListener != null) {
                adLoadListener.onAdReady(videoAd);
            }
        }
    }


    public void setAdLoadListener(DownloadListener2 adLoadListener) {
        this.adLoadListener = adLoadListener;
        Logger.logWarn("RewardedAgent", "setAdLoadListener :::" + (this.adLoadListener == null ? "" : adLoadListener.hashCode()));
    }


    /**
     * Width and height are set only for a non-null, non-empty AdSize; otherwise they stay at the
     * entity defaults. The app key and token come from the RewardedContext app info. The callback
     * captures canRetry and preDownVideo and passes them through to the result handlers.
     */
    public void loadRewardDetail(AdSize adSize, final String placementId, final boolean canRetry, final boolean preDownVideo) {
        Logger.logWarn("RewardedAgent", "loadRewardDetail----placementId:" + placementId);
        SaLogManager.getInstance().reportAdRequest(placementId, "start");
        SDKRequestEntity sdkRequestEntity = new SDKRequestEntity();
        if (adSize != null && !adSize.isEmpty()) {
            sdkRequestEntity.setW(adSize.getWidth());
            sdkRequestEntity.setH(adSize.getHeight());
        }
        sdkRequestEntity.initRequestEntity(context, rewardedContext.getAppInfo().getAppkey(), placementId, rewardedContext.getAppInfo().getToken());
        sdkRequestEntity.setGeo(baseContext.getGeo());
        requestSender.requestVideoAd(sdkRequestEntity, new ResultCallback<SDKVideoAdResponseEntity>() {
            @Override
            public void onSuccess(ResultModel<SDKVideoAdResponseEntity> result) {
                onAdLoadSuccess(placementId, result.getData(), canRetry, preDownVideo);
            }

            @Override
            public void onFailure(ResultModel<SDKVideoAdResponseEntity> result) {
                onAdLoadFailed(placementId, result.getErrNum(), result.getMessage(), canRetry);
            }
        });
    }

    /**
     * Loads without a size; the saveInCache argument becomes canRetry, so it decides whether a
     * failure schedules another load.
     */
    public void loadAdDetail(String placementId, boolean saveInCache, boolean preDownVideo) {
        loadRewardDetail(null, placementId, saveInCache, preDownVideo);
    }

}
