/*
 * Runs one mediation ad load for a single ad unit. loadAd checks its inputs, records the start
 * time, timeout, cache mode and placement id, consults SdkLimitManager, and then routes by the
 * placement's ad type to a native, interstitial, rewarded-video or banner/template loader. Each
 * loader gets a network adapter, either directly or through AdapterInvokeProxy, starts the load
 * and handles its asynchronous callback. On success the ad is tagged, checked against the
 * placement's high or low cache pool size, registered in AdPlacementManager by ad id, dispatched
 * to AdRequestExecutor, and then the ExecutorLifecycleListener hears onLoaded; otherwise it hears
 * onLoadFailed. The cancelled, finished and timeout fields are shared between the caller and these
 * callbacks: cancel suppresses delivery, load results clear timeout so isTimedOut stops reporting,
 * and finished marks requests ended by cancellation or a full pool.
 */
package com.renrafen.exercises.mediation;

import android.text.TextUtils;

import com.renrafen.exercises.SdkLimitManager;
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
import com.renrafen.exercises.ads.mediation.AdapterInvokeProxy;
import com.renrafen.exercises.ads.mediation.OnNativeLoadListener;
import com.renrafen.exercises.core.DebugUtils;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.core.TimeUtils;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.AdSource;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.log.mediationlog.MediationActionLog;
import com.renrafen.exercises.other.FirebaseLog;

import java.util.List;

/**
 * Holds the state of one load request, so a caller can poll isTimedOut and isFinished or call
 * cancel while the adapter callback is still pending; a second loadAd on the same instance
 * overwrites the start time, timeout, cache mode and placement id of the first.
 */
public class AdRequestExecutor2 {

    /**
     * Set by loadAd and read back through getAdUnitEntity.
     */
    private AdUnitEntity adUnitEntity;
    /**
     * Set only by cancel and never reset here; once true, every later load callback returns before
     * registering or dispatching the ad and before notifying the listener.
     */
    private boolean cancelled = false;
    /**
     * Wall-clock start in milliseconds, written only by loadAd; every duration tracked through
     * FirebaseLog and the isTimedOut check are measured from it.
     */
    private long requestStartTime = 0;
    /**
     * Timeout taken from the ad unit; each load callback and each missing-adapter branch sets it
     * to 0, so isTimedOut returns false once any result has come in.
     */
    private int timeout = 0;
    /**
     * Chooses the cache pool a loaded ad is counted against: 1 checks the high pool, 0 the low
     * pool, and any other value skips the pool-size check. Stays 1 until loadAd sets it.
     */
    private int cacheMode = 1;
    /**
     * Placement id from the last loadAd call; the banner path reads this field, not its local
     * copy, when initialising the adapter and when looking up banner show listeners.
     */
    private String placementId = null;
    /**
     * Becomes true in this class only when a callback finds the request cancelled or the
     * placement's cache pool already full; an ordinary successful or failed load does not set it.
     */
    private boolean finished = false;


    private int totalLoopTime = 0;

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public int getTotalLoopTime() {
        return totalLoopTime;
    }



