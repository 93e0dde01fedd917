/*
 * Runs one mediated ad load (native, banner, interstitial or rewarded video) through a network
 * adapter and reports one outcome to an ExecutorCallback. Each load method finds the placement,
 * the adapter and the per-network ad unit, and stops early through checkLoadPreconditions. It then
 * starts a timeout, initialises the adapter and, if init succeeds, asks the adapter for the ad.
 * The adapter, callback, timer and timedOut flag are instance fields shared by all the load
 * methods, so each new load overwrites them. Results that arrive after the timer fired are
 * dropped, and init failures go to AdLoadQueue instead of being reported directly.
 */
package com.renrafen.exercises.mediation;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.configration.AdUnitManager;
import com.renrafen.exercises.ads.entity.BannerAd;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.listener.OnBannerAdListener;
import com.renrafen.exercises.ads.listener.OnInterstitialLoadListener;
import com.renrafen.exercises.ads.listener.OnNativeTemplateStateListener;
import com.renrafen.exercises.ads.listener.OnRewardedVideoLoadListener;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.ads.mediation.OnAdapterInitListener;
import com.renrafen.exercises.ads.mediation.OnNativeLoadListener;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.entity.SDKBidResponseEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnNativeShowListener;

import java.util.List;

/**
 * Each instance holds the state of its current load in the fields below. The timer and the adapter
 * listeners read these fields, so they must be set before startTimeout and initAdapterForResult
 * run.
 */
public class MediationManagerExecutor {


    /**
     * Adapter that the latest load call got from AdUnitManager under its mapped name; the timer
     * also resets it when it fires.
     */
    private AbstractAdapter adapter;
    /**
     * The timer sets this when it expires. Every adapter result and init callback checks it first,
     * so a late answer cannot follow the "time out" failure.
     */
    private boolean timedOut = false;
    /**
     * Callback of the latest load. It is kept in a field because the timer's onFinish has no
     * access to the load method's parameters.
     */
    private ExecutorCallback callback = null;
    /**
     * Timer from the latest startTimeout call; cancelTimeout stops only this one.
     */
    private CountDownTimer timer;

