/*
 * Keeps one preloaded ad per placement id for each of four formats (banner, native, interstitial
 * and rewarded video). It loads them through MediationManagerExecutor, retries failures on a
 * main-looper Handler and hands cached ads out as clones. A public fetch sets a per-placement
 * loading flag, runs the pre-bid step, and then starts the executor load. That load's callback
 * either stores the ad, resets the retry bookkeeping and fires any wait listener, or schedules a
 * retry on one of two schedules chosen by source name: a fixed 3 s delay capped at three retries,
 * or a doubling delay with no cap. hasAvailableAd checks a cached ad against its adapter and
 * reloads it when it is missing or stale. The two show methods pull the cached ad, start a 125 s
 * watchdog and refetch once the ad closes or errors; all state sits in plain HashMaps of this
 * single instance, keyed by placement id, with no locking.
 */
package com.renrafen.exercises.rcconfig;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.ads.bid.BidContext;
import com.renrafen.exercises.ads.bidding.BiddingManager;
import com.renrafen.exercises.ads.configration.AdUnitManager;
import com.renrafen.exercises.ads.entity.BannerAd;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.listener.OnBidResponseListener;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.ads.mediation.OnAdapterVideoShowListener;
import com.renrafen.exercises.ads.rewarded.RewardedContext;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.crazycache.entity.ConfigRequestTempEntity;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.entity.SDKBidResponseEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnAdCacheStartListener;
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnInterstitialShowListener;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.export.listener.OnRewardedVideoShowListener;
import com.renrafen.exercises.export.listener.OnWaitListener;
import com.renrafen.exercises.mediation.ExecutorCallback;
import com.renrafen.exercises.mediation.MediationManagerExecutor;
import com.renrafen.exercises.other.FirebaseLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Every map below is keyed by placement id, and all formats share the wait listeners, the show
 * flags and the retry handler, so one placement id used for two formats shares those entries.
 */
public class ThirdSpecialMediationManagerHelper {
    private static final String TAG = "[ThirdSpecialManagerHelper]";
    private static final String MEDIATION_ADAPTER_SUFFIX = "Mediation";
    private static final String MEDIATION_NETWORK_WRAP_SUFFIX = "Mediation";

    /**
     * Lazily created single instance; getInstance has no synchronization, so its null check and
     * assignment are not atomic across threads.
     */
    private static ThirdSpecialMediationManagerHelper instance;

    public static ThirdSpecialMediationManagerHelper getInstance() {
        if (instance == null) {
            instance = new ThirdSpecialMediationManagerHelper();
        }
        return instance;
    }

    private void registerApplicationLifecycle() {
        MainContext noxContext = (MainContext) ContextProxy.getDefaultContext();
        if (noxContext == null) {
            return;
        }

        noxContext.getContext();
    }

    /**
     * Banner cache holding one BannerAd per placement id. A slot is set to null rather than
     * removed once pulled or found invalid, so containsKey alone does not mean an ad is ready.
     */
    private Map<String, BannerAd> bannerAdMap = new HashMap<>();
    /**
     * Banner retry count for the current run of failures. It is reset to 0 on success and, on the
     * fixed schedule, once the third retry has also failed.
     */
    private Map<String, Integer> bannerRetryTimeMap = new HashMap<>();
    /**
     * Milliseconds actually measured between scheduling a banner retry and that retry running; the
     * next retry load reads it and reports it to tracking.
     */
    private Map<String, Long> retryBannerIntervalMap = new HashMap<>();
    /**
     * Current doubling delay in seconds for the uncapped banner schedule. An absent key means the
     * first delay is 2 s, and a success stores 1 so the next failure again waits 2 s.
     */
    private Map<String, Integer> bannerRetryIntervalMap = new HashMap<>();
    /**
     * True while a banner load is in flight or a retry is pending for the placement; the
     * six-argument fetchBanner drops calls while it is true.
     */
    private Map<String, Boolean> bannerLoadState = new HashMap<>();
    /**
     * At most one OnWaitListener per placement id, shared by all four formats. waitAdForSuccess
     * replaces any earlier one, and it is called and removed after the next successful load of any
     * format for that id.
     */
    private Map<String, OnWaitListener> adWaitListeners = new HashMap<>();

    private Map<String, NativeAd> nativeAdMap = new HashMap<>();
    private Map<String, Integer> nativeRetryTimeMap = new HashMap<>();
    private Map<String, Long> retryNativeIntervalMap = new HashMap<>();
    private Map<String, Integer> nativeRetryIntervalMap = new HashMap<>();
    private Map<String, Boolean> nativeLoadState = new HashMap<>();

    private Map<String, InterstitialAd> interstitialAdMap = new HashMap<>();
    private Map<String, Boolean> interstitialLoadState = new HashMap<>();
    /**
     * Runs every scheduled retry on the main looper, so each retry's fetch starts on the main
     * thread.
     */
    private Handler thirdLoadHandler = new Handler(Looper.getMainLooper());
    private Map<String, Integer> interstitialRetryTimeMap = new HashMap<>();
    private Map<String, Long> retryInterstitialIntervalMap = new HashMap<>();
    private Map<String, Integer> interstitialRetryIntervalMap = new HashMap<>();
    /**
     * True while an uncapped interstitial retry is pending; a further failure in that window is
     * only tracked, not rescheduled.
     */
    private Map<String, Boolean> interstitialRetryStateMap = new HashMap<>();

    private Map<String, RewardedVideoAd> rewardedVideoAdMap = new HashMap<>();
    private Map<String, Boolean> rewardedVideoLoadState = new HashMap<>();
    private Map<String, Integer> rewardedVideoRetryTimeMap = new HashMap<>();
    private Map<String, Long> retryRewardedVideoIntervalMap = new HashMap<>();
    private Map<String, Integer> rewardedVideoRetryIntervalMap = new HashMap<>();
    /**
     * Rewarded-video twin of interstitialRetryStateMap, guarding the uncapped rewarded schedule
     * the same way.
     */
    private Map<String, Boolean> rewardedVideoRetryStateMap = new HashMap<>();

    /**
     * Set true when a show begins and false on close, error, missing ad or adapter, or watchdog
     * timeout; it is read only through getAdShowState.
     */
    private Map<String, Boolean> adShowState = new HashMap<>();

    /**
     * One watchdog per format rather than per placement; each start stores the new timer here,
     * replacing the reference.
     */
    private CountDownTimer interstitialShowCountDownTimer;

    private CountDownTimer rewardShowCountDownTimer;

    /**
     * Returns the stored show flag only in strict mode. Outside strict mode it always returns
     * false, so the guards in reloadInterstitialAd and reloadRewardedVideoAd never block; an
     * absent key also gives false.
     */
    private boolean getAdShowState(String placementId) {
        if (!Noxmobi.getInstance().getNoxmobiOptions().isStrictMode()) {
            return false;
        }

        if (adShowState.containsKey(placementId)) {
            return adShowState.get(placementId);
        }
        return false;
    }