    public int getCacheMode() {
        return cacheMode;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Only raises the flag. An adapter load that has already started keeps running, and its
        // callback later sees the flag, marks the request finished and drops the result.
        cancelled = true;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Both entities must be non-null, otherwise the listener hears onLoadFailed right away and no
     * state is recorded. The state fields are written before the SDK limit check, so even a
     * limited request has a start time and a positive timeout that isTimedOut can test.
     */
    public void loadAd(int cacheMode, MainContext mainContext, AdUnitEntity adUnitEntity, AdSize AdSize, PlacementEntity placementEntity, int position, ExecutorLifecycleListener listener) {
        if (placementEntity == null || adUnitEntity == null) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        requestStartTime = System.currentTimeMillis();
        timeout = adUnitEntity.getTimeout();
        this.cacheMode = cacheMode;
        this.placementId = placementEntity.getPlacementId();
        this.adUnitEntity = adUnitEntity;
        // When SdkLimitManager reports this placement and ad source as limited, the request fails
        // at once without touching an adapter, and timeout is left as just set.
        if (SdkLimitManager.getInstance().checkLimit(placementEntity.getPlacementId(), adUnitEntity.getAdSource())) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        // Routes by the placement's ad type: 2 loads native with nativeFlag 1, 5 loads an
        // interstitial, 3 a rewarded video, and 4 goes to loadAdUnit, which picks template native
        // or banner by the unit's own type. No other value starts a load or calls the listener.
        switch (placementEntity.getAdType()) {
            case 2:
                loadNativeAd(1, mainContext, adUnitEntity, AdSize, placementEntity, position, listener);
                break;
            case 5:
                loadInterstitialAd2(mainContext, adUnitEntity, AdSize, placementEntity, position, listener);
                break;
            case 3:
                loadRewardedVideoAd2(mainContext, adUnitEntity, AdSize, placementEntity, position, listener);
                break;
            case 4:
                loadAdUnit(mainContext, adUnitEntity, AdSize, placementEntity, position, listener);
                break;
        }
    }

    /**
     * 按广告单元类型加载模板原生广告或banner广告
     */
    public void loadAdUnit(MainContext mainContext, AdUnitEntity adUnitEntity, AdSize AdSize, PlacementEntity placementEntity, int position, ExecutorLifecycleListener listener) {
        // The null check is repeated because this method is public; a direct call that skips
        // loadAd leaves requestStartTime, timeout, cacheMode and the placementId field at their
        // earlier values.
        if (adUnitEntity == null || placementEntity == null) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }

        // Unit type 2 loads a native ad with nativeFlag 2, which later dispatches without the
        // position argument; every other unit type loads a banner. Example: placement type 4 with
        // unit type 2 reaches loadNativeAd(2, ...).
        if (adUnitEntity.getType() == 2) {
            loadNativeAd(2, mainContext, adUnitEntity, AdSize, placementEntity, position, listener);
        } else {
            loadBannerAd(mainContext, adUnitEntity, AdSize, placementEntity, position, listener);
        }
    }

    /**
     * Public, so a caller can also mark the request done; within this class it is only called with
     * true.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }


    public AdUnitEntity getAdUnitEntity() {
        return adUnitEntity;
    }

    /**
     * 加载相应placement的模板广告
     */
    public void loadNativeAd(final int nativeFlag, MainContext mainContext, AdUnitEntity adUnitEntity, AdSize AdSize, PlacementEntity placementEntity, int position, ExecutorLifecycleListener listener) {

        // nativeFlag is 1 when reached from loadAd for placement type 2, and 2 when reached from
        // loadAdUnit for placement type 4; it only changes which dispatchAd overload is used and
        // what is logged.
        Logger.logWarn("[AdRequestExecutor]", "start native cache load,nativeFlag:" + nativeFlag);

        if (adUnitEntity == null || placementEntity == null) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }

        // These values are copied into finals up front so the anonymous listeners below can still
        // use them after this method has returned.
        final String placementId = placementEntity.getPlacementId();
        final String adSource = adUnitEntity.getAdSource();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();

        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();

        final String bidRequestId = placementEntity.getBidRequestId();
        final String configSessionId = placementEntity.getConfigSessionId();