    /**
     * Loads a banner once the adapter is initialised. Load success and load error are gated by
     * timedOut and stop the timer. Click and impression events go to the app's banner show
     * listener for placementId whether or not the timeout has fired.
     */
    private void requestBannerAd(AdUnitEntity unit, AdSize adSize, PlacementEntity placement, final ExecutorCallback<BannerAd> callback, final String placementId) {
        adapter.loadAdapterBannerAd(unit, adSize, placement, null, new OnBannerAdListener() {
            @Override
            public void onAdLoaded(BannerAd bannerAd) {
                // A result that comes after the timer fired is ignored, because the timeout
                // failure has already been reported.
                if (timedOut) {
                    return;
                }

                // The timer is stopped before reporting, so it cannot later fire a second,
                // conflicting result.
                cancelTimeout();
                if (callback != null)
                    callback.onExecutorSuccess(bannerAd);
            }

            @Override
            public void onAdClick() {
                NoxLog.logSdk("[MediationManagerExecutor]work for pid:"+placementId+",mediation banner click");
                // The show listener is looked up again for each event, so a listener registered
                // after the load still receives it. With no default context the event is dropped.
                MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
                if (mainContext == null) {
                    return;
                }

                OnBannerShowListener listener = mainContext.getBannerShowListener(placementId);
                if (listener != null) {
                    listener.onBannerClick();
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMessage) {
                if (timedOut) {
                    return;
                }
                cancelTimeout();

                NoxLog.logSdk("[MediationManagerExecutor]work for pid:"+placementId+",mediation banner error,code:" + errorCode + ",message:" + errorMessage);

                MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
                if (mainContext == null) {
                    return;
                }

                // An error goes both to the app's show listener and to the executor callback.
                OnBannerShowListener listener = mainContext.getBannerShowListener(placementId);

                if (listener != null) {
                    listener.onBannerError(errorCode, errorMessage);
                }

                if (callback != null)
                    callback.onExecutorFailed(errorCode, errorMessage);
            }

            @Override
            public void onAdImpression() {
                NoxLog.logSdk("[MediationManagerExecutor]work for pid:"+placementId+",mediation banner impression");
                MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
                if (mainContext == null) {
                    return;
                }

                OnBannerShowListener listener = mainContext.getBannerShowListener(placementId);

                if (listener != null) {
                    listener.onBannerImpression();
                }
            }
        });
    }

    /**
     * Copies bid results onto the ad unit before the load. Each flag is set together with its
     * value, or both are cleared, so a null bid response clears all four fields and values from an
     * earlier bid on the same unit object do not stay.
     */
    private void applyBidConfig(String placementId, SDKBidResponseEntity bidResponse, AdUnitEntity unit) {
        if (bidResponse != null) {
            // A vendor bid sets the vendor flag and also the vendor ad unit id taken from the
            // response.
            if (bidResponse.isCriteoBid()) {
                unit.setCriteoBid(true);
                unit.setCriteoAdUnitId(bidResponse.getCriteoAdUnitId());
            } else {
                unit.setCriteoBid(false);
                unit.setCriteoAdUnitId(null);
            }

            // A top bid turns pre-bid on and carries the keywords from the response.
            if (bidResponse.isContainTopBid()) {
                unit.setPreBid(true);
                unit.setBidKeywords(bidResponse.getKeywords());
            } else {
                unit.setPreBid(false);
                unit.setBidKeywords(null);
            }
        } else {
            unit.setCriteoBid(false);
            unit.setPreBid(false);
            unit.setCriteoAdUnitId(null);
            unit.setBidKeywords(null);
        }

        // If a cached ad unit id exists for the placement and is non-empty, it replaces the
        // configured id. It is applied last, so it overrides whatever the unit held.
        String mopubCache = MediationConfigCache.getInstance().getMopub(placementId);

        if (!TextUtils.isEmpty(mopubCache)) {
            unit.setAdUnitId(mopubCache);
        }
    }

    /**
     * Returns true when the load must stop. The checks run in a fixed order (placement, adapter,
     * context, unit), and only the first missing item is reported, with code -1. With a null
     * callback the failure is silent, but the load still stops.
     */
    private boolean checkLoadPreconditions(ExecutorCallback callback, PlacementEntity placement,
                                           MainContext mainContext, AdUnitEntity unit) {
        if (placement == null) {
            if (callback != null) {
                callback.onExecutorFailed(-1, "placement not available");
            }
            return true;
        }

        if (adapter == null) {
            if (callback != null) {
                callback.onExecutorFailed(-1, "mediation branch error");
            }
            return true;
        }

        if (mainContext == null) {
            if (callback != null) {
                callback.onExecutorFailed(-1, "mediation context error");
            }
            return true;
        }

        if (unit == null) {
            if (callback != null) {
                callback.onExecutorFailed(-1, "config error");
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the adapter lookup key by adding "Mediation" to the network name, so "Foo" becomes
     * "FooMediation". One name that starts with "Prebid" is first mapped to its base network, so
     * both names use the same adapter.
     */
    private String getAdapterName(String networkName) {
        String adapterName = networkName;
        if ("PrebidMoPub".equals(networkName)) {
            adapterName = "MoPub";
        }
        return adapterName + "Mediation";
    }

    /**
     * Does nothing when no timer has been started yet. Otherwise it stops the latest timer so that
     * its onFinish never runs.
     */
    public void cancelTimeout() {
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * Starts the deadline, which covers both adapter init and ad load. The check uses the raw
     * network name, so only that one exact name gets 2 minutes (120000 ms). Every other name,
     * including its prebid alias, gets 5 minutes (300000 ms).
     */
    public void startTimeout(String adapterName) {

        long total = 5 * 60 * 1000;
        if ("MoPub".equals(adapterName)) {
            total = 2 * 60 * 1000;
        }

        // Ticks once a minute and does no work on each tick; only onFinish has any effect.
        timer = new CountDownTimer(total, 1 * 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The flag is set first, so the timedOut checks in the listeners drop any result
                // that arrives afterwards.
                timedOut = true;

                // The current adapter is reset, and then the stored callback receives code -1 with
                // "time out".
                if (adapter != null) {
                    adapter.resetAdapter();
                }

                if (callback != null) {
                    callback.onExecutorFailed(-1, "time out");
                }
            }
        };
        timer.start();
    }

    /**
     * load native ad
     */
    public void loadNative(final String adapterName,
                           final int nativeType,
                           final AdSize adSize,
                           final String placementId,
                           final SDKBidResponseEntity bidResponse,
                           final boolean isHighRetry,
                           final ExecutorCallback<NativeAd> callback) {
        // Loads one native ad. It finds the placement, adapter and unit and applies only the
        // cached ad unit id override, with no bid fields. It then starts the timeout and, if init
        // succeeds, registers forwarding of template events before loading. The stored callback is
        // set first so that a timeout of this load reaches this caller.
        this.callback = callback;

        final PlacementEntity placement = AdPlacementManager.getInstance()
                .getPlacement(placementId);

        Logger.logWarn("[MediationManagerExecutor]", "invalid----" + placement + "----placement:" + placementId);

        String realName = getAdapterName(adapterName);

        // The adapter is looked up by the mapped name, while the unit and the timeout use the raw
        // network name.
        adapter = AdUnitManager.getInstance().getAvailableAdapter(realName);

        final MainContext mainContext = (MainContext) ContextProxy
                .getDefaultContext();
        final AdUnitEntity unit = MediationConfigCache.getInstance().getThirdAdUnit(placementId, adapterName);

        // Returns before the timer starts, so early failures have no timer to cancel.
        if (checkLoadPreconditions(callback, placement, mainContext, unit)) return;

        NoxLog.logSdk("[MediationManagerExecutor]work for pid:"+placementId+",mediation native load start");

        String mopubCache = MediationConfigCache.getInstance().getMopub(placementId);

        if (!TextUtils.isEmpty(mopubCache)) {
            unit.setAdUnitId(mopubCache);
        }

        // The timer starts before init, so a slow init, or one that never answers, is also cut off
        // by the deadline.
        startTimeout(adapterName);
        // Catches both exceptions and Errors thrown synchronously by the adapter. A broken adapter
        // then becomes a -1 failure instead of propagating to the caller.
        try {
            adapter.initAdapterForResult(placementId,mainContext, unit,
                    new OnAdapterInitListener() {
                        @Override
                        public void onInitSuccess() {
                            // Init succeeded, so requests queued for this network are flushed
                            // before this load goes on.
                            AdLoadQueue.getInstance().flushPending(adapterName);

                            // Template events go to the app's native listener for the placement.
                            // Like banner clicks, they are not gated by the timeout.
                            adapter.registerNativeStateListener(placementId, new OnNativeTemplateStateListener() {
                                @Override
                                public void onTemplateClick() {
                                    NoxLog.logSdk("[MediationManagerExecutor]work for pid:"+placementId+",mediation native click");
                                    MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
                                    if (mainContext == null) {
                                        return;
                                    }
                                    OnNativeShowListener listener = mainContext.getTemplateNativeListener(placementId);
                                    if (listener != null) {
                                        listener.onTemplateClick();
                                    }
                                }

                                @Override
                                public void onTemplateError(int errorCode, String errorMessage) {
                                    NoxLog.logSdk("[MediationManagerExecutor]work for pid:"+placementId+",mediation native error,code:" + errorCode + ",message:" + errorMessage);
                                    MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
                                    if (mainContext == null) {
                                        return;
                                    }
                                    OnNativeShowListener listener = mainContext.getTemplateNativeListener(placementId);
                                    if (listener != null) {
                                        listener.onTemplateError(errorCode, errorMessage);
                                    }
                                }

                                @Override
                                public void onTemplateImpression() {
                                    NoxLog.logSdk("[MediationManagerExecutor]work for pid:"+placementId+",mediation native impression");
                                    MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
                                    if (mainContext == null) {
                                        return;
                                    }
                                    OnNativeShowListener listener = mainContext.getTemplateNativeListener(placementId);
                                    if (listener != null) {
                                        listener.onTemplateImpression();
                                    }
                                }
                            });

                            // The native type and size are passed through to the adapter
                            // unchanged.
                            adapter.loadAdapterNativeAd(unit, adSize, placement, nativeType, new OnNativeLoadListener() {
                                @Override
                                public void onNativeLoadSuccess(List<NativeAd> nativeAds) {
                                    if (timedOut) {
                                        return;
                                    }

                                    cancelTimeout();
                                    NativeAd result = null;
                                    // Only the first ad in the list is passed on. A null or empty
                                    // list still counts as success, with a null ad.
                                    if (nativeAds != null && nativeAds.size() > 0) {
                                        result = nativeAds.get(0);
                                    }
                                    if (callback != null)
                                        callback.onExecutorSuccess(result);
                                }

                                @Override
                                public void onNativeLoadFailed(int errorCode, String errorMessage) {
                                    if (timedOut) {
                                        return;
                                    }

                                    cancelTimeout();
                                    if (callback != null)
                                        callback.onExecutorFailed(errorCode, errorMessage);
                                }
                            });
                        }

                        @Override
                        public void onInitFailed() {
                            // Init failure is not reported to the callback here. After the timer
                            // stops, the request, callback included, goes to AdLoadQueue as a
                            // custom-size request.
                            if (timedOut) {
                                return;
                            }
                            cancelTimeout();

                            AdLoadQueue.AdLoadRequest request = AdLoadQueue.getInstance().createCustomSizeRequest(adapterName, nativeType, adSize, placementId, bidResponse, callback);
                            AdLoadQueue.getInstance().submitRequest(request);
                        }
                    });
        } catch (Exception | Error e) {
            // If the timer already fired, that failure was already reported, so nothing more is
            // sent.
            e.printStackTrace();

            if (timedOut) {
                return;
            }
            cancelTimeout();
            if (callback != null)
                callback.onExecutorFailed(-1, "adapter exception");
        }
    }

    /**
     * load banner ad
     */
    public void loadBanner(final String adapterName,
                           final AdSize adSize,
                           final String placementId,
                           final SDKBidResponseEntity bidResponse,
                           boolean isHighRetry,
                           final ExecutorCallback<BannerAd> callback) {
        // Banner flow. It uses the same checks and timeout as the native flow, but it applies bid
        // results to the unit and loads through requestBannerAd.
        this.callback = callback;
        final PlacementEntity placement = AdPlacementManager.getInstance()
                .getPlacement(placementId);

        Logger.logWarn("[MediationManagerExecutor]", "invalid----" + placement + "----placement:" + placementId);

        String realName = getAdapterName(adapterName);

        adapter = AdUnitManager.getInstance().getAvailableAdapter(realName);

        final MainContext mainContext = (MainContext) ContextProxy
                .getDefaultContext();
        final AdUnitEntity unit = MediationConfigCache.getInstance().getThirdAdUnit(placementId, adapterName);

        if (checkLoadPreconditions(callback, placement, mainContext, unit)) return;

        NoxLog.logSdk("[MediationManagerExecutor]work for pid:"+placementId+",mediation banner load start");
        // Bid config is applied after the precondition check, because only past that check is unit
        // known to be non-null.
        applyBidConfig(placementId, bidResponse, unit);

        startTimeout(adapterName);
        try {
            adapter.initAdapterForResult(placementId,mainContext, unit,
                    new OnAdapterInitListener() {
                        @Override
                        public void onInitSuccess() {
                            AdLoadQueue.getInstance().flushPending(adapterName);
                            // requestBannerAd receives the parameter callback, which is the same
                            // object stored in the field above.
                            requestBannerAd(unit, adSize, placement, callback, placementId);
                        }

                        @Override
                        public void onInitFailed() {
                            if (timedOut) {
                                return;
                            }
                            cancelTimeout();

                            // A failed init is queued again as a banner request with the original
                            // size and bid response.
                            AdLoadQueue.AdLoadRequest request = AdLoadQueue.getInstance().createBannerRequest(adapterName, adSize, placementId, bidResponse, callback);
                            AdLoadQueue.getInstance().submitRequest(request);
                        }
                    });
        } catch (Exception | Error e) {
            e.printStackTrace();

            if (timedOut) {
                return;
            }
            cancelTimeout();
            if (callback != null)
                callback.onExecutorFailed(-1, "adapter exception");
        }
    }

    /**
     * load interstitial
     */
    public void loadInterstitial(final String adapterName,
                                 final String placementId,
                                 final SDKBidResponseEntity bidResponse,
                                 boolean isHighRetry,
                                 final ExecutorCallback<InterstitialAd> callback) {
        // Interstitial flow. It follows the banner flow but loads through the adapter's
        // interstitial call.
        this.callback = callback;

        // Unlike the other load methods, this one takes the placement from MediationConfigCache
        // and not from AdPlacementManager.
        final PlacementEntity placement = MediationConfigCache.getInstance().getPlacement(placementId);

        Logger.logWarn("[MediationManagerExecutor]", "invalid----" + placement + "----placement:" + placementId);

        String realName = getAdapterName(adapterName);
        adapter = AdUnitManager.getInstance().getAvailableAdapter(realName);

        final MainContext mainContext = (MainContext) ContextProxy
                .getDefaultContext();
        final AdUnitEntity unit = MediationConfigCache.getInstance().getThirdAdUnit(placementId, adapterName);

        if (checkLoadPreconditions(callback, placement, mainContext, unit)) return;

        NoxLog.logSdk("[MediationManagerExecutor]work for pid:"+placementId+",mediation interstitial load start");
        applyBidConfig(placementId, bidResponse, unit);
        startTimeout(adapterName);
        try {
            adapter.initAdapterForResult(placementId,mainContext, unit,
                    new OnAdapterInitListener() {
                        @Override
                        public void onInitSuccess() {
                            AdLoadQueue.getInstance().flushPending(adapterName);
                            // The second argument is null here. Success and failure are gated by
                            // timedOut and stop the timer before reporting.
                            adapter.loadAdapterInterstitialAd(unit, null, placement, new OnInterstitialLoadListener() {
                                @Override
                                public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
                                    if (timedOut) {
                                        return;
                                    }

                                    cancelTimeout();
                                    if (callback != null)
                                        callback.onExecutorSuccess(interstitialAd);
                                }

                                @Override
                                public void onInterstitialLoadFailed(int errorCode, String errorMessage) {
                                    if (timedOut) {
                                        return;
                                    }

                                    cancelTimeout();
                                    if (callback != null)
                                        callback.onExecutorFailed(errorCode, errorMessage);
                                }
                            });
                        }

                        @Override
                        public void onInitFailed() {
                            if (timedOut) {
                                return;
                            }
                            cancelTimeout();
                            // A failed init is queued again as an interstitial request that
                            // carries the bid response and callback.
                            AdLoadQueue.AdLoadRequest request = AdLoadQueue.getInstance().createInterstitialRequest(adapterName, placementId, bidResponse, callback);
                            AdLoadQueue.getInstance().submitRequest(request);
                        }
                    });
        } catch (Exception | Error e) {
            e.printStackTrace();

            if (timedOut) {
                return;
            }
            cancelTimeout();
            if (callback != null)
                callback.onExecutorFailed(-1, "adapter exception");
        }
    }

    /**
     * Rewarded video flow, in the same order as the interstitial flow: checks, bid config,
     * timeout, init, then the adapter's rewarded video load.
     */
    public void loadRewardedVideo(final String adapterName,
                                  final String placementId,
                                  final SDKBidResponseEntity bidResponse,
                                  boolean isHighRetry,
                                  final ExecutorCallback<RewardedVideoAd> callback) {
        this.callback = callback;

        final PlacementEntity placement = AdPlacementManager.getInstance()
                .getPlacement(placementId);

        Logger.logWarn("[MediationManagerExecutor]", "invalid----" + placement + "----placement:" + placementId);

        String realName = getAdapterName(adapterName);

        adapter = AdUnitManager.getInstance().getAvailableAdapter(realName);

        final MainContext mainContext = (MainContext) ContextProxy
                .getDefaultContext();
        final AdUnitEntity unit = MediationConfigCache.getInstance().getThirdAdUnit(placementId, adapterName);

        if (checkLoadPreconditions(callback, placement, mainContext, unit)) return;

        NoxLog.logSdk("[MediationManagerExecutor]work for pid:"+placementId+",mediation reward load start");

        applyBidConfig(placementId, bidResponse, unit);
        startTimeout(adapterName);
        try {
            adapter.initAdapterForResult(placementId,mainContext, unit,
                    new OnAdapterInitListener() {
                        @Override
                        public void onInitSuccess() {
                            AdLoadQueue.getInstance().flushPending(adapterName);
                            // As with the interstitial load, a result after the timeout is
                            // dropped, and any other result stops the timer first.
                            adapter.loadAdapterRewardedVideo(unit, null, placement, new OnRewardedVideoLoadListener() {
                                @Override
                                public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
                                    if (timedOut) {
                                        return;
                                    }

                                    cancelTimeout();
                                    if (callback != null)
                                        callback.onExecutorSuccess(rewardedVideoAd);
                                }

                                @Override
                                public void onLoadFailed(int errorCode, String errorMessage) {
                                    if (timedOut) {
                                        return;
                                    }

                                    cancelTimeout();
                                    if (callback != null)
                                        callback.onExecutorFailed(errorCode, errorMessage);
                                }
                            });
                        }

                        @Override
                        public void onInitFailed() {
                            if (timedOut) {
                                return;
                            }
                            cancelTimeout();
                            // A failed init is queued again as a rewarded request that carries the
                            // bid response and callback.
                            AdLoadQueue.AdLoadRequest request = AdLoadQueue.getInstance().createRewardedRequest(adapterName, placementId, bidResponse, callback);
                            AdLoadQueue.getInstance().submitRequest(request);
                        }
                    });
        } catch (Exception | Error e) {
            e.printStackTrace();

            if (timedOut) {
                return;
            }
            cancelTimeout();
            if (callback != null)
                callback.onExecutorFailed(-1, "adapter exception");
        }
    }
}
