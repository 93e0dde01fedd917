/*
 * Shows a loaded rewarded video through one of two players. It copies the ad's ids and entity into
 * a fresh VideoAd, then hands it to VideoWebController when PlacementStore holds a non-empty
 * default key, and to VideoAdController otherwise. The listener set with setAdapterListener is the
 * one passed to whichever player is used, so it must be set before showAd; otherwise null is
 * passed on.
 */
package com.renrafen.exercises.ads.rewarded.ui;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.exercises.ads.configration.PlacementStore;

import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.entity.VideoAd;
import com.renrafen.exercises.ads.mediation.OnAdapterVideoShowListener;
import com.renrafen.exercises.ads.videoplay.media.VideoAdController;
import com.renrafen.exercises.ads.videoplay.web.VideoWebController;
import com.renrafen.exercises.export.AiadMessage;

/**
 * 展示 Nox 直投的激励视频: 服务端给了 web 播放页(控制页)时交给 VideoWebController 在 AdContainerActivity 中播放,
 * 否则交给 VideoAdController 在 AdShowActivity 中播放
 */
public class RewardedVideoController {
    /**
     * Created lazily by getInstance on its first call and then reused for every later call.
     */
    private static RewardedVideoController instance;
    private OnAdapterVideoShowListener adapterListener;

    public static RewardedVideoController getInstance() {
        if (instance == null) {
            instance = new RewardedVideoController();
        }
        return instance;
    }

    public void setAdapterListener(OnAdapterVideoShowListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void showAd(Context context, RewardedVideoAd rewardedVideoAd) {
        // A missing ad or entity ends here: the listener, if set, gets error 2002 with its
        // message, and no player is touched.
        if (rewardedVideoAd == null || rewardedVideoAd.getEntity() == null) {
            if (adapterListener != null) {
                adapterListener.onVideoError(2002, AiadMessage.getMsg(context, 2002));
            }
            return;
        }
        VideoAd videoAd = new VideoAd();
        videoAd.setAdId(rewardedVideoAd.getAdId());
        videoAd.setPlacementId(rewardedVideoAd.getPlacementId());
        videoAd.setNetworkSourceName(rewardedVideoAd.getNetworkSourceName());
        videoAd.setBidRequestId(rewardedVideoAd.getBidRequestId());
        videoAd.setSessionId(rewardedVideoAd.getSessionId());
        videoAd.setSourceType(rewardedVideoAd.getSourceType());
        videoAd.setBidId(rewardedVideoAd.getBidId());
        videoAd.setImpId(rewardedVideoAd.getImpId());
        videoAd.setEntity(rewardedVideoAd.getEntity());
        videoAd.setAdType(rewardedVideoAd.getAdType());
        // Checked on each call, so the choice of player follows the store's current default key
        // rather than anything on the ad itself.
        if (!TextUtils.isEmpty(PlacementStore.getInstance().getDefaultKey())) {
            VideoWebController.getInstance().setVideoShowListener(adapterListener);
            VideoWebController.getInstance().showAd(context, videoAd);
            return;
        }
        // reset is called before the new listener and ad are handed over; the web path makes no
        // such call.
        VideoAdController.getInstance().reset();
        VideoAdController.getInstance().setVideoShowListener(adapterListener);
        VideoAdController.getInstance().showAd(context, videoAd);
    }
}