    /**
     * Starts the interstitial watchdog. After 125 000 ms with no cancel, it resets the adapter for
     * the branch and clears the show flag, so a show that never reports close does not leave the
     * placement marked as showing. The 60 000 ms tick interval has no effect because onTick is
     * empty.
     */
    public void startInterstitialShowWatcher(final String placementId, final String branch) {
        interstitialShowCountDownTimer = new CountDownTimer(125000, 60000) {
            @Override
            public void onFinish() {
                NoxLog.logSdk(TAG + " work for pid:" + placementId + ",show timeout,thinking close,reset state.");
                // The adapter key comes from adapterNameWrapper, not wrapMediationNetwork as in
                // the show methods, so one branch name is remapped before the suffix is added.
                AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(adapterNameWrapper(branch));
                if (abstractAdapter != null) {
                    abstractAdapter.resetAdapter();
                }
                setAdShowState(placementId, false);
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };
        interstitialShowCountDownTimer.start();
    }

    /**
     * Stops the interstitial timer held in the field; does nothing when none was ever started.
     */
    public void cancelInterstitialShowWatcher() {
        if (interstitialShowCountDownTimer != null) {
            interstitialShowCountDownTimer.cancel();
        }
    }

    /**
     * Rewarded twin of the interstitial watchdog. Its own field lets the two formats time out
     * independently, with the same 125 000 ms timeout, adapter reset and show-flag clear.
     */
    public void startRewardShowWatcher(final String placementId, final String branch) {
        rewardShowCountDownTimer = new CountDownTimer(125000, 60000) {
            @Override
            public void onFinish() {
                NoxLog.logSdk(TAG + " work for pid:" + placementId + ",show timeout,thinking close,reset state.");
                AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(adapterNameWrapper(branch));
                if (abstractAdapter != null) {
                    abstractAdapter.resetAdapter();
                }
                setAdShowState(placementId, false);
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };
        rewardShowCountDownTimer.start();
    }

    /**
     * Stops the rewarded timer held in the field; does nothing when none was ever started.
     */
    public void cancelRewardShowWatcher() {
        if (rewardShowCountDownTimer != null) {
            rewardShowCountDownTimer.cancel();
        }
    }

    private void setAdShowState(String placementId, boolean isShow) {
        adShowState.put(placementId, isShow);
    }

    private BannerAd getBannerAd(String placementId) {
        if (bannerAdMap.containsKey(placementId)) {
            return bannerAdMap.get(placementId);
        }
        return null;
    }

    /**
     * Returns the banner retry count, seeding the map with 0 on first read so callers can
     * increment it without a missing-key check.
     */
    private int getBannerRetryTime(String placementId) {
        int retryTime = 0;
        if (bannerRetryTimeMap.containsKey(placementId)) {
            retryTime = bannerRetryTimeMap.get(placementId);
        } else {
            bannerRetryTimeMap.put(placementId, retryTime);
        }
        return retryTime;
    }

    /**
     * Returns the last measured banner retry gap in milliseconds, seeding 0 on first read; a first
     * load that is not a retry never calls this.
     */
    private long getBannerRetryInterval(String placementId) {
        long retryInterval = 0;
        if (retryBannerIntervalMap.containsKey(placementId)) {
            retryInterval = retryBannerIntervalMap.get(placementId);
        } else {
            retryBannerIntervalMap.put(placementId, retryInterval);
        }
        return retryInterval;
    }

    /**
     * An absent key means not loading, so a placement never fetched before passes the gate.
     */
    private boolean isBannerAdLoading(String placementId) {
        if (bannerLoadState.containsKey(placementId)) {
            return bannerLoadState.get(placementId);
        }
        return false;
    }

    private void setBannerLoadState(String placementId, Boolean isloading) {
        bannerLoadState.put(placementId, isloading);
    }

    /**
     * Fires and then removes the wait listener for the placement; an empty or null id is ignored.
     * The removal runs even when no listener was registered, so each registration fires at most
     * once.
     */
    private void waittingAdCallback(String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            OnWaitListener waitListener = getAdWaitListener(placementId);
            if (waitListener != null) {
                waitListener.waitBack(placementId);
            }
            removeAdWaitListener(placementId);
        }
    }

    /**
     * Builds the adapter key used by hasAvailableAd and the show methods by appending the suffix;
     * for example, network "X" becomes "XMediation", and a null network becomes "nullMediation".
     */
    private String wrapMediationNetwork(String network) {
        return network + MEDIATION_NETWORK_WRAP_SUFFIX;
    }

    /**
     * Performs one load once the pre-bid step has answered. The loading flag is already true on
     * entry; it is cleared on success, when the fixed-delay cap is reached, or just before a
     * scheduled retry refetches.
     */
    public void fetchBanner(final String placementId, final String source, final AdSize adSize, final SDKBidResponseEntity bidResponseEntity, final int nativeType, final OnAdCacheStartListener adCacheStartListener, final boolean isRetryLoad) {
        NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third banner load start");

        int retryTime = 0;
        long retryInterval = 0;
        // Retry statistics are read only for retry loads, so a first load reports count 0 and gap
        // 0 to tracking.
        if (isRetryLoad) {
            retryTime = getBannerRetryTime(placementId);
            retryInterval = getBannerRetryInterval(placementId);
        }
        AdUnitEntity adUnitEntity = MediationConfigCache.getInstance().getThirdAdUnit(placementId, source);
        // Ad unit id used only for tracking; it is empty when the config cache has no unit for
        // this placement and source.
        final String finalSourceId = adUnitEntity != null ? adUnitEntity.getAdUnitId() : "";
        // Status -1 marks a request start; the callbacks report 0 for failure and 1 for success,
        // each with the elapsed milliseconds since startLoad.
        FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, -1, isRetryLoad, retryTime, retryInterval, 0, "");
        final long startLoad = System.currentTimeMillis();
        final MediationManagerExecutor executor = new MediationManagerExecutor();
        // Copied into finals so the anonymous callback reports the values read at request time,
        // even if a later retry changes the maps.
        final int finalRetryTime = retryTime;
        final long finalRetryInterval = retryInterval;
        executor.loadBanner(source, adSize, placementId, bidResponseEntity, isRetryLoad, new ExecutorCallback<BannerAd>() {
            @Override
            public void onExecutorFailed(int code, String message) {
                NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third load banner error, code:" + code + ",message:" + message);
                long endLoad = System.currentTimeMillis();
                long spendTime = endLoad - startLoad;
                // The reason is an int followed by String concatenation, so code 3 with message
                // "no fill" is tracked as "3no fill".
                FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, 0, isRetryLoad, finalRetryTime, finalRetryInterval, spendTime, code + message);
                MainContext noxContext = (MainContext) ContextProxy.getDefaultContext();
                if (noxContext != null) {
                    // The placement's banner show listener hears about every failed attempt,
                    // retries included, not only the last one.
                    OnBannerShowListener bannerCallback = noxContext.getBannerShowListener(placementId);
                    if (bannerCallback != null) {
                        bannerCallback.onBannerError(code, message);
                    }
                }
                // The loading flag stays true here; the chosen retry path clears it either when it
                // gives up or right before its delayed refetch.
                ThirdSpecialMediationManagerHelper.this.loadBannerRetry(placementId, source, adSize, nativeType);
            }

            @Override
            public void onExecutorSuccess(BannerAd adEntity) {
                NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third load success -- banner:" + adEntity);
                if (adEntity != null) {
                    long endLoad = System.currentTimeMillis();
                    long spendTime = endLoad - startLoad;
                    FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, 1, isRetryLoad, finalRetryTime, finalRetryInterval, spendTime, "");
                    // The requested size is stored on the ad before caching, so clones handed out
                    // by pullBannerAd carry it.
                    adEntity.setAdSize(adSize);
                    bannerAdMap.put(placementId, adEntity);
                    // Success ends the failure run by zeroing the count, clearing the flag and
                    // resetting the doubling delay. Only then is the wait listener fired, so it
                    // already sees the cached ad.
                    bannerRetryTimeMap.put(placementId, 0);
                    setBannerLoadState(placementId, false);
                    resetMaxBannerAdRetryInterval(placementId);
                    waittingAdCallback(placementId);
                } else {
                    long endLoad = System.currentTimeMillis();
                    long spendTime = endLoad - startLoad;
                    // A success callback with a null ad is tracked as a failure and retried the
                    // same way, but the show listener is not told.
                    FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, 0, isRetryLoad, finalRetryTime, finalRetryInterval, spendTime, "-1adEntity is null");
                    ThirdSpecialMediationManagerHelper.this.loadBannerRetry(placementId, source, adSize, nativeType);
                }
            }
        });
    }

    /**
     * Chooses the retry schedule by source. The two source names in the literals take the uncapped
     * doubling delay; every other source, null included, takes the fixed 3 s delay capped at three
     * retries.
     */
    private void loadBannerRetry(String placementId, String source, AdSize adSize, int nativeType) {
        if (!"AppLovin".equals(source) && !"MoPub".equals(source)) {
            mediationBannerRetry(placementId, source, adSize, nativeType);
        } else {
            maxBannerRetry(placementId, source, adSize, nativeType);
        }
    }

    /**
     * Fixed schedule. Starting from count 0, failures bump it to 1, 2 and 3, and each schedules a
     * fetch 3000 ms later. The fourth failure reads 3, resets the count to 0, clears the loading
     * flag and stops, leaving the next outside fetch to begin a fresh run.
     */
    private void mediationBannerRetry(final String placementId, final String branch, final AdSize adSize, final int nativeType) {
        final long startRetry = System.currentTimeMillis();
        int retryTime = getBannerRetryTime(placementId);
        NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third load retry ready,retry time:" + retryTime);
        if (retryTime == 3) {
            bannerRetryTimeMap.put(placementId, 0);
            setBannerLoadState(placementId, false);
            return;
        }
        retryTime++;

        bannerRetryTimeMap.put(placementId, retryTime);

        // The field is set at construction; this only rebuilds the handler if it was ever cleared.
        if (thirdLoadHandler == null) {
            thirdLoadHandler = new Handler(Looper.getMainLooper());
        }
        thirdLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                long endRetry = System.currentTimeMillis();
                long intervalTime = endRetry - startRetry;
                // Stores the real gap, which can exceed 3000 ms when the main thread is busy; the
                // retry fetch below reports it to tracking.
                retryBannerIntervalMap.put(placementId, intervalTime);

                // Cleared first because the six-argument fetchBanner returns at once while the
                // flag is true; passing true marks the load as a retry for tracking.
                setBannerLoadState(placementId, false);
                fetchBanner(placementId, branch, adSize, nativeType, null, true);
            }
        }, 3000L);


    }

    /**
     * Uncapped schedule. The first delay is 2 s, and each later failure doubles the stored seconds
     * (2, 4, 8, 16, ...) until a success stores 1, which makes the next delay 2 s again. The
     * loading flag stays true until the delayed fetch runs.
     */
    private void maxBannerRetry(final String placementId, final String branch, final AdSize adSize, final int nativeType) {
        final long startRetry = System.currentTimeMillis();
        int retryInterval = 2;
        if (bannerRetryIntervalMap.containsKey(placementId)) {
            retryInterval = bannerRetryIntervalMap.get(placementId) * 2;// retry interval doubles: 2s 4s 8s
        }
        bannerRetryIntervalMap.put(placementId, retryInterval);

        if (thirdLoadHandler == null) {
            thirdLoadHandler = new Handler(Looper.getMainLooper());
        }
        thirdLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike the fixed schedule, the count is bumped when the retry runs rather than
                // when it is scheduled, and it never stops retries here.
                int retryTimes = getBannerRetryTime(placementId);
                retryTimes++;
                bannerRetryTimeMap.put(placementId, retryTimes);

                long endRetry = System.currentTimeMillis();
                long intervalTime = endRetry - startRetry;
                retryBannerIntervalMap.put(placementId, intervalTime);

                setBannerLoadState(placementId, false);
                fetchBanner(placementId, branch, adSize, nativeType, null, true);
            }
        }, (retryInterval * 1000));
    }

    /**
     * Touches only placements that have used the doubling schedule. Storing 1 instead of removing
     * the key makes the next failure compute 1 * 2 = 2 s.
     */
    private void resetMaxBannerAdRetryInterval(String placementId) {
        if (bannerRetryIntervalMap.containsKey(placementId)) {
            bannerRetryIntervalMap.put(placementId, 1);
        }
    }

    /**
     * Refetches with the size and native type from the cached request entity, as a first load;
     * with no such entity nothing is requested.
     */
    private void reloadBannerAd(String source, String placementId) {
        ConfigRequestTempEntity cacheObject = MediationConfigCache.getInstance().getTempEntity(placementId);
        if (cacheObject != null) {
            this.fetchBanner(placementId, source, cacheObject.getAdSize(), cacheObject.getNativeType(), null);
        }
    }

    /**
     * Public gate for a banner load. It returns early while a load or retry is pending, otherwise
     * sets the flag and runs the pre-bid step with format code 1. Both bid outcomes proceed to the
     * load, so a failed or skipped bid only means a null or partial bid entity.
     */
    public void fetchBanner(String placementId, String source, AdSize adSize, int nativeType, OnAdCacheStartListener callBack, boolean isRetryLoad) {
        if (isBannerAdLoading(placementId)) {
            NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third banner loading,return");
            return;
        }
        setBannerLoadState(placementId, true);
        preBidForMoPub(1, source, placementId, adSize, new OnBidResponseListener() {
            @Override
            public void onSuccess(SDKBidResponseEntity entity) {
                ThirdSpecialMediationManagerHelper.this.fetchBanner(placementId, source, adSize, entity, nativeType, callBack, isRetryLoad);
            }

            @Override
            public void onFailed(SDKBidResponseEntity entity, int code, String message) {
                ThirdSpecialMediationManagerHelper.this.fetchBanner(placementId, source, adSize, entity, nativeType, callBack, isRetryLoad);
            }
        });

    }

    /**
     * First-load shorthand that passes isRetryLoad as false.
     */
    public void fetchBanner(String placementId, String source, AdSize adSize, int nativeType, OnAdCacheStartListener callBack) {
        fetchBanner(placementId, source, adSize, nativeType, callBack, false);
    }

    /**
     * Hands out a clone of the cached banner, empties the slot, then starts a refill using the
     * cached request entity's placement id, size and native type plus the cached source. It
     * returns null, and starts nothing, when the slot is absent or empty.
     */
    public BannerAd pullBannerAd(String placementId) {
        BannerAd bannerAd = null;
        if (bannerAdMap.containsKey(placementId)) {
            BannerAd baseEntity = bannerAdMap.get(placementId);
            if (baseEntity != null) {
                bannerAd = (BannerAd) baseEntity.clone();

                // Null instead of remove, so later checks treat an emptied slot the same as one
                // that was never filled.
                bannerAdMap.put(placementId, null);

                ConfigRequestTempEntity cacheObject = MediationConfigCache.getInstance().getTempEntity(placementId);
                String source = MediationConfigCache.getInstance().getAdSource(placementId);
                // Without a cached request entity the clone is still returned, but no refill
                // starts.
                if (cacheObject != null) {
                    this.fetchBanner(cacheObject.getPlacementId(), source, cacheObject.getAdSize(), cacheObject.getNativeType(), null);
                }
            }
        }
        return bannerAd;
    }

    /**
     * Empty or null ids are ignored; the listener is dropped without being called.
     */
    public void removeAdWaitListener(String pid) {
        if (!TextUtils.isEmpty(pid)) {
            adWaitListeners.remove(pid);
        }
    }

    /**
     * Registers the listener to be called once the next load for pid succeeds, whatever the
     * format, replacing any earlier one.
     */
    public void waitAdForSuccess(String pid, OnWaitListener listener) {
        adWaitListeners.put(pid, listener);
    }

    public OnWaitListener getAdWaitListener(String pid) {
        if (adWaitListeners.containsKey(pid)) {
            return adWaitListeners.get(pid);
        }
        return null;
    }

    /**
     * Public native entry; delegates as a first load.
     */
    public void fetchNative(String placementId, String source, AdSize adSize, int nativeType, OnAdCacheStartListener callBack) {
        fetchNative(placementId, source, adSize, nativeType, callBack, false);
    }

    private NativeAd getNativeAd(String placementId) {
        if (nativeAdMap.containsKey(placementId)) {
            return nativeAdMap.get(placementId);
        }
        return null;
    }

    private int getNativeRetryTime(String placementId) {
        int retryTime = 0;
        if (nativeRetryTimeMap.containsKey(placementId)) {
            retryTime = nativeRetryTimeMap.get(placementId);
        } else {
            nativeRetryTimeMap.put(placementId, retryTime);
        }
        return retryTime;
    }

    private long getNativeRetryInterval(String placementId) {
        long retryInterval = 0;
        if (retryNativeIntervalMap.containsKey(placementId)) {
            retryInterval = retryNativeIntervalMap.get(placementId);
        } else {
            retryNativeIntervalMap.put(placementId, retryInterval);
        }
        return retryInterval;
    }

    private boolean isNativeAdLoading(String placementId) {
        if (nativeLoadState.containsKey(placementId)) {
            return nativeLoadState.get(placementId);
        }
        return false;
    }

    private void setNativeLoadState(String placementId, Boolean isloading) {
        nativeLoadState.put(placementId, isloading);
    }

    /**
     * Native counterpart of the banner gate: it drops calls while loading, else sets the flag and
     * runs the pre-bid step with format code 4 and the native size.
     */
    private void fetchNative(final String placementId, final String network, final AdSize nativeSize, final int nativeType,
                             final OnAdCacheStartListener callBack, final boolean isRetryLoad) {
        if (isNativeAdLoading(placementId)) {
            NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third native loading,return");
            return;
        }
        setNativeLoadState(placementId, true);
        preBidForMoPub(4, network, placementId, nativeSize, new OnBidResponseListener() {
            @Override
            public void onSuccess(SDKBidResponseEntity entity) {
                ThirdSpecialMediationManagerHelper.this.fetchNative(placementId, network, nativeSize, nativeType, entity, callBack, isRetryLoad);
            }

            @Override
            public void onFailed(SDKBidResponseEntity entity, int code, String message) {
                ThirdSpecialMediationManagerHelper.this.fetchNative(placementId, network, nativeSize, nativeType, entity, callBack, isRetryLoad);
            }
        });
    }

    /**
     * Native load with the same bookkeeping as the banner load. Failures go to the template native
     * listener's onTemplateError, and no size is stored on the cached ad.
     */
    private void fetchNative(final String placementId, final String network, final AdSize nativeSize, final int nativeType, final SDKBidResponseEntity bidResponseEntity,
                             final OnAdCacheStartListener adCacheStartListener, final boolean isRetryLoad) {
        NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third native load start");

        int retryTime = 0;
        long retryInterval = 0;
        if (isRetryLoad) {
            retryTime = getNativeRetryTime(placementId);
            retryInterval = getNativeRetryInterval(placementId);
        }
        AdUnitEntity adUnitEntity = MediationConfigCache.getInstance().getThirdAdUnit(placementId, network);
        final String finalSourceId = adUnitEntity != null ? adUnitEntity.getAdUnitId() : "";
        // Same start tracking as banners: status -1, with retry count and measured gap only for
        // retry loads.
        FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, -1, isRetryLoad, retryTime, retryInterval, 0, "");
        final long startLoad = System.currentTimeMillis();
        final MediationManagerExecutor executor = new MediationManagerExecutor();
        final int finalRetryTime = retryTime;
        final long finalRetryInterval = retryInterval;
        executor.loadNative(network, nativeType, nativeSize, placementId, bidResponseEntity, isRetryLoad, new ExecutorCallback<NativeAd>() {
            @Override
            public void onExecutorFailed(int code, String message) {
                NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third load native error, code:" + code + ",message:" + message);
                long endLoad = System.currentTimeMillis();
                long spendTime = endLoad - startLoad;
                FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, 0, isRetryLoad, finalRetryTime, finalRetryInterval, spendTime, code + message);
                MainContext noxContext = (MainContext) ContextProxy.getDefaultContext();
                if (noxContext != null) {
                    OnNativeShowListener templateNativeCallback = noxContext.getTemplateNativeListener(placementId);
                    if (templateNativeCallback != null) {
                        templateNativeCallback.onTemplateError(code, message);
                    }
                }
                // As with banners, the loading flag stays true until the chosen retry path clears
                // it.
                ThirdSpecialMediationManagerHelper.this.loadNativeRetry(placementId, network, nativeSize, nativeType);
            }

            @Override
            public void onExecutorSuccess(NativeAd adEntity) {
                NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third load success -- native:" + adEntity);
                if (adEntity != null) {
                    long endLoad = System.currentTimeMillis();
                    long spendTime = endLoad - startLoad;
                    FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, 1, isRetryLoad, finalRetryTime, finalRetryInterval, spendTime, "");
                    nativeAdMap.put(placementId, adEntity);

                    // The retry count is zeroed, the flag cleared and the doubling delay reset
                    // before the wait listener fires.
                    nativeRetryTimeMap.put(placementId, 0);
                    setNativeLoadState(placementId, false);

                    resetMaxNativeAdRetryInterval(placementId);

                    waittingAdCallback(placementId);
                } else {
                    long endLoad = System.currentTimeMillis();
                    long spendTime = endLoad - startLoad;
                    // A null ad on success is tracked as a failure and retried, but the template
                    // listener is not told.
                    FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, 0, isRetryLoad, finalRetryTime, finalRetryInterval, spendTime, "-1adEntity is null");
                    ThirdSpecialMediationManagerHelper.this.loadNativeRetry(placementId, network, nativeSize, nativeType);
                }

            }
        });
    }

    /**
     * Same source-name split as loadBannerRetry: the two literal names take the doubling schedule
     * and every other source takes the capped 3 s one.
     */
    private void loadNativeRetry(String placementId, String source, AdSize nativeSize, int nativeType) {
        if (!"AppLovin".equals(source) && !"MoPub".equals(source)) {
            mediationNativeRetry(placementId, source, nativeSize, nativeType);
        } else {
            maxNativeRetry(placementId, source, nativeSize, nativeType);
        }
    }

    /**
     * Fixed 3 s native schedule, capped at three retries exactly as for banners: counts 1, 2 and 3
     * schedule refetches, and the next failure resets to 0 and stops.
     */
    private void mediationNativeRetry(final String placementId, final String branch, final AdSize nativeSize, final int nativeType) {
        final long startRetry = System.currentTimeMillis();
        int retryTime = getNativeRetryTime(placementId);
        NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third load retry ready,retry time:" + retryTime);
        if (retryTime == 3) {
            nativeRetryTimeMap.put(placementId, 0);
            setNativeLoadState(placementId, false);
            return;
        }

        retryTime++;
        nativeRetryTimeMap.put(placementId, retryTime);

        if (thirdLoadHandler == null) {
            thirdLoadHandler = new Handler(Looper.getMainLooper());
        }

        thirdLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                long endRetry = System.currentTimeMillis();
                long intervalTime = endRetry - startRetry;
                retryNativeIntervalMap.put(placementId, intervalTime);

                // Cleared so the six-argument native gate lets the retry through.
                setNativeLoadState(placementId, false);
                fetchNative(placementId, branch, nativeSize, nativeType, null, true);
            }
        }, 3000L);
    }

    /**
     * Uncapped native schedule: 2 s first, then doubling from the stored value (2, 4, 8, ...)
     * until a success stores 1.
     */
    private void maxNativeRetry(final String placementId, final String branch, final AdSize nativeSize, final int nativeType) {
        final long startRetry = System.currentTimeMillis();
        int retryInterval = 2;
        if (nativeRetryIntervalMap.containsKey(placementId)) {
            retryInterval = nativeRetryIntervalMap.get(placementId) * 2;//重试间隔加倍 2s 4s 8s
        }
        nativeRetryIntervalMap.put(placementId, retryInterval);


        if (thirdLoadHandler == null) {
            thirdLoadHandler = new Handler(Looper.getMainLooper());
        }
        thirdLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Counted when the retry runs, for tracking only; there is no cap on this path.
                int retryTimes = getNativeRetryTime(placementId);
                retryTimes++;
                nativeRetryTimeMap.put(placementId, retryTimes);

                long endRetry = System.currentTimeMillis();
                long intervalTime = endRetry - startRetry;
                retryNativeIntervalMap.put(placementId, intervalTime);

                setNativeLoadState(placementId, false);
                fetchNative(placementId, branch, nativeSize, nativeType, null, true);
            }
        }, (retryInterval * 1000));
    }

    /**
     * Storing 1 makes the next native failure wait 1 * 2 = 2 s; untouched if the doubling schedule
     * was never used.
     */
    private void resetMaxNativeAdRetryInterval(String placementId) {
        if (nativeRetryIntervalMap.containsKey(placementId)) {
            nativeRetryIntervalMap.put(placementId, 1);
        }
    }

    /**
     * Refills with the cached request entity's size and native type; does nothing without that
     * entity.
     */
    private void reloadNativeAd(String source, String placementId) {
        ConfigRequestTempEntity cacheObject = MediationConfigCache.getInstance().getTempEntity(placementId);
        if (cacheObject != null) {
            this.fetchNative(placementId, source, cacheObject.getAdSize(), cacheObject.getNativeType(), null);
        }
    }

    /**
     * Returns a clone of the cached native ad, empties the slot and starts a refill from the
     * cached request entity and source; returns null when no ad is cached.
     */
    public NativeAd pullNativeAd(String placementId) {
        NativeAd nativeAd = null;
        if (nativeAdMap.containsKey(placementId)) {
            NativeAd baseEntity = nativeAdMap.get(placementId);
            if (baseEntity != null) {
                nativeAd = (NativeAd) baseEntity.clone();
                nativeAdMap.put(placementId, null);
                ConfigRequestTempEntity cacheObject = MediationConfigCache.getInstance().getTempEntity(placementId);
                String source = MediationConfigCache.getInstance().getAdSource(placementId);
                if (cacheObject != null) {
                    this.fetchNative(cacheObject.getPlacementId(), source, cacheObject.getAdSize(), cacheObject.getNativeType(), null);
                }
            }
        }
        return nativeAd;
    }

    /**
     * Public interstitial entry; delegates as a first load.
     */
    public void fetchInterstitial(String placementId, String network, OnAdCacheStartListener callBack) {
        fetchInterstitial(placementId, network, callBack, false);
    }

    /**
     * Interstitial gate: it drops the call while loading, else sets the flag and runs the pre-bid
     * step with format code 3 and no size.
     */
    public void fetchInterstitial(final String placementId, final String source, final OnAdCacheStartListener callBack, final boolean isRetryLoad) {
        if (isInterstitialAdLoading(placementId)) {
            NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third interstitial loading,return");
            return;
        }
        setInterstitialLoadState(placementId, true);
        preBidForMoPub(3, source, placementId, null, new OnBidResponseListener() {
            @Override
            public void onSuccess(SDKBidResponseEntity entity) {
                ThirdSpecialMediationManagerHelper.this.fetchInterstitial(placementId, source, entity, callBack, isRetryLoad);
            }

            @Override
            public void onFailed(SDKBidResponseEntity entity, int code, String message) {
                ThirdSpecialMediationManagerHelper.this.fetchInterstitial(placementId, source, entity, callBack, isRetryLoad);
            }
        });
    }

    private boolean isInterstitialAdLoading(String placementId) {
        if (interstitialLoadState.containsKey(placementId)) {
            return interstitialLoadState.get(placementId);
        }
        return false;
    }

    private void setInterstitialLoadState(String placementId, Boolean isloading) {
        interstitialLoadState.put(placementId, isloading);
    }

    private InterstitialAd getInterstitialAd(String placementId) {
        if (interstitialAdMap.containsKey(placementId)) {
            return interstitialAdMap.get(placementId);
        }
        return null;
    }

    /**
     * Interstitial load. Unlike banners and native ads, failures reach no show listener, and a
     * bidding config request is made for the source and unit id on every attempt, retries
     * included.
     */
    private void fetchInterstitial(final String placementId, final String source, final SDKBidResponseEntity bidResponseEntity, final OnAdCacheStartListener adCacheStartListener, final boolean isRetryLoad) {
        NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third interstitial load start");
        int retryTime = 0;
        long retryInterval = 0;
        if (isRetryLoad) {
            retryTime = getInterstitialRetryTime(placementId);
            retryInterval = getInterstitialRetryInterval(placementId);
        }
        AdUnitEntity adUnitEntity = MediationConfigCache.getInstance().getThirdAdUnit(placementId, source);
        final String finalSourceId = adUnitEntity != null ? adUnitEntity.getAdUnitId() : "";
        BiddingManager.getInstance().requestBiddingConfigAsync(source, finalSourceId, placementId);
        FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, -1, isRetryLoad, retryTime, retryInterval, 0, "");
        final long startLoad = System.currentTimeMillis();
        final MediationManagerExecutor executor = new MediationManagerExecutor();
        final int finalRetryTime = retryTime;
        final long finalRetryInterval = retryInterval;
        executor.loadInterstitial(source, placementId, bidResponseEntity, isRetryLoad, new ExecutorCallback<InterstitialAd>() {
            @Override
            public void onExecutorFailed(int code, String message) {
                NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third load interstitial fail -- code:" + code + ",message:" + message);
                long endLoad = System.currentTimeMillis();
                long spendTime = endLoad - startLoad;
                FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, 0, isRetryLoad, finalRetryTime, finalRetryInterval, spendTime, code + message);

                // Only the retry path decides what happens next; the loading flag stays true until
                // then.
                ThirdSpecialMediationManagerHelper.this.loadInterstitialRetry(placementId, source);
            }

            @Override
            public void onExecutorSuccess(InterstitialAd adEntity) {
                NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third load success -- interstitial:" + adEntity);
                if (adEntity != null) {
                    long endLoad = System.currentTimeMillis();
                    long spendTime = endLoad - startLoad;
                    FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, 1, isRetryLoad, finalRetryTime, finalRetryInterval, spendTime, "");

                    interstitialAdMap.put(placementId, adEntity);
                    setInterstitialLoadState(placementId, false);
                    // The flag is cleared before the count is zeroed and the delay reset, and the
                    // wait listener fires last so it sees the cached ad.
                    interstitialRetryTimeMap.put(placementId, 0);

                    resetMaxInterstitialAdRetryInterval(placementId);

                    waittingAdCallback(placementId);
                } else {
                    long endLoad = System.currentTimeMillis();
                    long spendTime = endLoad - startLoad;
                    FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, 0, isRetryLoad, finalRetryTime, finalRetryInterval, spendTime, "-1adEntity is null");
                    // A null ad on success counts as a failure and enters the same retry path.
                    ThirdSpecialMediationManagerHelper.this.loadInterstitialRetry(placementId, source);
                }
            }
        });
    }

    /**
     * Same source-name split as for banners; the doubling path here also has a pending-retry
     * guard.
     */
    private void loadInterstitialRetry(String placementId, String source) {
        if (!"AppLovin".equals(source) && !"MoPub".equals(source)) {
            mediationInterstitialAdRetry(placementId, source);
        } else {
            maxInterstitialAdRetry(placementId, source);
        }
    }

    /**
     * Fixed 3 s interstitial schedule capped at three retries. Unlike the banner version, the log
     * runs after the cap check, so the call that stops retrying logs nothing.
     */
    private void mediationInterstitialAdRetry(final String placementId, final String branch) {
        final long startRetry = System.currentTimeMillis();
        int retryTime = getInterstitialRetryTime(placementId);
        if (retryTime == 3) {
            interstitialRetryTimeMap.put(placementId, 0);
            setInterstitialLoadState(placementId, false);
            return;
        }
        NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third load retry ready,retry time:" + retryTime);

        retryTime++;

        interstitialRetryTimeMap.put(placementId, retryTime);

        if (thirdLoadHandler == null) {
            thirdLoadHandler = new Handler(Looper.getMainLooper());
        }
        thirdLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                long endRetry = System.currentTimeMillis();
                long intervalTime = endRetry - startRetry;
                // The measured gap feeds the retry fetch's tracking through
                // getInterstitialRetryInterval.
                retryInterstitialIntervalMap.put(placementId, intervalTime);

                setInterstitialLoadState(placementId, false);
                fetchInterstitial(placementId, branch, null, true);
            }
        }, 3000L);
    }

    /**
     * Uncapped interstitial schedule with a pending guard. While a retry is scheduled, further
     * failures are only tracked with trackIsTrying and dropped, so at most one retry per placement
     * is pending. The delay starts at 2 s and doubles the stored value; a stored 0 is first raised
     * to 1, giving 2 s.
     */
    private void maxInterstitialAdRetry(final String placementId, final String branch) {
        boolean needTry = false;
        if (interstitialRetryStateMap.containsKey(placementId)) {
            needTry = interstitialRetryStateMap.get(placementId);
        }
        if (needTry) {
            FirebaseLog.getInstance().trackIsTrying(placementId, branch);
            return;
        }
        interstitialRetryStateMap.put(placementId, true);
        final long startRetry = System.currentTimeMillis();
        int retryInterval = 2;
        if (interstitialRetryIntervalMap.containsKey(placementId)) {
            retryInterval = interstitialRetryIntervalMap.get(placementId);
            if (retryInterval == 0) {
                retryInterval = 1;
                interstitialRetryIntervalMap.put(placementId, retryInterval);
            }
            retryInterval = retryInterval * 2;
        }
        interstitialRetryIntervalMap.put(placementId, retryInterval);


        if (thirdLoadHandler == null) {
            thirdLoadHandler = new Handler(Looper.getMainLooper());
        }
        thirdLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Counted when the retry runs, for tracking; no cap applies.
                int retryTimes = getInterstitialRetryTime(placementId);
                retryTimes++;
                interstitialRetryTimeMap.put(placementId, retryTimes);

                long endRetry = System.currentTimeMillis();
                long intervalTime = endRetry - startRetry;
                retryInterstitialIntervalMap.put(placementId, intervalTime);

                setInterstitialLoadState(placementId, false);
                // Clears both the loading flag and the pending guard before refetching, so the
                // refetch passes the gate and its own failure can schedule the next retry.
                interstitialRetryStateMap.put(placementId, false);
                fetchInterstitial(placementId, branch, null, true);	//重试请求

            }
        }, (retryInterval * 1000));
    }

    /**
     * Returns the interstitial retry count, seeding 0 on first read.
     */
    private int getInterstitialRetryTime(String placementId) {
        int retryTime = 0;
        if (interstitialRetryTimeMap.containsKey(placementId)) {
            retryTime = interstitialRetryTimeMap.get(placementId);
        } else {
            interstitialRetryTimeMap.put(placementId, retryTime);
        }
        return retryTime;
    }

    /**
     * Returns the last measured interstitial retry gap in milliseconds, seeding 0 on first read.
     */
    private long getInterstitialRetryInterval(String placementId) {
        long retryInterval = 0;
        if (retryInterstitialIntervalMap.containsKey(placementId)) {
            retryInterval = retryInterstitialIntervalMap.get(placementId);
        } else {
            retryInterstitialIntervalMap.put(placementId, retryInterval);
        }
        return retryInterval;
    }

    /**
     * Storing 1 makes the next uncapped delay 1 * 2 = 2 s; placements that never used that
     * schedule are untouched.
     */
    private void resetMaxInterstitialAdRetryInterval(String placementId) {
        if (interstitialRetryIntervalMap.containsKey(placementId)) {
            interstitialRetryIntervalMap.put(placementId, 1);
        }
    }

    /**
     * Refills an interstitial unless strict mode reports a show under way. The cached request
     * entity is only checked for existence; the load itself uses just the placement and network.
     */
    private void reloadInterstitialAd(String network, String placementId) {
        if (getAdShowState(placementId)) {
            return;
        }
        ConfigRequestTempEntity cacheObject = MediationConfigCache.getInstance().getTempEntity(placementId);
        if (cacheObject != null) {
            this.fetchInterstitial(placementId, network, null);
        }
    }

    /**
     * Takes a clone of the cached interstitial and empties the slot. Unlike pullBannerAd it starts
     * no refill; the show callbacks start one on close or error.
     */
    private InterstitialAd pullInterstitialAd(String placementId) {
        InterstitialAd interstitialAd = null;
        if (interstitialAdMap.containsKey(placementId)) {
            InterstitialAd baseEntity = interstitialAdMap.get(placementId);
            if (baseEntity != null) {
                interstitialAd = (InterstitialAd) baseEntity.clone();
                interstitialAdMap.put(placementId, null);
            }
        }
        return interstitialAd;
    }


    /**
     * Public rewarded entry; the eventName argument becomes the network name for bidding, loading,
     * retries and tracking.
     */
    public void fetchRewardedVideo(String placementId, String eventName, OnAdCacheStartListener callBack) {
        fetchRewardedVideo(placementId, eventName, callBack, false);
    }

    /**
     * Rewarded gate: it drops calls while loading, else sets the flag and runs the pre-bid step
     * with format code 5 and no size.
     */
    private void fetchRewardedVideo(final String placementId, final String network, final OnAdCacheStartListener callBack, final boolean isRetryLoad) {
        if (isRewardedVideoAdLoading(placementId)) {
            NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third reward loading,return");
            return;
        }
        setRewardedVideoLoadState(placementId, true);
        preBidForMoPub(5, network, placementId, null, new OnBidResponseListener() {
            @Override
            public void onSuccess(SDKBidResponseEntity entity) {
                ThirdSpecialMediationManagerHelper.this.fetchRewardedVideo(placementId, network, entity, callBack, isRetryLoad);
            }

            @Override
            public void onFailed(SDKBidResponseEntity entity, int code, String message) {
                ThirdSpecialMediationManagerHelper.this.fetchRewardedVideo(placementId, network, entity, callBack, isRetryLoad);
            }
        });
    }

    private RewardedVideoAd getRewardedVideoAd(String placementId) {
        if (rewardedVideoAdMap.containsKey(placementId)) {
            return rewardedVideoAdMap.get(placementId);
        }
        return null;
    }

    private boolean isRewardedVideoAdLoading(String placementId) {
        if (rewardedVideoLoadState.containsKey(placementId)) {
            return rewardedVideoLoadState.get(placementId);
        }
        return false;
    }

    private void setRewardedVideoLoadState(String placementId, Boolean isloading) {
        rewardedVideoLoadState.put(placementId, isloading);
    }

    /**
     * Rewarded load with the same bookkeeping as the interstitial load, but without the bidding
     * config request.
     */
    private void fetchRewardedVideo(final String placementId, final String network, final SDKBidResponseEntity bidResponseEntity, final OnAdCacheStartListener adCacheStartListener, final boolean isRetryLoad) {
        NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third reward load start");
        int retryTime = 0;
        long retryInterval = 0;
        if (isRetryLoad) {
            retryTime = getRewardedVideoRetryTime(placementId);
            retryInterval = getRewardedVideoRetryInterval(placementId);
        }
        AdUnitEntity adUnitEntity = MediationConfigCache.getInstance().getThirdAdUnit(placementId, network);
        final String finalSourceId = adUnitEntity != null ? adUnitEntity.getAdUnitId() : "";
        FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, -1, isRetryLoad, retryTime, retryInterval, 0, "");
        final long startLoad = System.currentTimeMillis();
        final MediationManagerExecutor executor = new MediationManagerExecutor();
        final int finalRetryTime = retryTime;
        final long finalRetryInterval = retryInterval;
        executor.loadRewardedVideo(network, placementId, bidResponseEntity, isRetryLoad, new ExecutorCallback<RewardedVideoAd>() {
            @Override
            public void onExecutorFailed(int code, String message) {
                NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third load rewardedVideo fail -- code:" + code + ",message:" + message);
                long endLoad = System.currentTimeMillis();
                long spendTime = endLoad - startLoad;
                FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, 0, isRetryLoad, finalRetryTime, finalRetryInterval, spendTime, code + message);

                // Failures reach no show listener; only tracking and the retry path see them.
                ThirdSpecialMediationManagerHelper.this.loadRewardedVideoRetry(placementId, network);
            }

            @Override
            public void onExecutorSuccess(RewardedVideoAd adEntity) {
                NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third load success -- rewardedVideo:" + adEntity);
                if (adEntity != null) {
                    long endLoad = System.currentTimeMillis();
                    long spendTime = endLoad - startLoad;
                    FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, 1, isRetryLoad, finalRetryTime, finalRetryInterval, spendTime, "");
                    rewardedVideoAdMap.put(placementId, adEntity);
                    setRewardedVideoLoadState(placementId, false);
                    // Success zeroes the retry count and resets the doubling delay before the wait
                    // listener fires.
                    rewardedVideoRetryTimeMap.put(placementId, 0);
                    resetMaxRewardedVideoAdRetryInterval(placementId);
                    waittingAdCallback(placementId);
                } else {
                    long endLoad = System.currentTimeMillis();
                    long spendTime = endLoad - startLoad;
                    FirebaseLog.getInstance().trackRCThirdMediationRequest(placementId, finalSourceId, 0, isRetryLoad, finalRetryTime, finalRetryInterval, spendTime, "-1adEntity is null");
                    // A null ad on success is tracked as a failure and retried.
                    ThirdSpecialMediationManagerHelper.this.loadRewardedVideoRetry(placementId, network);
                }
            }
        });
    }

    /**
     * Same source-name split as the other formats; the doubling path carries the pending guard.
     */
    private void loadRewardedVideoRetry(String placementId, String source) {
        if (!"AppLovin".equals(source) && !"MoPub".equals(source)) {
            mediationRewardedVideoAdRetry(placementId, source);
        } else {
            maxRewardedVideoAdRetry(placementId, source);
        }
    }

    /**
     * Fixed 3 s rewarded schedule capped at three retries; the call that stops retrying resets the
     * count to 0, clears the flag and logs nothing.
     */
    private void mediationRewardedVideoAdRetry(final String placementId, final String branch) {
        final long startRetry = System.currentTimeMillis();
        int retryTime = getRewardedVideoRetryTime(placementId);
        if (retryTime == 3) {
            rewardedVideoRetryTimeMap.put(placementId, 0);
            setRewardedVideoLoadState(placementId, false);
            return;
        }
        NoxLog.logSdk(TAG + " work for pid:" + placementId + ",third load retry ready,retry time:" + retryTime);

        retryTime++;

        rewardedVideoRetryTimeMap.put(placementId, retryTime);

        if (thirdLoadHandler == null) {
            thirdLoadHandler = new Handler(Looper.getMainLooper());
        }
        thirdLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                long endRetry = System.currentTimeMillis();
                long intervalTime = endRetry - startRetry;
                retryRewardedVideoIntervalMap.put(placementId, intervalTime);

                setRewardedVideoLoadState(placementId, false);
                fetchRewardedVideo(placementId, branch, null, true);
            }
        }, 3000L);

    }

    /**
     * Uncapped rewarded schedule, matching the interstitial one. A pending retry makes further
     * failures tracked-only, the delay starts at 2 s, and a stored 0 is raised to 1 before
     * doubling, so the sequence after a success is 2, 4, 8 s.
     */
    private void maxRewardedVideoAdRetry(final String placementId, final String branch) {
        boolean needTry = false;
        if (rewardedVideoRetryStateMap.containsKey(placementId)) {
            needTry = rewardedVideoRetryStateMap.get(placementId);
        }
        if (needTry) {
            FirebaseLog.getInstance().trackIsTrying(placementId, branch);
            return;
        }
        rewardedVideoRetryStateMap.put(placementId, true);
        final long startRetry = System.currentTimeMillis();
        int retryInterval = 2;
        if (rewardedVideoRetryIntervalMap.containsKey(placementId)) {
            retryInterval = rewardedVideoRetryIntervalMap.get(placementId);
            if (retryInterval == 0) {
                retryInterval = 1;
                rewardedVideoRetryIntervalMap.put(placementId, retryInterval);
            }
            retryInterval = retryInterval * 2;//重试间隔加倍 2s 4s 8s
        }
        rewardedVideoRetryIntervalMap.put(placementId, retryInterval);


        if (thirdLoadHandler == null) {
            thirdLoadHandler = new Handler(Looper.getMainLooper());
        }
        thirdLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int retryTimes = getRewardedVideoRetryTime(placementId);
                retryTimes++;
                rewardedVideoRetryTimeMap.put(placementId, retryTimes);

                long endRetry = System.currentTimeMillis();
                long intervalTime = endRetry - startRetry;
                retryRewardedVideoIntervalMap.put(placementId, intervalTime);

                setRewardedVideoLoadState(placementId, false);
                // Both flags are cleared so the refetch passes the gate and can schedule its own
                // retry on failure.
                rewardedVideoRetryStateMap.put(placementId, false);
                fetchRewardedVideo(placementId, branch, null, true);
            }
        }, (retryInterval * 1000));
    }

    /**
     * Returns the rewarded retry count, seeding 0 on first read.
     */
    private int getRewardedVideoRetryTime(String placementId) {
        int retryTime = 0;
        if (rewardedVideoRetryTimeMap.containsKey(placementId)) {
            retryTime = rewardedVideoRetryTimeMap.get(placementId);
        } else {
            rewardedVideoRetryTimeMap.put(placementId, retryTime);
        }
        return retryTime;
    }

    /**
     * Returns the last measured rewarded retry gap in milliseconds, seeding 0 on first read.
     */
    private long getRewardedVideoRetryInterval(String placementId) {
        long retryInterval = 0;
        if (retryRewardedVideoIntervalMap.containsKey(placementId)) {
            retryInterval = retryRewardedVideoIntervalMap.get(placementId);
        } else {
            retryRewardedVideoIntervalMap.put(placementId, retryInterval);
        }
        return retryInterval;
    }

    /**
     * Storing 1 makes the next uncapped rewarded delay 2 s.
     */
    private void resetMaxRewardedVideoAdRetryInterval(String placementId) {
        if (rewardedVideoRetryIntervalMap.containsKey(placementId)) {
            rewardedVideoRetryIntervalMap.put(placementId, 1);
        }
    }

    /**
     * Refills a rewarded video unless strict mode reports a show under way; the cached request
     * entity only needs to exist.
     */
    private void reloadRewardedVideoAd(String network, String placementId) {
        if (getAdShowState(placementId)) {
            return;
        }
        ConfigRequestTempEntity cacheObject = MediationConfigCache.getInstance().getTempEntity(placementId);
        if (cacheObject != null) {
            this.fetchRewardedVideo(placementId, network, null);
        }
    }

    /**
     * Clone-and-empty, like pullInterstitialAd, with no refill here; the show callbacks refetch.
     */
    private RewardedVideoAd pullRewardedVideoAd(String placementId) {
        RewardedVideoAd rewardedVideoAd = null;
        if (rewardedVideoAdMap.containsKey(placementId)) {
            RewardedVideoAd baseEntity = rewardedVideoAdMap.get(placementId);
            if (baseEntity != null) {
                rewardedVideoAd = (RewardedVideoAd) baseEntity.clone();
                rewardedVideoAdMap.put(placementId, null);
            }
        }
        return rewardedVideoAd;
    }

    /**
     * Adapter key used by the watchdogs. The one branch name in the literal is replaced by the
     * other name before the suffix is added, so both reach the same adapter; any other branch just
     * gets the suffix.
     */
    private String adapterNameWrapper(String branch) {
        String adapterName = branch;
        if ("PrebidMoPub".equals(branch)) {
            adapterName = "MoPub";
        }

        return adapterName + MEDIATION_ADAPTER_SUFFIX;
    }

    /**
     * Reports whether a ready ad is cached. It returns false for an empty id or event name, or for
     * an unknown placement. The event name doubles as the network name for adapter lookup and
     * reloads. A missing or invalid ad triggers a reload, so polling this method also keeps the
     * cache filled.
     */
    public boolean hasAvailableAd(String eventName, String placementId) {
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(eventName)) {
            return false;
        }
        boolean result = false;
        PlacementEntity placementEntity = MediationConfigCache.getInstance().getPlacement(placementId);
        if (placementEntity == null) {
            return false;
        }
        // Placement ad types 2, 3, 4 and 5 select native, rewarded, banner and interstitial; any
        // other type returns false without reloading. These codes differ from the format codes the
        // fetch methods pass to the pre-bid step.
        int adType = placementEntity.getAdType();
        switch (adType) {
            case 2: {
                NativeAd adEntity = getNativeAd(placementId);
                if (adEntity != null) {
                    AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(wrapMediationNetwork(eventName));
                    if (abstractAdapter != null) {
                        // Without an adapter for the network, result stays false, so the cached ad
                        // is discarded and reloaded.
                        result = abstractAdapter.isAdapterNativeAdValid(adEntity);
                    }
                    if (!result) {
                        // The slot is emptied before reloading, so a reload that is dropped by the
                        // loading gate still leaves no stale ad behind.
                        nativeAdMap.put(placementId, null);
                        reloadNativeAd(eventName, placementId);
                    }
                } else {
                    reloadNativeAd(eventName, placementId);
                }
            }
            break;
            case 3: {
                RewardedVideoAd adEntity = getRewardedVideoAd(placementId);
                if (adEntity != null) {
                    // The ad id is what the adapter validates; an empty id discards the ad without
                    // asking the adapter.
                    String sourceId = adEntity.getAdId();
                    if (!TextUtils.isEmpty(sourceId)) {
                        AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(wrapMediationNetwork(eventName));
                        if (abstractAdapter != null) {
                            result = abstractAdapter.isAdapterRewardedVideoAvailable(sourceId);
                        }
                        if (!result) {
                            rewardedVideoAdMap.put(placementId, null);
                            reloadRewardedVideoAd(eventName, placementId);
                        }
                    } else {
                        rewardedVideoAdMap.put(placementId, null);
                        reloadRewardedVideoAd(eventName, placementId);
                    }
                } else {
                    reloadRewardedVideoAd(eventName, placementId);
                }
            }
            break;
            case 4: {
                BannerAd adEntity = getBannerAd(placementId);
                if (adEntity != null) {
                    String sourceId = adEntity.getAdId();
                    if (!TextUtils.isEmpty(sourceId)) {
                        // Banners need only a non-empty ad id; no adapter is consulted.
                        result = true;
                    } else {
                        bannerAdMap.put(placementId, null);
                        reloadBannerAd(eventName, placementId);
                    }
                } else {
                    reloadBannerAd(eventName, placementId);
                }
            }
            break;
            case 5: {
                InterstitialAd adEntity = getInterstitialAd(placementId);
                if (adEntity != null) {
                    String sourceId = adEntity.getAdId();
                    if (!TextUtils.isEmpty(sourceId)) {
                        AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(wrapMediationNetwork(eventName));
                        if (abstractAdapter != null) {
                            result = abstractAdapter.isAdapterInterstitialAvailable(sourceId);
                        }
                        if (!result) {
                            interstitialAdMap.put(placementId, null);
                            // The reload is skipped while strict mode reports a show, but the slot
                            // is emptied either way.
                            reloadInterstitialAd(eventName, placementId);
                        }
                    } else {
                        interstitialAdMap.put(placementId, null);
                        reloadInterstitialAd(eventName, placementId);
                    }
                } else {
                    reloadInterstitialAd(eventName, placementId);
                }
            }
            break;
            default:
                break;
        }

        // One log line per check records the ad type and the final answer.
        NoxLog.logSdk(TAG + " work for pid:" + placementId + ",has available,adType:" + adType + ",result:" + result);
        return result;
    }

    /**
     * Shows the cached rewarded video. The show flag is set first, and the no-ad and no-adapter
     * paths clear it again before reporting an error to the listener.
     */
    public void showRewardedVideoAd(final String branch, final String placementId, final OnRewardedVideoShowListener listener) {
        setAdShowState(placementId, true);
        NoxLog.logSdk(TAG + "work for pid:" + placementId + ",showRewardedVideoAd state:" + getAdShowState(placementId));
        // Pulling empties the cache slot, so hasAvailableAd reports false for this placement until
        // a refill lands.
        final RewardedVideoAd rewardedVideoAd = pullRewardedVideoAd(placementId);
        if (rewardedVideoAd != null) {
            AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(wrapMediationNetwork(branch));
            if (adapter != null) {
                try {
                    // The watchdog starts before the adapter call, so a show that never reports
                    // close still has its flag cleared and its adapter reset after 125 s.
                    startRewardShowWatcher(placementId, branch);
                    adapter.showAdapterRewardedVideo(rewardedVideoAd, new OnAdapterVideoShowListener() {
                        @Override
                        public void onVideoStart() {
                            NoxLog.logSdk(TAG + "work for pid:" + placementId + ",mediation reward start");
                            // Impression tracking happens at video start, using the ad's source
                            // id.
                            FirebaseLog.getInstance().trackRCThirdMediationShow(placementId, rewardedVideoAd.getSourceId());
                            if (listener != null) {
                                listener.onRewardedVideoStart();
                            }
                        }

                        @Override
                        public void onVideoPlaying() {
                            NoxLog.logSdk(TAG + "work for pid:" + placementId + ",mediation reward playing");
                            if (listener != null) {
                                listener.onRewardedVideoPlaying();
                            }
                        }

                        @Override
                        public void onVideoFinish() {
                            NoxLog.logSdk(TAG + "work for pid:" + placementId + ",mediation reward finish");
                            if (listener != null) {
                                listener.onRewardedVideoFinish();
                            }
                        }

                        @Override
                        public void onVideoClose() {
                            // On close, the flag is cleared, the watchdog is stopped and a refill
                            // starts, all before the listener is told.
                            setAdShowState(placementId, false);
                            cancelRewardShowWatcher();
                            fetchRewardedVideo(placementId, branch, null);
                            NoxLog.logSdk(TAG + "work for pid:" + placementId + ",mediation reward close");
                            if (listener != null) {
                                listener.onRewardedVideoClose();
                            }
                        }

                        @Override
                        public void onVideoError(int code, String message) {
                            // On error, the flag is cleared and a refill starts before the error
                            // is tracked and passed on.
                            setAdShowState(placementId, false);
                            fetchRewardedVideo(placementId, branch, null);
                            FirebaseLog.getInstance().trackRCThirdMediationShowError(placementId, rewardedVideoAd.getSourceId(), code + message);
                            NoxLog.logSdk(TAG + "work for pid:" + placementId + ",mediation reward error,code:" + code + ",message:" + message);
                            if (listener != null) {
                                listener.onRewardedVideoError(code, message);
                            }
                        }

                        @Override
                        public void onVideoClick() {
                            NoxLog.logSdk(TAG + "work for pid:" + placementId + ",mediation reward click");
                            FirebaseLog.getInstance().trackRCThirdMediationClick(placementId, rewardedVideoAd.getSourceId());
                            if (listener != null) {
                                listener.onRewardedVideoClick();
                            }
                        }

                        @Override
                        public void onVideoRewarded(String type, String pid) {
                            NoxLog.logSdk(TAG + "work for pid:" + pid + ",mediation reward rewarded");
                            // The server callback gets the pid reported by the adapter rather than
                            // the placementId captured here; the listener then gets the reward
                            // type.
                            RewardedContext rewardContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
                            if (rewardContext != null) {
                                rewardContext.invokeServerCallback(pid);
                            }
                            if (listener != null) {
                                listener.onRewardedVideoRewarded(type);
                            }
                        }
                    });
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    fetchRewardedVideo(placementId, branch, null);
                    if (listener != null) {
                        listener.onRewardedVideoError(-1, "Adapter Exception");
                    }
                }
            } else {
                // No adapter for the network: the pulled ad is not put back, and the listener gets
                // code -1.
                setAdShowState(placementId, false);
                if (listener != null) {
                    listener.onRewardedVideoError(-1, "network not support");
                }
            }
        } else {
            setAdShowState(placementId, false);
            if (listener != null) {
                listener.onRewardedVideoError(-1, "ad source is null");
            }
        }
    }

    /**
     * Shows the cached interstitial with the same flow as the rewarded show: flag set first,
     * cached ad pulled, watchdog started, then a refill on close or error.
     */
    public void showInterstitialAd(final String branch, final String placementId, final OnInterstitialShowListener listener) {
        setAdShowState(placementId, true);
        NoxLog.logSdk(TAG + "work for pid:" + placementId + ",showInterstitialAd state:" + getAdShowState(placementId));
        final InterstitialAd interstitialAd = pullInterstitialAd(placementId);
        if (interstitialAd != null) {
            AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(wrapMediationNetwork(branch));
            if (adapter != null) {
                try {
                    startInterstitialShowWatcher(placementId, branch);
                    // The adapter takes the internal listener type, spelled out in full because
                    // the exported listener with the same simple name is imported.
                    adapter.showAdapterInterstitialAd(interstitialAd, new com.renrafen.exercises.ads.listener.OnInterstitialShowListener() {
                        @Override
                        public void onInterstitialImpression() {
                            // Impression and click are tracked with the ad's source id before the
                            // caller's listener is invoked.
                            FirebaseLog.getInstance().trackRCThirdMediationShow(placementId, interstitialAd.getSourceId());
                            NoxLog.logSdk(TAG + " work for pid:" + placementId + ",interstitial onInterstitialImpression");
                            if (listener != null) {
                                listener.onInterstitialImpression();
                            }
                        }

                        @Override
                        public void onInterstitialClick() {
                            FirebaseLog.getInstance().trackRCThirdMediationClick(placementId, interstitialAd.getSourceId());
                            NoxLog.logSdk(TAG + " work for pid:" + placementId + ",interstitial onInterstitialClick");
                            if (listener != null) {
                                listener.onInterstitialClick();
                            }
                        }

                        @Override
                        public void onInterstitialClose() {
                            // On close, the flag is cleared, the watchdog stopped and a refill
                            // started before the listener is told.
                            setAdShowState(placementId, false);
                            cancelInterstitialShowWatcher();
                            fetchInterstitial(placementId, branch, null);
                            NoxLog.logSdk(TAG + " work for pid:" + placementId + ",interstitial onInterstitialClose");
                            if (listener != null) {
                                listener.onInterstitialClose();
                            }
                        }

                        @Override
                        public void onInterstitialError(int code, String message) {
                            setAdShowState(placementId, false);
                            fetchInterstitial(placementId, branch, null);
                            FirebaseLog.getInstance().trackRCThirdMediationShowError(placementId, interstitialAd.getSourceId(), code + message);
                            NoxLog.logSdk(TAG + " work for pid:" + placementId + ",interstitial onInterstitialError code:" + code + ",message:" + message);
                            if (listener != null) {
                                listener.onInterstitialError(code, message);
                            }
                        }
                    });
                } catch (Exception | Error e) {
                    // Adapter failures clear the flag, start a refill and report code -1.
                    e.printStackTrace();
                    setAdShowState(placementId, false);
                    fetchInterstitial(placementId, branch, null);
                    if (listener != null) {
                        listener.onInterstitialError(-1, "Adapter Exception");
                    }
                }
            } else {
                setAdShowState(placementId, false);
                if (listener != null) {
                    listener.onInterstitialError(-1, "network not support");
                }
            }
        } else {
            setAdShowState(placementId, false);
            if (listener != null) {
                listener.onInterstitialError(-1, "ad source is null");
            }
        }
    }

    /**
     * Builds the bid entity for a load. Bidding runs only when the branch equals the one literal
     * name checked; any other branch fails at once with "not support bid". For that branch, the
     * first per-placement flag marks the entity with a pre-bid unit id, and the second flag asks
     * the bid context for an auction response. Every onFailed call passes a null entity, and the
     * fetch callers load on either outcome.
     */
    public void preBidForMoPub(final int adType, final String branch, final String pid, final AdSize size, final OnBidResponseListener bidResponseListener) {
        if ("MoPub".equals(branch)) {
            SDKBidResponseEntity mediationBidResponseEntity = new SDKBidResponseEntity();
            // When flagged, the adapter fetched by its literal name is initialized with the
            // configured app id before the entity is marked.
            if (RCConfigManager.getInstance().isRCConfigCriteoPreBidSupport(pid)) {
                AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter("Criteo");
                MainContext noxContext = (MainContext) ContextProxy.getDefaultContext();
                if (abstractAdapter != null && noxContext != null) {
                    AdUnitEntity adUnitEntity = new AdUnitEntity();
                    String appId = RCConfigManager.getInstance().getRCConfigCriteoPreBidAppId(pid);
                    adUnitEntity.setNetworkAppId(appId);
                    // Initialization failures are printed and ignored; the marker and unit id are
                    // still set below.
                    try {
                        abstractAdapter.initAdapter(pid, noxContext, adUnitEntity, null);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
                final String criteoAdUnitId = RCConfigManager.getInstance().getRCConfigCriteoPreBidAdUnitId(pid);
                mediationBidResponseEntity.setCriteoAdUnitId(criteoAdUnitId);
                mediationBidResponseEntity.setCriteoBid(true);
            }
            if (RCConfigManager.getInstance().isRCConfigMoPubPreBidSupport(pid)) {
                BidContext bidContext = (BidContext) ContextProxy.getNoxContext("aiad_bid_context");
                if (bidContext != null) {
                    // The auction response is copied into the entity that may already carry the
                    // pre-bid marker, so a single entity carries both.
                    final SDKBidResponseEntity finalBidResponseEntity = mediationBidResponseEntity;
                    bidContext.getBidResponse(adType, pid, size, new OnBidResponseListener() {
                        @Override
                        public void onSuccess(SDKBidResponseEntity entity) {
                            if (entity != null) {
                                finalBidResponseEntity.setContainTopBid(entity.isContainTopBid());
                                finalBidResponseEntity.setId(entity.getId());
                                finalBidResponseEntity.setKeywords(entity.getKeywords());
                                finalBidResponseEntity.setSeatbid(entity.getSeatbid());
                                finalBidResponseEntity.setKeywordsMap(entity.getKeywordsMap());
                                if (bidResponseListener != null) {
                                    bidResponseListener.onSuccess(finalBidResponseEntity);
                                }
                            } else {
                                // A null response counts as failure, and any pre-bid marker set
                                // above is dropped because onFailed passes null.
                                if (bidResponseListener != null) {
                                    bidResponseListener.onFailed(null, -1, "bid fail");
                                }
                            }
                        }

                        @Override
                        public void onFailed(SDKBidResponseEntity entity, int code, String message) {
                            if (bidResponseListener != null) {
                                bidResponseListener.onFailed(null, code, message);
                            }
                        }
                    });
                } else {
                    // With no bid context registered, the call fails with "inner error", and the
                    // pre-bid marker is dropped.
                    if (bidResponseListener != null) {
                        bidResponseListener.onFailed(null, -1, "inner error");
                    }
                }
            } else {
                // Without the auction flag, the entity is delivered only if the first flag marked
                // it; otherwise the call fails with "prebid error".
                if (mediationBidResponseEntity.isCriteoBid()) {
                    if (bidResponseListener != null) {
                        bidResponseListener.onSuccess(mediationBidResponseEntity);
                    }
                    return;
                }
                if (bidResponseListener != null) {
                    bidResponseListener.onFailed(null, -1, "prebid error");
                }
            }
        } else {
            // Non-bidding branches still reach the load through the callers' onFailed handlers,
            // with a null bid entity.
            if (bidResponseListener != null) {
                bidResponseListener.onFailed(null, -1, "not support bid");
            }
        }
    }
}
