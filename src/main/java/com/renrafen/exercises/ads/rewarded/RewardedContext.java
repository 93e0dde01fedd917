/*
 * Holds the rewarded and full-screen video state for the ad context and routes load, show and
 * server-callback work to the loaders and controllers. The loadAdDetail overloads create a
 * RewardedAdLoader per call and adapt its results into adLoadFailed and adLoadSuccess. Those two
 * methods notify the per-placement listener map, then the rewarded or full-screen state listener
 * picked by ad type. loadRewardDetail and loadVideoDetail warm the cache for each cached placement
 * with retries and pre-download on. Show calls read the ad source stored in AdPlacementManager and
 * pass it to the matching controller, while invokeServerCallback posts a reward callback only
 * after setCallbackSupport has enabled it.
 */
package com.renrafen.exercises.ads.rewarded;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.exercises.ads.cache.DownloadListener2;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.entity.VideoAd;
import com.renrafen.exercises.ads.init.InitContext;
import com.renrafen.exercises.ads.listener.OnAdClickOpenListener;
import com.renrafen.exercises.ads.listener.OnRewardedVideoInitListener;
import com.renrafen.exercises.ads.listener.OnRewardedVideoLoadListener;
import com.renrafen.exercises.ads.listener.OnVideoInitListener;
import com.renrafen.exercises.ads.listener.OnVideoLoadListener;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.ads.mediation.OnAdapterVideoShowListener;
import com.renrafen.exercises.ads.rewarded.ui.RewardedVideoController;
import com.renrafen.exercises.ads.videoplay.media.VideoAdController;
import com.renrafen.exercises.ads.videoplay.web.VideoWebController;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.model.ResultModel;
import com.renrafen.exercises.core.AppUtils;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.entity.SDKCallBackRequestEntity;
import com.renrafen.exercises.entity.SDKResponseEntity;
import com.renrafen.exercises.export.AiadMessage;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnVideoPlacementAvailableListener;
import com.renrafen.exercises.log.ActionLogReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RewardedContext extends BaseContext {
    private static final String TAG = "RewardedContext";
    /**
     * Listeners keyed by placement id; registering again for the same placement replaces the
     * earlier listener. They are notified before the type-specific state listener.
     */
    private Map<String, DownloadListener2> adLoadListeners = new HashMap<>();
    /**
     * Set by setCallbackSupport; while it is false, both server callback methods return at once
     * without sending a request.
     */
    private boolean isCallbackSupport = false;
    /**
     * User id sent with each server callback; it stays null until setCallbackSupport supplies one.
     */
    private String userId = null;
    private InitContext initContext;
    /**
     * Type-level listeners: adRewardStateListener hears placements of ad type 3 and
     * adVideoStateListener those of type 1, and each stays null until its setter runs.
     */
    private DownloadListener2 adRewardStateListener;
    private DownloadListener2 adVideoStateListener;
    private OnRewardedVideoInitListener rewardedVideoInitListener;
    private OnVideoInitListener videoInitListener;
    /**
     * Request sender bound to this context and used only for server callbacks; ad requests go
     * through the sender that each RewardedAdLoader creates.
     */
    private RewardedRequestSender rewardedManager;

    public RewardedContext(BaseContext parent, Context context) {
        super(parent, context);
        initContext = (InitContext) ContextProxy.getNoxContext("aiad_init_context");
        rewardedManager = new RewardedRequestSender(this);
    }

    /**
     * Copies the VideoAd fields into the rewarded subtype that rewarded load listeners expect; a
     * null input returns null, which loadRewardedVideoAd passes on to its listener.
     */
    private RewardedVideoAd parseVideoAdToRewardedVideoAd(VideoAd videoAd) {
        if (videoAd == null) return null;
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
        rewardedVideoAd.setAdId(videoAd.getAdId());
        rewardedVideoAd.setPlacementId(videoAd.getPlacementId());
        rewardedVideoAd.setNetworkSourceName(videoAd.getNetworkSourceName());
        rewardedVideoAd.setBidRequestId(videoAd.getBidRequestId());
        rewardedVideoAd.setSessionId(videoAd.getSessionId());
        rewardedVideoAd.setSourceType(videoAd.getSourceType());
        rewardedVideoAd.setBidId(videoAd.getBidId());
        rewardedVideoAd.setImpId(videoAd.getImpId());
        rewardedVideoAd.setEntity(videoAd.getEntity());
        rewardedVideoAd.setAdType(videoAd.getAdType());
        return rewardedVideoAd;
    }

    /**
     * Reports a failure to the listener registered for this placement, if any, and to at most one
     * state listener chosen by adType. Any other adType reaches only the placement listener.
     */
    public void adLoadFailed(String placement, int adType, int errorCode, String message) {
        if (adLoadListeners.get(placement) != null) {
            adLoadListeners.get(placement).onStatus(errorCode, message);
        }
        // ad type 3: rewarded video, 1: full screen video
        if (adType == 3 && adRewardStateListener != null) {
            adRewardStateListener.onStatus(errorCode, message);
        } else if (adType == 1 && adVideoStateListener != null) {
            adVideoStateListener.onStatus(errorCode, message);
        }
    }

    /**
     * Mirrors adLoadFailed for a loaded ad. The state listener is chosen by the ad type of the
     * placement record looked up from the ad's own placement id; the placementId argument is used
     * only for the map lookup. A null ad is ignored.
     */
    public void adLoadSuccess(String placementId, VideoAd videoAd) {
        if (videoAd == null) return;
        if (adLoadListeners.get(placementId) != null) {
            adLoadListeners.get(placementId).onAdReady(videoAd);
        }
        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(videoAd.getPlacementId());
        int type = placementEntity.getAdType();

        if (type == 3 && adRewardStateListener != null) {
            adRewardStateListener.onAdReady(videoAd);
        } else if (type == 1 && adVideoStateListener != null) {
            adVideoStateListener.onAdReady(videoAd);
        }
    }

    /**
     * The placement id is not used; only the single stored rewarded init listener is told of
     * success.
     */
    public void deliveryRewardedVideoInitSuccess(String placementId) {
        if (rewardedVideoInitListener != null) {
            rewardedVideoInitListener.onInitSuccess();
        }
    }

    /**
     * Only stores the listener; the adapter argument is not used and nothing is initialised here.
     */
    public void initFullScreenVideo(AbstractAdapter abstractAdapter, OnVideoInitListener initListener) {
        this.videoInitListener = initListener;
    }

    /**
     * Stores the listener, then prepares the shared web video controller in order: it sets the
     * adapter, creates the web view with this context, and runs the controller version check last.
     */
    public void initRewardedVideo(AbstractAdapter abstractAdapter, OnRewardedVideoInitListener initListener) {
        this.rewardedVideoInitListener = initListener;
        VideoWebController.getInstance().setAdapter(abstractAdapter);
        VideoWebController.getInstance().initWebView(context);
        VideoWebController.getInstance().checkControllerVersion();
    }

    public void invokeServerCallback(String placementId) {
        invokeServerCallback(placementId, null);
    }

    /**
     * The transaction id is the ad's impression id, or a random UUID when there is no ad or the id
     * is empty, so the single-argument overload always sends a fresh id. The action-log payload is
     * built from the rewarded ad even when that ad is null.
     */
    public void invokeServerCallback(String placementId, RewardedVideoAd rewardedVideoAd) {
        Logger.logWarn(TAG, "invokeServerCallback----isCallbackSupport:" + isCallbackSupport);
        if (!isCallbackSupport) return;
        SDKCallBackRequestEntity entity = new SDKCallBackRequestEntity();
        entity.setAppkey(getAppInfo().getAppkey());
        entity.setToken(getAppInfo().getToken());
        entity.setPlacementId(placementId);
        entity.setTransId(rewardedVideoAd == null || TextUtils.isEmpty(rewardedVideoAd.getImpId()) ? UUID.randomUUID().toString() : rewardedVideoAd.getImpId());
        entity.setUserId(userId);
        entity.setSdkActionLogRequestEntity(ActionLogReporter.getInstance().buildRewardedVideoEntity(rewardedVideoAd));
        rewardedManager.sendServerCallback(entity, new ResultCallback<SDKResponseEntity>() {
            @Override
            public void onSuccess(ResultModel<SDKResponseEntity> result) {

            }

            @Override
            public void onFailure(ResultModel<SDKResponseEntity> result) {

            }
        });
    }

    /**
     * Sends the same request as invokeServerCallback for a plain VideoAd, with the action-log
     * payload built by buildVideoEntity instead of the rewarded builder.
     */
    public void invokeTempServerCallback(String placementId, VideoAd videoAd) {
        Logger.logWarn(TAG, "invokeServerCallback----isCallbackSupport:" + isCallbackSupport);
        if (!isCallbackSupport) return;
        SDKCallBackRequestEntity entity = new SDKCallBackRequestEntity();
        entity.setAppkey(getAppInfo().getAppkey());
        entity.setToken(getAppInfo().getToken());
        entity.setPlacementId(placementId);
        entity.setTransId(videoAd == null || TextUtils.isEmpty(videoAd.getImpId()) ? UUID.randomUUID().toString() : videoAd.getImpId());
        entity.setUserId(userId);
        entity.setSdkActionLogRequestEntity(ActionLogReporter.getInstance().buildVideoEntity(videoAd));
        rewardedManager.sendServerCallback(entity, new ResultCallback<SDKResponseEntity>() {
            @Override
            public void onSuccess(ResultModel<SDKResponseEntity> result) {

            }

            @Override
            public void onFailure(ResultModel<SDKResponseEntity> result) {

            }
        });
    }

    /**
     * Availability here means only that the shared web video view reports ready; no placement is
     * checked.
     */
    public boolean isRewardedVideoAvailable() {
        return VideoWebController.getInstance().isViewReady();
    }

    /**
     * Loads one placement with a fresh loader whose listener feeds adLoadFailed and adLoadSuccess.
     * A failure is forwarded only when AdPlacementManager knows the placement, because the
     * placement's ad type picks the state listener. A success uses the placement id carried by the
     * ad.
     */
    public void loadAdDetail(AdSize adSize, String placementId, boolean saveInCache, boolean preDownVideo) {
        Logger.logWarn(TAG, "loadRewardDetail----placementId:" + placementId);
        RewardedAdLoader agent = new RewardedAdLoader(parentContext, this);
        agent.setAdLoadListener(new DownloadListener2() {
            @Override
            public void onStatus(int error, String msg) {
                PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
                if (placementEntity != null) {
                    adLoadFailed(placementId, placementEntity.getAdType(), error, msg);
                }
            }

            @Override
            public void onAdReady(VideoAd videoAd) {
                if (videoAd != null) {
                    adLoadSuccess(videoAd.getPlacementId(), videoAd);
                }
            }
        });
        agent.loadRewardDetail(adSize, placementId, saveInCache, preDownVideo);
    }

    /**
     * Same wiring as the sized overload but with no AdSize, going through the loader's
     * loadAdDetail, so saveInCache again acts as the retry flag.
     */
    public void loadAdDetail(String placementId, boolean saveInCache, boolean preDownVideo) {
        RewardedAdLoader agent = new RewardedAdLoader(parentContext, this);
        agent.setAdLoadListener(new DownloadListener2() {
            @Override
            public void onStatus(int error, String msg) {
                PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
                if (placementEntity != null) {
                    adLoadFailed(placementId, placementEntity.getAdType(), error, msg);
                }
            }

            @Override
            public void onAdReady(VideoAd videoAd) {
                if (videoAd != null) {
                    adLoadSuccess(videoAd.getPlacementId(), videoAd);
                }
            }
        });
        agent.loadAdDetail(placementId, saveInCache, preDownVideo);
    }

    /**
     * Full-screen loading is handed entirely to VideoAdController; the adapter argument is not
     * used.
     */
    public void loadFullScreenAd(String placementId, AbstractAdapter abstractAdapter, OnVideoLoadListener loadListener) {
        VideoAdController.getInstance().loadAd(placementId, loadListener);
    }

    /**
     * Preloads each cached rewarded placement for the fixed network name with one shared loader
     * whose listener ignores results. Retries and pre-download are both on, so a success shows up
     * only as placement state set by the loader after caching. A null list means there is nothing
     * to load.
     */
    public void loadRewardDetail() {
        List<PlacementEntity> cachePlacements = AdPlacementManager.getInstance().getCacheRewardedVideoPlacement("Noxmobi");
        if (cachePlacements == null) return;
        RewardedAdLoader agent = new RewardedAdLoader(parentContext, this);
        agent.setAdLoadListener(new DownloadListener2() {
            @Override
            public void onStatus(int error, String msg) {

            }

            @Override
            public void onAdReady(VideoAd videoAd) {

            }
        });
        for (int i = 0; i < cachePlacements.size(); i++) {
            agent.loadAdDetail(cachePlacements.get(i).getPlacementId(), true, true);
        }
    }

    /**
     * Preloads through VideoAdController and converts the loaded VideoAd into a RewardedVideoAd
     * for the caller; with a null listener, both outcomes are discarded.
     */
    public void loadRewardedVideoAd(String placementId, AbstractAdapter abstractAdapter, OnRewardedVideoLoadListener loadListener) {
        VideoAdController.getInstance().preloadAd(placementId, new OnVideoLoadListener() {
            @Override
            public void onLoadFailed(int error, String msg) {
                if (loadListener != null) {
                    loadListener.onLoadFailed(error, msg);
                }
            }

            @Override
            public void onLoadSuccess(VideoAd videoAd) {
                if (loadListener != null) {
                    loadListener.onLoadSuccess(parseVideoAdToRewardedVideoAd(videoAd));
                }
            }
        });
    }

    /**
     * Same warm-up as loadRewardDetail, but over the cached full-screen video placements.
     */
    public void loadVideoDetail() {
        List<PlacementEntity> cachePlacements = AdPlacementManager.getInstance().getCacheVideoPlacement("Noxmobi");
        if (cachePlacements == null) return;
        RewardedAdLoader agent = new RewardedAdLoader(parentContext, this);
        agent.setAdLoadListener(new DownloadListener2() {
            @Override
            public void onStatus(int error, String msg) {

            }

            @Override
            public void onAdReady(VideoAd videoAd) {

            }
        });
        for (int i = 0; i < cachePlacements.size(); i++) {
            agent.loadAdDetail(cachePlacements.get(i).getPlacementId(), true, true);
        }
    }

    /**
     * Opens the ad's click target asynchronously; the open result is not passed back to the
     * caller.
     */
    public void openUrl(RewardedVideoAd rewardedVideoAd) {
        AppUtils.openAdAsync(getContext(), rewardedVideoAd, new OnAdClickOpenListener() {
            @Override
            public void openSuccess() {

            }

            @Override
            public void openFailed(int code, String msg) {

            }
        });
    }

    public void openUrl(VideoAd videoAd) {
        AppUtils.openAdAsync(getContext(), videoAd, new OnAdClickOpenListener() {
            @Override
            public void openSuccess() {

            }

            @Override
            public void openFailed(int code, String msg) {

            }
        });
    }

    /**
     * Both controllers get the same listener, so availability changes from either playback path
     * reach one place.
     */
    public void registerVideoPlacmentAvailable(OnVideoPlacementAvailableListener placementAvailableListener) {
        VideoAdController.getInstance().setPlacementAvailableListener(placementAvailableListener);
        VideoWebController.getInstance().setPlacementAvailableListener(placementAvailableListener);
    }

    /**
     * Replaces any listener already registered for this placement. A null listener is stored too,
     * and the null checks in adLoadFailed and adLoadSuccess treat it as absent.
     */
    public void setAdLoadListener(String placement, DownloadListener2 adLoadListener) {
        this.adLoadListeners.put(placement, adLoadListener);
    }

    /**
     * invokeServerCallback sends nothing until this has enabled callbacks; the user id goes into
     * each later callback.
     */
    public void setCallbackSupport(boolean isCallbackSupport, String userId) {
        this.isCallbackSupport = isCallbackSupport;
        this.userId = userId;
    }

    public void setRewardAdLoadStateListener(DownloadListener2 adLoadStateListener) {
        this.adRewardStateListener = adLoadStateListener;
    }

    public void setVideoAdLoadStateListener(DownloadListener2 adLoadStateListener) {
        this.adVideoStateListener = adLoadStateListener;
    }

    /**
     * Shows the stored full-screen source for the placement. When none is stored, the listener
     * gets error 2008 with the message AiadMessage returns for it, and nothing is shown.
     */
    public void showFullScreenVideo(String placementId, OnAdapterVideoShowListener videoShowListener) {
        VideoAd videoAd = AdPlacementManager.getInstance().getCurrentVideoPlacementSource(placementId);
        if (videoAd == null) {
            if (videoShowListener != null) {
                videoShowListener.onVideoError(2008, AiadMessage.getMsg(context, 2008));
            }
            return;
        }
        // The show listener is registered before showAd starts playback.
        VideoAdController.getInstance().setVideoShowListener(videoShowListener);
        VideoAdController.getInstance().showAd(context, videoAd);
    }

    /**
     * Rewarded counterpart of showFullScreenVideo: it reports the same 2008 error when no rewarded
     * source is stored; otherwise RewardedVideoController gets the listener first and then the ad.
     */
    public void showRewardedVideo(String placementId, OnAdapterVideoShowListener videoShowListener) {
        Logger.logWarn(TAG, "showRewardedVideo");

        RewardedVideoAd videoAd = AdPlacementManager.getInstance().getCurrentRewardVideoPlacementSource(placementId);
        if (videoAd == null) {
            if (videoShowListener != null) {
                videoShowListener.onVideoError(2008, AiadMessage.getMsg(context, 2008));
            }
            return;
        }
        RewardedVideoController.getInstance().setAdapterListener(videoShowListener);
        RewardedVideoController.getInstance().showAd(context, videoAd);
    }
}