        // A null adapter for this ad source leads to the else branch at the end, which fails the
        // request synchronously.
        final AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);

        Logger.logWarn("[AdRequestExecutor]", "adapter name::::" + (adapter == null ? null : adapter.getAdapterName()) + "---source::::" + adSource);
        if (adapter != null) {
            NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",native load start,nativeFlag:" + nativeFlag);

            // This action log entry is written before the adapter is initialised and asked to
            // load; the matching success entry is written in onNativeLoadSuccess.
            MediationActionLog.getInstance().mediationActionLog(3000,
                    AdSource.getAdSourceFlag(adSource), placementId, adUnitId, networkAppId, bidRequestId, configSessionId);
            // Initialised with the local placement id, whereas the banner path passes the
            // placementId field.
            adapter.initAdapter(placementId, mainContext, adUnitEntity, null);

            Logger.logWarn("[AdRequestExecutor]", "loadTemplate====" + adapter.getAdapterName() + "---adSource:" + adSource);
            // Template events go to whatever OnNativeShowListener the default MainContext holds
            // for this placement at the moment of the event, so a listener registered after
            // loading still receives them; when none is registered the event is only logged.
            adapter.registerNativeStateListener(placementId, new OnNativeTemplateStateListener() {
                @Override
                public void onTemplateClick() {
                    NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",native click,nativeFlag:" + nativeFlag);
                    OnNativeShowListener templateListener = ((MainContext) ContextProxy.getDefaultContext()).getTemplateNativeListener(placementId);
                    if (templateListener != null) {
                        templateListener.onTemplateClick();
                    }
                    Logger.logWarn("[AdRequestExecutor]", "onTemplateClick");
                }

                @Override
                public void onTemplateError(int code, String desc) {
                    NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",native error,code:" + code + ",message:" + desc + ",nativeFlag:" + nativeFlag);
                    OnNativeShowListener templateListener = ((MainContext) ContextProxy.getDefaultContext()).getTemplateNativeListener(placementId);
                    if (templateListener != null) {
                        templateListener.onTemplateError(code, desc);
                    }
                    Logger.logWarn("[AdRequestExecutor]", "onTemplateError");
                }

                @Override
                public void onTemplateImpression() {
                    NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",native impression,nativeFlag:" + nativeFlag);
                    OnNativeShowListener templateListener = ((MainContext) ContextProxy.getDefaultContext()).getTemplateNativeListener(placementId);
                    if (templateListener != null) {
                        templateListener.onTemplateImpression();
                    }
                    Logger.logWarn("[AdRequestExecutor]", "onTemplateImpression --- listener : " + templateListener);
                }
            });

            // The adapter reports the load result through the callbacks below; each one clears
            // timeout and checks cancelled before it changes any pool or calls the listener.
            adapter.loadAdapterNativeAd(adUnitEntity, AdSize, placementEntity, position, new OnNativeLoadListener() {
                @Override
                public void onNativeLoadSuccess(List<NativeAd> list) {
                    Logger.logWarn("[AdRequestExecutor]", "onNativeLoadSuccess   get for position : " + adUnitEntity.getSortPosition());

                    // Success is logged and tracked before the cancelled check, so a result that
                    // arrives after cancel still shows up in both logs even though the ad is then
                    // dropped.
                    MediationActionLog.getInstance().mediationActionLog(3001,
                            AdSource.getAdSourceFlag(adSource), placementId, adUnitId, networkAppId, bidRequestId, configSessionId);

                    // Duration is measured from requestStartTime; for example, a load started at
                    // 1000 ms and answered at 3500 ms reports 2500. Success is tracked with status
                    // 1 and an empty message.
                    long duration = System.currentTimeMillis() - requestStartTime;
                    FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 1, "", totalLoopTime, loopTime, cachePoolFlag, concurrentNum, duration);

                    // Clearing timeout makes isTimedOut return false from here on, since a result
                    // has arrived.
                    timeout = 0;

                    if (cancelled) {
                        setFinished(true);
                        return;
                    }

                    // Only the first ad of a non-empty list is used; a null or empty list counts
                    // as a failed load.
                    if (list != null && list.size() != 0) {
                        NativeAd ad = list.get(0);
                        String adId = ad.getAdId();
                        // An empty ad id is reported through DebugUtils.postDebugCrash.
                        if (TextUtils.isEmpty(adId)) {
                            DebugUtils.postDebugCrash("adId must not be null,check that if you generate or not!");
                        }
                        // The ad takes the unit's type and ad type 2 before it is counted,
                        // registered and dispatched.
                        ad.setType(adUnitEntity.getType());
                        ad.setAdType(2);
                        // Pool check: in mode 1 the high pool, in mode 0 the low pool, is counted
                        // for this placement and compared with the configured size; on an exact
                        // match the request is marked finished and the ad is dropped without
                        // calling the listener. Example: size 3 with 3 ads cached ends here, while
                        // 2 cached lets the ad through.
                        if (cacheMode == 1) {
                            int adCacheSize = AdRequestExecutor.getInstance().countInHighPool(placementId);
                            if (adCacheSize == MediationConfigCache.getInstance().getHighCacheSize(placementId)) {
                                //广告数量已经达到
                                setFinished(true);
                                return;
                            }
                        } else if (cacheMode == 0) {
                            int adCacheSize = AdRequestExecutor.getInstance().countInLowPool(placementId);
                            if (adCacheSize == MediationConfigCache.getInstance().getLowCacheSize(placementId)) {
                                //广告数量已经达到
                                setFinished(true);
                                return;
                            }
                        }
                        // Both branches register the ad by its id; flag 2 dispatches by sort
                        // position alone, flag 1 also passes the caller's position.
                        if (2 == nativeFlag) {
                            AdPlacementManager.getInstance().addNativePlacementSourceByAdId(adId, ad);
                            AdRequestExecutor.getInstance().dispatchAd(adUnitEntity.getCachePoolFlag(), AdSize, placementEntity, adUnitEntity.getSortPosition(), ad);
                        } else {
                            AdPlacementManager.getInstance().addNativePlacementSourceByAdId(adId, ad);
                            AdRequestExecutor.getInstance().dispatchAd(adUnitEntity.getCachePoolFlag(), AdSize, placementEntity, position, adUnitEntity.getSortPosition(), ad);
                        }
                        NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",native load success,nativeFlag:" + nativeFlag);

                        // The listener hears onLoaded only after the ad has been registered and
                        // dispatched.
                        if (listener != null) {
                            listener.onLoaded();
                            return;
                        }
                    } else {
                        // A null or empty list is reported as a failure, without Firebase
                        // tracking.
                        if (listener != null) {
                            listener.onLoadFailed();
                            return;
                        }
                    }
                }

                @Override
                public void onNativeLoadFailed(int error, String msg) {
                    Logger.logWarn("[AdRequestExecutor]", "onNativeLoadFailed  get for position : " + adUnitEntity.getSortPosition());

                    timeout = 0;

                    // A failure after cancel is neither logged nor tracked, unlike a success,
                    // which is tracked before this check.
                    if (cancelled) {
                        setFinished(true);
                        return;
                    }

                    NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",native load failed，nativeFlag:" + nativeFlag);

                    // The error code is prefixed to the message without a separator, so code 3
                    // with message "no fill" is tracked as "3no fill", with status 0.
                    msg = error + msg;
                    long duration = System.currentTimeMillis() - requestStartTime;
                    FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 0, msg, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, duration);

                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                }
            });
        } else {
            // No adapter for this source: the request fails synchronously, or after cancel is only
            // marked finished; nothing is tracked through FirebaseLog.
            Logger.logWarn("[AdRequestExecutor]", "adapter null get for position : " + adUnitEntity.getSortPosition());
            timeout = 0;

            if (cancelled) {
                setFinished(true);
                return;
            }

            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }


    /**
     * 加载banner广告单元
     */
    private void loadBannerAd(MainContext context, final AdUnitEntity adUnitEntity, final AdSize AdSize,
                              final PlacementEntity placementEntity, int position, final ExecutorLifecycleListener listener) {
        // Entities are used without a null check here because loadAdUnit has already checked them;
        // the values are copied into finals for the listener below.
        final String adSource = adUnitEntity.getAdSource();
        final String placementId = placementEntity.getPlacementId();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();

        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();

        final String bidRequestId = placementEntity.getBidRequestId();
        final String configSessionId = placementEntity.getConfigSessionId();

        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);

        if (adapter != null) {
            NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",banner load start");
            MediationActionLog.getInstance().mediationActionLog(3000,
                    AdSource.getAdSourceFlag(adSource), placementId, adUnitId, networkAppId, bidRequestId, configSessionId);
            // Passes the placementId field set by loadAd rather than the local placement id, so
            // this path relies on loadAd having run for the same placement.
            adapter.initAdapter(this.placementId, context, adUnitEntity, null);
            // A successful load is handed to handleBannerAdLoaded; errors, clicks and impressions
            // are handled inline.
            adapter.loadAdapterBannerAd(adUnitEntity, AdSize, placementEntity, null, new OnBannerAdListener() {
                @Override
                public void onAdLoaded(BannerAd bannerAd) {
                    handleBannerAdLoaded(bannerAd, adSource, placementId, adUnitId, networkAppId, bidRequestId, configSessionId,
                            totalLoopTime, loopTime, cachePoolFlag, concurrentNum, adUnitEntity, AdSize, placementEntity, listener);
                }

                @Override
                public void onAdError(int code, String msg) {
                    // Same order as native failures: clear timeout, stop if cancelled, then log,
                    // track and notify the listener.
                    timeout = 0;

                    if (cancelled) {
                        setFinished(true);
                        return;
                    }

                    NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",banner load error,code:" + code + ",message:" + msg);

                    // Code and message are joined without a separator before tracking with status
                    // 0.
                    msg = code + msg;
                    long duration = System.currentTimeMillis() - requestStartTime;
                    FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 0, msg, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, duration);

                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                }

                @Override
                public void onAdClick() {
                    // Click and impression callbacks ignore cancelled; they look up the banner
                    // show listener by the placementId field and do nothing when the default
                    // context or that listener is null.
                    MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
                    if (mainContext == null) {
                        return;
                    }
                    NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",banner click");
                    OnBannerShowListener listener = mainContext.getBannerShowListener(AdRequestExecutor2.this.placementId);
                    if (listener != null) {
                        listener.onBannerClick();
                    }
                }

                @Override
                public void onAdImpression() {
                    MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
                    if (mainContext == null) {
                        return;
                    }
                    NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",banner impression");

                    OnBannerShowListener listener = mainContext.getBannerShowListener(AdRequestExecutor2.this.placementId);
                    if (listener != null) {
                        listener.onBannerImpression();
                    }
                }
            });
        } else {
            // No adapter: fail synchronously. A cancelled request returns here without being
            // marked finished.
            timeout = 0;

            if (cancelled) {
                return;
            }

            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }

    /**
     * Handles a loaded banner. Success is logged and tracked first; then, unless cancelled, the ad
     * is checked and tagged, passed through the same pool-size check as native ads, registered and
     * dispatched before onLoaded. A null bannerAd is reported to the listener as a failure.
     */
    private void handleBannerAdLoaded(BannerAd bannerAd, String adSource, String placementId, String adUnitId, String networkAppId, String bidRequestId,
                                      String configSessionId, int totalLoopTime, int loopTime, int cachePoolFlag,
                                      int concurrentNum, AdUnitEntity adUnitEntity, AdSize AdSize, PlacementEntity placementEntity,
                                      ExecutorLifecycleListener listener) {
        MediationActionLog.getInstance().mediationActionLog(3001,
                AdSource.getAdSourceFlag(adSource), placementId, adUnitId, networkAppId, bidRequestId, configSessionId);

        long duration = System.currentTimeMillis() - requestStartTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 1, "", totalLoopTime, loopTime, cachePoolFlag, concurrentNum, duration);

        timeout = 0;

        if (cancelled) {
            setFinished(true);
            return;
        }

        if (bannerAd != null) {
            // An empty ad id or network source name is reported through DebugUtils.postDebugCrash.
            String adId = bannerAd.getAdId();
            String networkSourceName = bannerAd.getNetworkSourceName();
            if (TextUtils.isEmpty(adId)) {
                DebugUtils.postDebugCrash("adId must not be null,check that if you generate or not!");
            }
            if (TextUtils.isEmpty(networkSourceName)) {
                DebugUtils.postDebugCrash("networkSourceName must not be null,check that if you generate or not!");
            }
            // Ad type 4 and the requested AdSize are set on the ad before it is counted and
            // dispatched.
            bannerAd.setType(adUnitEntity.getType());
            bannerAd.setAdType(4);
            bannerAd.setAdSize(AdSize);


            // Pool check as in loadNativeAd: only an exact match with the configured size stops
            // the request.
            if (cacheMode == 1) {
                int adCacheSize = AdRequestExecutor.getInstance().countInHighPool(placementId);
                if (adCacheSize == MediationConfigCache.getInstance().getHighCacheSize(placementId)) {
                    //广告数量已经达到
                    setFinished(true);
                    return;
                }
            } else if (cacheMode == 0) {
                int adCacheSize = AdRequestExecutor.getInstance().countInLowPool(placementId);
                if (adCacheSize == MediationConfigCache.getInstance().getLowCacheSize(placementId)) {
                    //广告数量已经达到
                    setFinished(true);
                    return;
                }
            }

            AdPlacementManager.getInstance().addBannerPlacementSourceByAdId(bannerAd.getAdId(), bannerAd);
            // Banner ads are dispatched by sort position without the caller's position.
            AdRequestExecutor.getInstance().dispatchAd(adUnitEntity.getCachePoolFlag(), AdSize, placementEntity, adUnitEntity.getSortPosition(), bannerAd);
            NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",banner load success");

            if (listener != null) {
                listener.onLoaded();
                return;
            }
        } else {
            if (listener != null) {
                listener.onLoadFailed();
                return;
            }
        }
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd2(final MainContext context, final AdUnitEntity adUnitEntity,
                                    final AdSize AdSize, final PlacementEntity placementEntity, final int position, final ExecutorLifecycleListener listener) {

        // Here the adapter is resolved inside AdapterInvokeProxy, and no mediation action log
        // entries are written on this path; the entities are dereferenced without a check because
        // loadAd has already checked them.
        final String placementId = placementEntity.getPlacementId();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();

        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();

        NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",interstitial load start");
        AdapterInvokeProxy.getInstance().loadInterstitialAd(context, placementEntity, adUnitEntity, new OnInterstitialLoadListener() {
            @Override
            public void onInterstitialLoadFailed(int code, String msg) {
                Logger.logWarn("[AdRequestExecutor]", "loadInterstitial load  failed");
                timeout = 0;

                if (cancelled) {
                    setFinished(true);
                    return;
                }
                NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",interstitial load failed,code:" + code + ",message:" + msg);

                // On this path the listener is notified before the failure is tracked.
                if (listener != null) {
                    listener.onLoadFailed();
                }

                msg = code + msg;
                long duration = System.currentTimeMillis() - requestStartTime;
                FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 0, msg, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, duration);
            }

            @Override
            public void onInterstitialLoadSuccess(final InterstitialAd interstitialAd) {
                // Tracked as a success before the cancelled check, as in the native path.
                long duration = System.currentTimeMillis() - requestStartTime;
                FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 1, "", totalLoopTime, loopTime, cachePoolFlag, concurrentNum, duration);

                Logger.logWarn("[AdRequestExecutor]", "loadInterstitial load  success");
                timeout = 0;

                if (cancelled) {
                    setFinished(true);
                    return;
                }

                if (interstitialAd != null) {
                    String adId = interstitialAd.getAdId();
                    String networkSourceName = interstitialAd.getNetworkSourceName();
                    if (TextUtils.isEmpty(adId)) {
                        DebugUtils.postDebugCrash("adId must not be null,check that if you generate or not!");
                    }
                    if (TextUtils.isEmpty(networkSourceName)) {
                        DebugUtils.postDebugCrash("networkSourceName must not be null,check that if you generate or not!");
                    }
                    // Only ad type 5 is set; the unit type is not copied onto interstitial ads.
                    interstitialAd.setAdType(5);
                    // This path stops when the pool count is at or above the configured size, so
                    // an over-full pool also drops the ad; for example, size 2 with 3 cached ends
                    // here.
                    if (cacheMode == 1) {
                        int adCacheSize = AdRequestExecutor.getInstance().countInHighPool(placementId);
                        if (adCacheSize >= MediationConfigCache.getInstance().getHighCacheSize(placementId)) {
                            //广告数量已经达到
                            setFinished(true);
                            return;
                        }
                    } else if (cacheMode == 0) {
                        int adCacheSize = AdRequestExecutor.getInstance().countInLowPool(placementId);
                        if (adCacheSize >= MediationConfigCache.getInstance().getLowCacheSize(placementId)) {
                            //广告数量已经达到
                            setFinished(true);
                            return;
                        }
                    }
                    AdPlacementManager.getInstance().addInterstitialPlacementSourceByAdId(adId, interstitialAd);
                    // Dispatched with both the caller's position and the unit's sort position.
                    AdRequestExecutor.getInstance().dispatchAd(adUnitEntity.getCachePoolFlag(), AdSize, placementEntity, position, adUnitEntity.getSortPosition(), interstitialAd);
                    NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",interstitial load success");

                    if (listener != null) {
                        listener.onLoaded();
                        return;
                    }
                } else {
                    if (listener != null) {
                        listener.onLoadFailed();
                        return;
                    }
                }
            }
        });
    }

    /**
     * 加载激励视频
     */
    public void loadRewardedVideoAd2(final MainContext context, final AdUnitEntity adUnitEntity, final AdSize AdSize, final PlacementEntity placementEntity, final int position, final ExecutorLifecycleListener listener) {

        // Follows the interstitial flow through AdapterInvokeProxy, with its own pool check and ad
        // type 3.
        final String placementId = placementEntity.getPlacementId();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();

        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();

        NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",reward load start");
        AdapterInvokeProxy.getInstance().loadRewardedVideoAd(context, placementEntity, adUnitEntity, new OnRewardedVideoLoadListener() {
            @Override
            public void onLoadFailed(int code, String msg) {
                // Failure order: clear timeout, stop if cancelled, then log, track and notify the
                // listener.
                timeout = 0;

                if (cancelled) {
                    setFinished(true);
                    return;
                }

                NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",reward load failed,code:" + code + ",message:" + msg);

                msg = code + msg;
                long duration = System.currentTimeMillis() - requestStartTime;
                FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 0, msg, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, duration);

                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
                // Tracked as a success before the cancelled check, so late results are still
                // recorded.
                long duration = System.currentTimeMillis() - requestStartTime;
                FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 1, "", totalLoopTime, loopTime, cachePoolFlag, concurrentNum, duration);

                timeout = 0;
                if (cancelled) {
                    setFinished(true);
                    return;
                }

                if (rewardedVideoAd != null) {
                    String adId = rewardedVideoAd.getAdId();
                    String networkSourceName = rewardedVideoAd.getNetworkSourceName();
                    if (TextUtils.isEmpty(adId)) {
                        DebugUtils.postDebugCrash("adId must not be null,check that if you generate or not!");
                    }
                    if (TextUtils.isEmpty(networkSourceName)) {
                        DebugUtils.postDebugCrash("networkSourceName must not be null,check that if you generate or not!");
                    }
                    rewardedVideoAd.setAdType(3);
                    // As for native and banner ads, only an exact match with the configured pool
                    // size drops the ad here.
                    if (cacheMode == 1) {
                        int adCacheSize = AdRequestExecutor.getInstance().countInHighPool(placementId);
                        if (adCacheSize == MediationConfigCache.getInstance().getHighCacheSize(placementId)) {
                            //广告数量已经达到
                            setFinished(true);
                            return;
                        }
                    } else if (cacheMode == 0) {
                        int adCacheSize = AdRequestExecutor.getInstance().countInLowPool(placementId);
                        if (adCacheSize == MediationConfigCache.getInstance().getLowCacheSize(placementId)) {
                            //广告数量已经达到
                            setFinished(true);
                            return;
                        }
                    }
                    // Registered through addRewardedVideoPlacementSource, then dispatched with
                    // both position and sort position.
                    AdPlacementManager.getInstance().addRewardedVideoPlacementSource(adId, rewardedVideoAd);
                    AdRequestExecutor.getInstance().dispatchAd(adUnitEntity.getCachePoolFlag(), AdSize, placementEntity, position, adUnitEntity.getSortPosition(), rewardedVideoAd);
                    NoxLog.logSdk("[AdRequestExecutor]work for pid:" + placementId + ",reward load success");

                    if (listener != null) {
                        listener.onLoaded();
                        return;
                    }
                } else {
                    if (listener != null) {
                        listener.onLoadFailed();
                        return;
                    }
                }

            }
        });
    }

    /**
     * 广告请求是否timeout
     */
    public boolean isTimedOut() {
        // A timeout of 0 or less, whether configured that way or cleared by a load result, never
        // counts as timed out; otherwise the answer is the negation of TimeUtils.isInPeriod for
        // the start time and timeout recorded by loadAd.
        if (timeout <= 0) {
            return false;
        }
        return !TimeUtils.isInPeriod(requestStartTime, timeout);
    }

}
