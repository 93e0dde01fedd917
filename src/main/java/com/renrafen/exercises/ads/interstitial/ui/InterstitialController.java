/*
 * Singleton that shows a Nox interstitial and relays its events to one OnInterstitialShowListener.
 * show validates the ad and stores it as currentAd. It then either converts the ad to a VideoAd
 * for VideoAdController or starts InterstitialActivity. That activity reads currentAd back and
 * calls the package-private onImpression, onClick, onClose and onError hooks. currentAd lives from
 * show until onClose or onError, so the hooks that read it depend on show having run first.
 */
package com.renrafen.exercises.ads.interstitial.ui;

import android.content.Context;
import android.content.Intent;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.entity.VideoAd;
import com.renrafen.exercises.ads.listener.OnInterstitialShowListener;
import com.renrafen.exercises.ads.mediation.OnAdapterVideoShowListener;
import com.renrafen.exercises.ads.videoplay.media.VideoAdController;
import com.renrafen.exercises.core.AppUtils;
import com.renrafen.exercises.export.AiadMessage;

/**
 * 展示 Nox 直投的插屏: 视频插屏交给 VideoAdController 播放, 图片插屏在 InterstitialActivity 中展示
 */
public class InterstitialController {
    private static InterstitialController instance;
    private OnInterstitialShowListener listener;
    private InterstitialAd currentAd;

    public static InterstitialController getInstance() {
        if (instance == null) {
            instance = new InterstitialController();
        }
        return instance;
    }

    public void setListener(OnInterstitialShowListener listener) {
        this.listener = listener;
    }

    public InterstitialAd getCurrentAd() {
        return currentAd;
    }

    public void show(Context context, InterstitialAd interstitialAd) {
        // An ad with neither a video nor a native source is rejected with error 2002 before
        // currentAd is changed.
        if (interstitialAd == null || (interstitialAd.getVideoSource() == null && interstitialAd.getNativeSource() == null)) {
            if (listener != null) {
                listener.onInterstitialError(2002, AiadMessage.getMsg(context, 2002));
            }
            return;
        }
        currentAd = interstitialAd;
        // Marked as shown before dispatch. When both sources are present the video path wins.
        interstitialAd.setShowed(true);
        if (interstitialAd.getVideoSource() != null) {
            showVideo(context, interstitialAd);
        } else {
            Intent intent = new Intent(context, InterstitialActivity.class);
            // NEW_TASK lets a context that is not an Activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void showVideo(Context context, InterstitialAd interstitialAd) {
        // Copies the interstitial's id, placement, network, bid, session, source, impression and
        // ad-type fields into a new VideoAd, with the video source as its entity.
        VideoAd videoAd = new VideoAd();
        videoAd.setAdId(interstitialAd.getAdId());
        videoAd.setPlacementId(interstitialAd.getPlacementId());
        videoAd.setNetworkSourceName(interstitialAd.getNetworkSourceName());
        videoAd.setBidRequestId(interstitialAd.getBidRequestId());
        videoAd.setSessionId(interstitialAd.getSessionId());
        videoAd.setSourceType(interstitialAd.getSourceType());
        videoAd.setImpId(interstitialAd.getImpId());
        videoAd.setAdType(interstitialAd.getAdType());
        videoAd.setEntity(interstitialAd.getVideoSource());
        // Captured here so callbacks for this playback keep going to the listener set at show
        // time, even if setListener is called later.
        final OnInterstitialShowListener showListener = listener;
        VideoAdController.getInstance().reset();
        VideoAdController.getInstance().setVideoShowListener(new OnAdapterVideoShowListener() {
            @Override
            public void onVideoStart() {
                if (showListener != null) {
                    showListener.onInterstitialImpression();
                }
            }

            // Playing, finish and reward events have no interstitial counterpart and are dropped.
            @Override
            public void onVideoPlaying() {
            }

            @Override
            public void onVideoFinish() {
            }

            @Override
            public void onVideoClose() {
                if (showListener != null) {
                    showListener.onInterstitialClose();
                }
            }

            @Override
            public void onVideoClick() {
                if (showListener != null) {
                    showListener.onInterstitialClick();
                }
            }

            @Override
            public void onVideoRewarded(String rewardType, String rewardAmount) {
            }

            @Override
            public void onVideoError(int errorCode, String errorMsg) {
                if (showListener != null) {
                    showListener.onInterstitialError(errorCode, errorMsg);
                }
            }
        });
        VideoAdController.getInstance().showAd(context, videoAd);
    }

    /**
     * 图片插屏展示成功
     */
    void onImpression() {
        // Relies on currentAd set by show. The impression goes to Noxmobi before the listener
        // hears of it.
        NativeAd nativeAd = currentAd.getNativeSource();
        Noxmobi.getInstance().adImpression(nativeAd);
        if (listener != null) {
            listener.onInterstitialImpression();
        }
    }

    /**
     * 图片插屏点击, 打开落地页
     */
    void onClick(Context context) {
        // Records the click, then opens the native source through AppUtils.openAdAsync with a null
        // third argument.
        Noxmobi.getInstance().adClick(currentAd.getNativeSource());
        AppUtils.openAdAsync(context, currentAd.getNativeSource(), null);
        if (listener != null) {
            listener.onInterstitialClick();
        }
    }

    void onClose() {
        // Clearing the ad ends its lifecycle; the next show sets a new one.
        currentAd = null;
        if (listener != null) {
            listener.onInterstitialClose();
        }
    }

    void onError(int code, String msg) {
        currentAd = null;
        if (listener != null) {
            listener.onInterstitialError(code, msg);
        }
    }
}
