/*
 * Keeps one shared controller that takes a loaded video ad through showing, playback callbacks,
 * tracking, clicks and closing. showAd stores the ad and the screen orientation and starts
 * AdShowActivity. attachActivity then hooks that activity's play listener so start, error, finish
 * and playing events reach the adapter listener and the reporting calls. Finishing a video of a
 * rewarded placement sets a flag that closeAdContainer turns into a reward callback and a server
 * callback. loadAd and preloadAd register a download listener on the rewarded context before
 * asking it to load, and report availability true on success; closing reports it false. These
 * steps share their state through fields until reset clears them.
 */
package com.renrafen.exercises.ads.videoplay.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.cache.DownloadListener2;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.entity.VideoAd;
import com.renrafen.exercises.ads.entity.VideoAdEntity;
import com.renrafen.exercises.ads.listener.OnVideoLoadListener;
import com.renrafen.exercises.ads.mediation.OnAdapterVideoShowListener;
import com.renrafen.exercises.ads.rewarded.RewardedContext;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.AiadMessage;
import com.renrafen.exercises.export.listener.OnVideoPlacementAvailableListener;
import com.renrafen.exercises.log.ActionLogReporter;
import com.renrafen.exercises.salog.SaLogManager;

/**
 * 有关播放的控制类
 */
public class VideoAdController {
    /**
     * Single shared instance, created on the first call to getInstance.
     */
    private static VideoAdController instance;
    private VideoAd currentAd;
    private AdShowActivity activity;
    private OnAdapterVideoShowListener videoShowListener;
    /**
     * isReward is set only when a finished video belongs to a placement of ad type 3, and
     * closeAdContainer consumes it; isVideoFinish records that playback reached the end and is
     * cleared only by reset.
     */
    private boolean isReward = false, isVideoFinish = false;
    //播放状态
    private int playState = 0;
    //横竖屏
    private int orientation = 0;// 0横屏 1：竖屏

    /**
     * Lazily creates the instance; later calls return the same object, so every caller shares the
     * state below.
     */
    public static VideoAdController getInstance() {
        if (instance == null) {
            instance = new VideoAdController();
        }
        return instance;
    }

    public int getScreenOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Any value other than ORIENTATION_PORTRAIT maps to 0, including landscape, square or
        // undefined; only portrait gives 1.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation != Configuration.ORIENTATION_PORTRAIT) {
//            横屏
            return 0;
        } else return 1;
    }

    /**关闭Activity*/
    public void closeAdContainer() {
        // The activity is finished and the close is announced before any reward, so the adapter
        // hears onVideoClose first.
        if (activity != null) {
            activity.finish();
        }
        if (videoShowListener != null) {
            videoShowListener.onVideoClose();
        }
        // The reward is delivered only here, after the close, using the placement's reward amount
        // as a string; for example, an amount of 10 gives "10". Clearing isReward afterwards stops
        // a second close from rewarding again.
        if (isReward) {
            if (videoShowListener != null) {
                String reward = String.valueOf(AdPlacementManager.getInstance().getPlacement(getCurrentAd().getPlacementId()).getRewardAmount());
                videoShowListener.onVideoRewarded(reward, getCurrentAd().getPlacementId());

            }
            // The rewarded context is looked up by key and may be absent, in which case only the
            // listener gets the reward.
            RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
            if (rewardedContext != null) {
                rewardedContext.invokeTempServerCallback(getCurrentAd().getPlacementId(), getCurrentAd());
            }
            isReward = false;
        }
        // Ad type 3 resets the placement's rewarded state to 0, and type 1 resets its video state
        // to 0, once the ad closes.
        if (getCurrentAd().getAdType() == 3) {
            AdPlacementManager.getInstance().setRewardedState(getCurrentAd().getPlacementId(), 0);
        }
        if (getCurrentAd().getAdType() == 1) {
            AdPlacementManager.getInstance().setVideoState(getCurrentAd().getPlacementId(), 0);
        }
        // Tells the app the placement has no video ready; a later successful load reports true
        // again.
        if (placementAvailableListener!=null){
            placementAvailableListener.onVideoPlacementAvailableListener(getCurrentAd().getPlacementId(), false);
        }
        Logger.logWarn("NoxVideoController","closeAdContainer---available---placementId:"+getCurrentAd().getPlacementId()+"---available:"+false);
        // The finish-close event is sent only when onVideoFinished ran before this close.
        if (isVideoFinish){
            SaLogManager.getInstance().reportVideoEvent(getCurrentAd().getPlacementId(), "ad_finish_close");
        }
    }

    /**显示Activity*/
    public void showAd(Context context, VideoAd currentAd) {
        // The ad is stored even when it is null, so getCurrentAd reflects the last request.
        this.currentAd = currentAd;
        if (currentAd == null) {
            if (videoShowListener != null) {
                // With no ad, error 2002 is raised with its message from AiadMessage, and no
                // activity starts.
                videoShowListener.onVideoError(2002, AiadMessage.getMsg(context, 2002));
            }
            return;
        }
        // Playback state is reset, and the orientation captured now is what reportEvent later uses
        // for the end-card tracker.
        playState = 0;
        orientation=getScreenOrientation(context);//获取横竖屏状态
        Intent intent = new Intent(context, AdShowActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
        // starting an activity from a non-activity context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setVideoShowListener(OnAdapterVideoShowListener videoShowListener) {
        this.videoShowListener = videoShowListener;
    }

    /**关联Activity*/
    public void attachActivity(AdShowActivity activity) {
        // Replaces any earlier activity; closeAdContainer finishes whichever one was attached
        // last.
        this.activity = activity;
        activity.setPlayListener(new VideoPlayListener() {
            @Override
            public void onVideoStart() {
                // Impression and the start event are reported before the adapter listener hears of
                // the start.
                Noxmobi.getInstance().adImpression(getCurrentAd());
                SaLogManager.getInstance().reportVideoEvent(getCurrentAd().getPlacementId(), "start");
                if (videoShowListener != null) {
                    videoShowListener.onVideoStart();
                }
            }

            @Override
            public void onVideoProgressChanged(float time, float duration) {
            }

            @Override
            public void onVideoError(int error_code, String error_info) {
                if (videoShowListener != null) {
                    videoShowListener.onVideoError(error_code, error_info);
                }
            }

            @Override
            public void onVideoPaused(String switchData, float time) {
            }

            @Override
            public void onVideoFinished(String switchData, float duration, Bitmap b) {
                // The reward flag is chosen from the placement config at finish time; a missing
                // placement or a type other than 3 leaves isReward unchanged.
                isVideoFinish=true;
                PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(getCurrentAd().getPlacementId());
                if (placement != null && placement.getAdType() == 3) {
                    isReward = true;
                }
                if (videoShowListener != null) {
                    videoShowListener.onVideoFinish();
                }
            }

            @Override
            public void onVideoPlaying() {
                //播放中
                if (videoShowListener != null) {
                    videoShowListener.onVideoPlaying();
                }
            }
        });
    }

    /**
     * Notified with true when a load succeeds and with false when an ad closes; reset does not
     * clear it.
     */
    private OnVideoPlacementAvailableListener placementAvailableListener;
    public void setPlacementAvailableListener(OnVideoPlacementAvailableListener placementAvailableListener) {
        this.placementAvailableListener = placementAvailableListener;
    }
    /**
     * 上报视频打点
     * creativeView
     * start 视频开始播放
     * firstQuartile 视频播放达到25%
     * midpoint 视频播放达到50%
     * thirdQuartile 视频播放达到75%
     * complete 视频播放完成
     * mute 点击了静音
     * unmute 取消静音
     * skip 点击跳过
     * close 点了关闭按钮
     * creativeEndCardView 按横竖屏上报
     * @param event 事件名
     */
    public void reportEvent(String event) {
        // Logged before the null check, so a call with no current ad still leaves a log line.
        Logger.logWarn("NoxVideoController", "reportEvent---" + event+"===call time:"+System.currentTimeMillis());
        // Without a current ad or its entity there are no tracker lists to send, so nothing is
        // reported.
        if (getCurrentAd() == null || getCurrentAd().getEntity() == null) {
            return;
        }
        VideoAdEntity videoAdEntity = getCurrentAd().getEntity();
        // Each known event name sends its matching tracker list through ActionLogReporter; a name
        // not listed here, such as "pause", sends nothing.
        switch (event) {
            case "creativeView":
                Logger.logWarn("NoxVideoController", "report point:" + videoAdEntity.getCreativeViewPoint());
                ActionLogReporter.getInstance().sendTrackers(videoAdEntity.getCreativeViewPoint());
                break;
            case "midpoint":
                Logger.logWarn("NoxVideoController", "report point:" + videoAdEntity.getMidPoint());
                ActionLogReporter.getInstance().sendTrackers(videoAdEntity.getMidPoint());
                break;
            case "complete":
                Logger.logWarn("NoxVideoController", "report point:" + videoAdEntity.getCompletePoint());
                ActionLogReporter.getInstance().sendTrackers(videoAdEntity.getCompletePoint());
                break;
            case "skip":
                Logger.logWarn("NoxVideoController", "report point:" + videoAdEntity.getSkipPoint());
                ActionLogReporter.getInstance().sendTrackers(videoAdEntity.getSkipPoint());
                break;
            case "start":
                Logger.logWarn("NoxVideoController", "report point:" + videoAdEntity.getStartPoint());
                ActionLogReporter.getInstance().sendTrackers(videoAdEntity.getStartPoint());
                break;
            case "firstQuartile":
                Logger.logWarn("NoxVideoController", "report point:" + videoAdEntity.getFirstQuartilePoint());
                ActionLogReporter.getInstance().sendTrackers(videoAdEntity.getFirstQuartilePoint());
                break;
            case "thirdQuartile":
                Logger.logWarn("NoxVideoController", "report point:" + videoAdEntity.getThirdQuartilePoint());
                ActionLogReporter.getInstance().sendTrackers(videoAdEntity.getThirdQuartilePoint());
                break;
            case "mute":
                Logger.logWarn("NoxVideoController", "report point:" + videoAdEntity.getMutePoint());
                ActionLogReporter.getInstance().sendTrackers(videoAdEntity.getMutePoint());
                break;
            case "unmute":
                Logger.logWarn("NoxVideoController", "report point:" + videoAdEntity.getUnmutePoint());
                ActionLogReporter.getInstance().sendTrackers(videoAdEntity.getUnmutePoint());
                break;
            case "close":
                Logger.logWarn("NoxVideoController", "report point:" + videoAdEntity.getClosePoint());
                ActionLogReporter.getInstance().sendTrackers(videoAdEntity.getClosePoint());
                break;
            case "creativeEndCardView":
                // Uses the orientation stored by showAd, not the current one, so rotating during
                // playback does not change which end-card tracker is sent.
                if (orientation == 0) {//0横屏 1：竖屏
                    Logger.logWarn("NoxVideoController", "report point:" + videoAdEntity.getEndCardSrcLandscapeCreatePoint());
                    ActionLogReporter.getInstance().sendTrackers(videoAdEntity.getEndCardSrcLandscapeCreatePoint());
                } else {
                    Logger.logWarn("NoxVideoController", "report point:" + videoAdEntity.getEndCardSrcPortraitCreatePoint());
                    ActionLogReporter.getInstance().sendTrackers(videoAdEntity.getEndCardSrcPortraitCreatePoint());
                }
                break;
        }
    }

    /**
     * 请求广告
     * 广告下载回调
     * 调用下载
     *
     * @param placementId
     */

    public void loadAd(String placementId, OnVideoLoadListener loadListener) {
        // The download listener is registered for this placement before loadAdDetail runs, so the
        // ready or status callback has a target.
        RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        rewardedContext.setAdLoadListener(placementId, new DownloadListener2() {
            @Override
            public void onAdReady(VideoAd videoAd) {
                // Success goes to the caller first, and then the placement is announced as
                // available with true.
                if (loadListener != null) {
                    loadListener.onLoadSuccess(videoAd);
                }
                if (placementAvailableListener!=null){
                    Logger.logWarn("NoxVideoController", "fullscreenloadsucces change");
                    placementAvailableListener.onVideoPlacementAvailableListener(videoAd.getPlacementId(), true);
                }
            }

            @Override
            public void onStatus(int code, String msg) {
                // Any status from the download flow is passed on as a load failure with its code
                // and message.
                if (loadListener != null) {
                    loadListener.onLoadFailed(code, msg);
                }
            }
        });
        rewardedContext.loadAdDetail(placementId, false, true);
    }

    /**
     * May be null before any showAd, after showAd with null, or after reset.
     */
    public VideoAd getCurrentAd() {
        return currentAd;
    }

    /**
     * Takes the same steps as loadAd, with the same loadAdDetail arguments.
     */
    public void preloadAd(String placementId, OnVideoLoadListener loadListener) {
        RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        rewardedContext.setAdLoadListener(placementId, new DownloadListener2() {
            @Override
            public void onAdReady(VideoAd videoAd) {
                if (loadListener != null) {
                    loadListener.onLoadSuccess(videoAd);
                }
                if (placementAvailableListener!=null){
                    Logger.logWarn("NoxVideoController", "fullscreenloadsucces change");
                    placementAvailableListener.onVideoPlacementAvailableListener(videoAd.getPlacementId(), true);
                }
            }

            @Override
            public void onStatus(int code, String msg) {
                if (loadListener != null) {
                    loadListener.onLoadFailed(code, msg);
                }
            }
        });
        rewardedContext.loadAdDetail(placementId, false, true);

    }


    /**
     * 0 for landscape or any non-portrait value and 1 for portrait, as captured in showAd.
     */
    public int getOrientation() {
        return orientation;
    }
    /**
     * Set to 0 by showAd and reset; no other code here changes it.
     */
    public int getPlayState(){
        return playState;
    }

    /**
     * Notifies the adapter, counts the click, then asks the rewarded context to open the ad's
     * link.
     */
    public void handleAdClick() {
        if (videoShowListener != null) {
            videoShowListener.onVideoClick();
        }
        Noxmobi.getInstance().adClick(getCurrentAd());
        RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        rewardedContext.openUrl(getCurrentAd());
    }

    /**
     * Same steps as handleAdClick, plus a banner_click event for the placement before the link
     * opens.
     */
    public void handleBannerClick() {
        if (videoShowListener != null) {
            videoShowListener.onVideoClick();
        }
        Noxmobi.getInstance().adClick(getCurrentAd());
        SaLogManager.getInstance().reportVideoEvent(getCurrentAd().getPlacementId(), "banner_click");
        RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        rewardedContext.openUrl(getCurrentAd());
    }

    /**
     * Clears per-show state, including the adapter listener, so a later show must set a new one;
     * the singleton and placementAvailableListener stay.
     */
    public void reset() {
        currentAd=null;
        activity=null;
        videoShowListener=null;
        isReward = false;
        isVideoFinish = false;
        //播放状态
        playState = 0;
        //横竖屏
        orientation = 0;// 0横屏 1：竖屏
    }
}
