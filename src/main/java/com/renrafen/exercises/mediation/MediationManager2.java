/*
 * Keeps one ready ad per placement id for the interstitial, rewarded video, banner and native
 * formats, loaded through third-party mediation adapters. Each load asks requestBid for optional
 * bid data, then passes whatever comes back to MediationManagerExecutor; its callbacks log
 * tracking events, fill the static ad maps and fire one-shot wait listeners. Failed loads retry on
 * the main-thread Handler: for "AppLovin" after a doubling delay with no limit, for other networks
 * at most twice, three seconds apart. The loading, retryCounts and loadDurations maps are keyed
 * only by placement id, gate overlapping loads and feed tracking. isAvailable checks a cached ad
 * and preloads when none is usable, and take* methods return a clone and empty the slot.
 */
package com.renrafen.exercises.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.ads.bid.BidContext;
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
import com.renrafen.exercises.export.listener.OnInterstitialShowListener;
import com.renrafen.exercises.export.listener.OnRewardedVideoShowListener;
import com.renrafen.exercises.export.listener.OnWaitListener;
import com.renrafen.exercises.other.FirebaseLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The four ad maps are static and so shared by every instance, while the bookkeeping maps below
 * belong to the instance that getInstance returns.
 */
public class MediationManager2 {

  private static MediationManager2 instance;
  /**
   * Ready interstitials by placement id. A null value marks a slot that a take or a failed
   * validity check emptied, and getInterstitial returns null for it just as for a missing key.
   */
  private static Map<String, InterstitialAd> interstitialAds = new HashMap<>();
  private static Map<String, RewardedVideoAd> rewardedAds = new HashMap<>();
  private static Map<String, BannerAd> bannerAds = new HashMap<>();
  private static Map<String, NativeAd> nativeAds = new HashMap<>();
  /**
   * True while a load chain for the placement is in flight, including the wait before a scheduled
   * retry, because a failed attempt leaves it true until the retry runnable or the give-up branch
   * clears it. load* entry points return early while it is true. preload* act only when a key
   * exists and is false, so a placement that was never loaded is never preloaded.
   */
  private Map<String, Boolean> loading = new HashMap<>();
  /**
   * Retries used by the current failure chain, keyed only by placement id. Every load success sets
   * it back to 0, and the fixed-delay retry methods also reset it to 0 when they give up.
   */
  private Map<String, Integer> retryCounts = new HashMap<>();
  /**
   * Milliseconds between scheduling a retry and running it. The next load*Mediation call reads it
   * as timeDuration for its tracking events.
   */
  private Map<String, Long> loadDurations = new HashMap<>();
  /**
   * At most one listener per placement. notifyWaitListener fires it on the next successful load of
   * any format and then removes it.
   */
  private Map<String, OnWaitListener> waitListeners = new HashMap<>();
  /**
   * Last delay in seconds used by scheduleBannerRetry for the placement. A banner success sets it
   * to 1, so the next delay starts again at 2.
   */
  private Map<String, Integer> bannerBackoff = new HashMap<>();
  /**
   * Last delay in seconds used by retryInterstitialWithSize, which reloads native ads. A native
   * success resets it.
   */
  private Map<String, Integer> nativeBackoff = new HashMap<>();
  /**
   * Retries are posted here, so every delayed reload runs on the main thread.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Last delay used by scheduleRewardRetry, which reloads interstitials. An interstitial success
   * resets it in requestInterstitialMediation.
   */
  private Map<String, Integer> rewardBackoff = new HashMap<>();
  /**
   * Last delay used by scheduleInterstitialRetry, which reloads rewarded videos. A rewarded
   * success resets it in loadRewardMediation.
   */
  private Map<String, Integer> interstitialBackoff = new HashMap<>();
  /**
   * True while showInterstitial or showRewardedVideo is handling the placement. Only
   * isStrictBlocked reads it, and only when strict mode is on.
   */
  private Map<String, Boolean> strictBlocked = new HashMap<>();

  private void setBlocked(String placementId, boolean blocked) {
    strictBlocked.put(placementId, blocked);
  }

  /**
   * Native retry path for "AppLovin", reached from loadNativeByNetwork. It has no attempt limit.
   * Each call doubles the stored delay: the first failure waits 2 s and stores 2, the next waits 4
   * s, then 8 s, until a native success resets nativeBackoff to 1 and the following delay is again
   * 1*2 = 2 s.
   */
  private void retryInterstitialWithSize(
      final String networkName,
      final int nativeType,
      final AdSize adSize,
      final String placementId,
      final OnAdCacheStartListener onAdCacheStartListener) {
    // Taken when the retry is scheduled, so the duration recorded in the runnable is about the
    // backoff delay itself, not a load time.
    final long startTime = System.currentTimeMillis();
    int base = 2;
    int delaySeconds = base;
    // An existing entry is doubled. Without one, the base of 2 seconds applies.
    if (nativeBackoff.containsKey(placementId)) {
      delaySeconds = nativeBackoff.get(placementId) * 2;
    }
    nativeBackoff.put(placementId, delaySeconds);
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    mainHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            // The retry count grows only when the runnable runs, not when it is scheduled, which
            // is unlike retryNative.
            int tryTime = getRetryCount(placementId);
            retryCounts.put(placementId, tryTime + 1);
            long timeDuration = System.currentTimeMillis() - startTime;
            loadDurations.put(placementId, timeDuration);
            // The failed attempt left the flag true, so it is cleared just before the reload;
            // otherwise isLoading would make loadNative return at once and the chain would stop.
            loading.put(placementId, false);
            // Passing true makes the next loadNativeMediation report tryTime and timeDuration to
            // tracking.
            loadNative(
                networkName,
                nativeType,
                adSize,
                placementId,
                onAdCacheStartListener,
                true);
          }
        },
        delaySeconds * 1000);
  }

  /**
   * Failure dispatcher for banner loads, called from loadBannerMediation despite its name.
   * "AppLovin" gets the unlimited doubling backoff, and every other network gets the fixed
   * three-second path limited to two retries.
   */
  private void loadInterstitialByNetwork(
      String networkName, AdSize adSize, String placementId, OnAdCacheStartListener l) {

    if ("AppLovin".equals(networkName)) {
      scheduleBannerRetry(networkName, adSize, placementId, l);
      return;
    }
    retryBanner(networkName, adSize, placementId, l);
  }

  /**
   * Banner preload has no strict-mode check, unlike the interstitial and rewarded preloads. It
   * uses the ad size saved in the config cache and loads with no listener.
   */
  private void preloadBanner(String networkName, String placementId) {
    // Skips both when the placement was never loaded, because the key is absent, and when a load
    // is already running.
    if (!loading.containsKey(placementId) || loading.get(placementId)) {
      return;
    }
    ConfigRequestTempEntity tempEntity =
      MediationConfigCache.getInstance().getTempEntity(placementId);
    if (tempEntity != null) {
      loadBanner(networkName, tempEntity.getAdSize(), placementId, null);
    }
  }

  /**
   * Runs one interstitial mediation load and records a start event and a result event. Success
   * stores the ad and resets the failure state. Failure goes to loadInterstitialByNetworkName,
   * which keeps the loading flag set until a retry or the give-up branch clears it.
   */
  private void requestInterstitialMediation(
      final String networkName,
      final String placementId,
      final SDKBidResponseEntity bidResponseEntity,
      final OnAdCacheStartListener onAdCacheStartListener,
      final boolean isRetry) {
    AdUnitEntity adUnitEntity;
    String adUnitId;
    // First attempts report tryTime 0 and duration 0. Only retries read the shared counters, which
    // also inserts 0 entries when they are absent.
    int tryTime = 0;
    long timeDuration = 0L;
    if (isRetry) {
      tryTime = getRetryCount(placementId);
      timeDuration = getLoadDuration(placementId);
    }
    // The ad unit id is used only for tracking. When the cache has no ad unit for this network, it
    // is reported as "".
    adUnitEntity =
        MediationConfigCache.getInstance().getThirdAdUnit(placementId, networkName);

    if (adUnitEntity != null) {
      adUnitId = adUnitEntity.getAdUnitId();
    } else {
      adUnitId = "";
    }
    FirebaseLog.getInstance()
      .trackThirdMediationRequestStart(placementId, adUnitId, isRetry, tryTime, timeDuration, -1L);
    final long startTime = System.currentTimeMillis();
    // A new executor is created for each load, so it carries no state from one attempt to the
    // next.
    new MediationManagerExecutor().loadInterstitial(networkName, placementId, bidResponseEntity, isRetry,
        new ExecutorCallback<InterstitialAd>() {
          @Override
          public void onExecutorSuccess(InterstitialAd interstitialAd) {
            NoxLog.logSdk(
                "[MediationManagerHelper]work for pid:" + placementId + ",mediation interstitial load success");
            // Measures the executor call alone, from just after the start event to this callback.
            long duration = System.currentTimeMillis() - startTime;
            // The retry values are read again at callback time so that the result event carries
            // the counters as they stand now.
            int tryTime = 0;
            long timeDuration = 0L;
            if (isRetry) {
              tryTime = getRetryCount(placementId);
              timeDuration = getLoadDuration(placementId);
            }
            FirebaseLog.getInstance().trackThirdMediationRequest(placementId, adUnitId, isRetry,
                tryTime, timeDuration, true, duration, "");
            // Replaces any cached interstitial for the placement, including a null the executor
            // may pass.
            interstitialAds.put(placementId, interstitialAd);
            // Clears the failure state before notifying, so a wait listener that checks
            // availability or starts a load sees the stored ad with loading false. rewardBackoff
            // is the map scheduleRewardRetry doubles for interstitial reloads, which is why it is
            // reset here.
            retryCounts.put(placementId, 0);
            loading.put(placementId, false);
            resetRewardBackoff(placementId);
            notifyWaitListener(placementId);
          }

          @Override
          public void onExecutorFailed(int code, String msg) {
            NoxLog.logSdk(
                "[MediationManagerHelper]work for pid:"
                    + placementId
                    + ",mediation interstitial error,code:"
                    + code
                    + ",message:"
                    + msg);
            long duration = System.currentTimeMillis() - startTime;
            int tryTime = 0;
            long timeDuration = 0L;
            if (isRetry) {
              tryTime = getRetryCount(placementId);
              timeDuration = getLoadDuration(placementId);
            }
            FirebaseLog.getInstance().trackThirdMediationRequest(placementId, adUnitId, isRetry,
                tryTime, timeDuration, false, duration, code + msg);
            // The loading flag stays true here. The chosen retry path clears it just before
            // reloading, or at once when it gives up.
            loadInterstitialByNetworkName(
                networkName,
                placementId,
                onAdCacheStartListener);
          }
        });
  }

  /**
   * Fixed-delay native retry for networks other than "AppLovin". Trace: the first failure reads 0,
   * stores 1 and retries; the second reads 1, stores 2 and retries; the third reads 2, resets the
   * count to 0, clears loading and stops. That gives at most two retries per chain.
   */
  private void retryNative(
      final String networkName,
      final int nativeType,
      final AdSize adSize,
      final String placementId,
      final OnAdCacheStartListener onAdCacheStartListener) {
    final long startTime = System.currentTimeMillis();
    int tryTime = getRetryCount(placementId);
    // Giving up must clear loading, or later loads and preloads for the placement would be refused
    // for good.
    if (tryTime == 2) {
      retryCounts.put(placementId, 0);
      loading.put(placementId, false);
      return;
    }
    // Counted before posting, so a second failure during the delay would already see the new
    // value.
    retryCounts.put(placementId, tryTime + 1);
    NoxLog.logSdk(
        "[MediationManagerHelper]work for pid:"
            + placementId
            + ",mediation native ready to retry,retry time:"
            + tryTime);
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    // The duration recorded here is the time from scheduling to running, about 3000 ms.
    mainHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            long timeDuration = System.currentTimeMillis() - startTime;
            loadDurations.put(placementId, timeDuration);
            loading.put(placementId, false);
            loadNative(
                networkName,
                nativeType,
                adSize,
                placementId,
                onAdCacheStartListener,
                true);
          }
        },
        3000);
  }

  /**
   * Banner retry path for "AppLovin". It doubles bannerBackoff on each call (2 s, 4 s, 8 s and so
   * on) with no attempt limit, and a banner success resets the stored value to 1.
   */
  private void scheduleBannerRetry(
      final String networkName,
      final AdSize adSize,
      final String placementId,
      final OnAdCacheStartListener onAdCacheStartListener) {
    final long startTime = System.currentTimeMillis();
    int base = 2;
    int delaySeconds = base;
    if (bannerBackoff.containsKey(placementId)) {
      delaySeconds = bannerBackoff.get(placementId) * 2;
    }
    bannerBackoff.put(placementId, delaySeconds);
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    mainHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            int tryTime = getRetryCount(placementId);
            retryCounts.put(placementId, tryTime + 1);
            long timeDuration = System.currentTimeMillis() - startTime;
            loadDurations.put(placementId, timeDuration);
            loading.put(placementId, false);
            // Retries through loadBannerWithBid, so the bid request is repeated before the
            // mediation load.
            loadBannerWithBid(
                networkName,
                adSize,
                placementId,
                onAdCacheStartListener,
                true);
          }
        },
        delaySeconds * 1000);
  }

  /**
   * Reload triggered by isAvailable. It is suppressed while a show of this placement is in
   * progress under strict mode, and otherwise follows the same loading-flag and config-cache
   * checks as the other preloads.
   */
  private void preloadInterstitial(final String networkName, final String placementId) {
    if (isStrictBlocked(placementId)) {
      return;
    }
    if (!loading.containsKey(placementId) || loading.get(placementId)) {
      return;
    }
    ConfigRequestTempEntity tempEntity =
      MediationConfigCache.getInstance().getTempEntity(placementId);
    if (tempEntity != null) {
      // The temp entity only needs to exist here. The load uses the network name passed to
      // isAvailable, with no listener.
      loadInterstitial(networkName, placementId, null);
    }
  }

  /**
   * Failure dispatcher for interstitial loads. "AppLovin" goes to scheduleRewardRetry, which
   * reloads the interstitial on rewardBackoff, and other networks go to retryInterstitial.
   */
  private void loadInterstitialByNetworkName(
      String networkName, String placementId, OnAdCacheStartListener l) {

    if ("AppLovin".equals(networkName)) {
      scheduleRewardRetry(networkName, placementId, l);
      return;
    }
    retryInterstitial(networkName, placementId, l);
  }

  /**
   * Failure dispatcher for native loads. "AppLovin" goes to retryInterstitialWithSize, which
   * reloads the native ad with backoff, and other networks go to retryNative.
   */
  private void loadNativeByNetwork(
      String networkName,
      int nativeType,
      AdSize adSize,
      String placementId,
      OnAdCacheStartListener l) {

    if ("AppLovin".equals(networkName)) {
      retryInterstitialWithSize(networkName, nativeType, adSize, placementId, l);
      return;
    }

    retryNative(networkName, nativeType, adSize, placementId, l);
  }

  /**
   * Fixed-delay banner retry with the same limit as retryNative: at most two retries three seconds
   * apart, after which the count resets to 0 and loading is cleared.
   */
  private void retryBanner(
      final String networkName,
      final AdSize adSize,
      final String placementId,
      final OnAdCacheStartListener onAdCacheStartListener) {
    final long startTime = System.currentTimeMillis();
    int tryTime = getRetryCount(placementId);
    if (tryTime == 2) {
      retryCounts.put(placementId, 0);
      loading.put(placementId, false);
      return;
    }
    retryCounts.put(placementId, tryTime + 1);
    NoxLog.logSdk(
        "[MediationManagerHelper]work for pid:"
            + placementId
            + ",mediation banner ready to retry,retry time:"
            + tryTime);
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    mainHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            long timeDuration = System.currentTimeMillis() - startTime;
            loadDurations.put(placementId, timeDuration);
            loading.put(placementId, false);
            loadBannerWithBid(
                networkName,
                adSize,
                placementId,
                onAdCacheStartListener,
                true);
          }
        },
        3000);
  }

  /**
   * Native preload takes both the native type and the ad size from the cached request entity and
   * loads with no listener.
   */
  private void preloadNative(final String networkName, final String placementId) {
    if (!loading.containsKey(placementId) || loading.get(placementId)) {
      return;
    }
    ConfigRequestTempEntity tempEntity =
      MediationConfigCache.getInstance().getTempEntity(placementId);
    if (tempEntity != null) {
      loadNative(networkName, tempEntity.getNativeType(), tempEntity.getAdSize(), placementId,
        null);
    }
  }

  /**
   * Despite the name, it reloads an interstitial through loadInterstitialWithBid. It doubles
   * rewardBackoff on each call with no attempt limit, and an interstitial success resets that map
   * entry to 1.
   */
  private void scheduleRewardRetry(
      final String networkName, final String placementId, final OnAdCacheStartListener l) {
    final long startTime = System.currentTimeMillis();
    int base = 2;
    int delaySeconds = base;
    if (rewardBackoff.containsKey(placementId)) {
      delaySeconds = rewardBackoff.get(placementId) * 2;
    }
    rewardBackoff.put(placementId, delaySeconds);
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    mainHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            int tryTime = getRetryCount(placementId);
            retryCounts.put(placementId, tryTime + 1);
            long timeDuration = System.currentTimeMillis() - startTime;
            loadDurations.put(placementId, timeDuration);
            loading.put(placementId, false);
            loadInterstitialWithBid(networkName, placementId, l, true);
          }
        },
        delaySeconds * 1000);
  }

  /**
   * Creates the single instance on first call, with no locking, and returns the same object
   * afterwards.
   */
  public static MediationManager2 getInstance() {
    if (null == instance) {
      instance = new MediationManager2();
    }
    return instance;
  }

  /**
   * Rewarded preload, suppressed under strict mode while a show of this placement is in progress
   * and skipped when the placement never loaded or is still loading.
   */
  private void preloadReward(final String networkName, final String placementId) {
    if (isStrictBlocked(placementId)) {
      return;
    }
    if (!loading.containsKey(placementId) || loading.get(placementId)) {
      return;
    }
    ConfigRequestTempEntity tempEntity =
      MediationConfigCache.getInstance().getTempEntity(placementId);
    if (tempEntity != null) {
      loadRewardedVideo(networkName, placementId, null);
    }
  }

  /**
   * Despite the name, it reloads a rewarded video through loadRewardWithBid. It doubles
   * interstitialBackoff (2 s, 4 s, 8 s) with no attempt limit, and a rewarded success resets that
   * map entry.
   */
  private void scheduleInterstitialRetry(
      final String networkName,
      final String placementId,
      final OnAdCacheStartListener l) {
    final long startTime = System.currentTimeMillis();
    int base = 2;
    int delaySeconds = base;
    if (interstitialBackoff.containsKey(placementId)) {
      delaySeconds = interstitialBackoff.get(placementId) * 2;
    }
    interstitialBackoff.put(placementId, delaySeconds);
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    mainHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            int tryTime = getRetryCount(placementId);
            retryCounts.put(placementId, tryTime + 1);
            long timeDuration = System.currentTimeMillis() - startTime;
            loadDurations.put(placementId, timeDuration);
            loading.put(placementId, false);
            loadRewardWithBid(networkName, placementId, l, true);
          }
        },
        delaySeconds * 1000);
  }

  /**
   * Fixed-delay interstitial retry: at most two retries, each 3000 ms after the failure, after
   * which it resets the count and clears loading.
   */
  private void retryInterstitial(
      final String networkName,
      final String placementId,
      final OnAdCacheStartListener onAdCacheStartListener) {
    final long startTime = System.currentTimeMillis();
    int tryTime = getRetryCount(placementId);
    if (tryTime == 2) {
      retryCounts.put(placementId, 0);
      loading.put(placementId, false);
      return;
    }
    retryCounts.put(placementId, tryTime + 1);
    NoxLog.logSdk(
        "[MediationManagerHelper]work for pid:"
            + placementId
            + ",mediation interstitial ready to retry,retry time:"
            + tryTime);
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    mainHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            long timeDuration = System.currentTimeMillis() - startTime;
            loadDurations.put(placementId, timeDuration);
            loading.put(placementId, false);
            loadInterstitialWithBid(
                networkName,
                placementId,
                onAdCacheStartListener,
                true);
          }
        },
        3000);
  }

  /**
   * Fixed-delay rewarded retry with the same two-retry limit and 3000 ms delay as the other fixed
   * paths.
   */
  private void retryReward(
      final String networkName,
      final String placementId,
      final OnAdCacheStartListener onAdCacheStartListener) {
    final long startTime = System.currentTimeMillis();
    int tryTime = getRetryCount(placementId);
    if (tryTime == 2) {
      retryCounts.put(placementId, 0);
      loading.put(placementId, false);
      return;
    }
    retryCounts.put(placementId, tryTime + 1);
    NoxLog.logSdk(
        "[MediationManagerHelper]work for pid:"
            + placementId
            + ",mediation reward ready to retry,retry time:"
            + tryTime);
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    mainHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            long timeDuration = System.currentTimeMillis() - startTime;
            loadDurations.put(placementId, timeDuration);
            loading.put(placementId, false);
            loadRewardWithBid(
                networkName,
                placementId,
                onAdCacheStartListener,
                true);
          }
        },
        3000);
  }

  /**
   * Failure dispatcher for rewarded loads. "AppLovin" goes to scheduleInterstitialRetry, which
   * reloads rewarded videos on interstitialBackoff, and other networks go to retryReward.
   */
  private void loadRewardByNetwork(
      String networkName, String placementId, OnAdCacheStartListener l) {

    if ("AppLovin".equals(networkName)) {
      scheduleInterstitialRetry(networkName, placementId, l);
      return;
    }

    retryReward(networkName, placementId, l);
  }

  /**
   * Builds the adapter key used with AdUnitManager. "AppLovin" becomes "AppLovinMediation", and
   * "PrebidMoPub" is first mapped to "MoPub", giving "MoPubMediation".
   */
  private String mediationAdapterName(String ad) {
    if ("PrebidMoPub".equals(ad)) {
      ad = "MoPub";
    }
    return ad + "Mediation";
  }

  /**
   * Returns false whenever strict mode is off, whatever the map holds. Otherwise it returns the
   * stored flag, or false when the placement has no entry.
   */
  private boolean isStrictBlocked(String placementId) {
    if (Noxmobi.getInstance().getNoxmobiOptions().isStrictMode()) {
      if (strictBlocked.containsKey(placementId)) {
        return strictBlocked.get(placementId);
      }
      return false;
    }
    return false;
  }

  /**
   * Returns 0 for an unknown placement and stores that 0, so the key exists from then on.
   */
  private long getLoadDuration(String placementId) {
    long timeDuration = 0L;
    if (loadDurations.containsKey(placementId)) {
      timeDuration = loadDurations.get(placementId);
    } else {
      loadDurations.put(placementId, timeDuration);
    }
    return timeDuration;
  }

  /**
   * Returns 0 for an unknown placement and stores it. Both retry paths rely on this so that the
   * first failure starts counting from 0.
   */
  private int getRetryCount(String placementId) {
    int tryTime = 0;
    if (retryCounts.containsKey(placementId)) {
      tryTime = retryCounts.get(placementId);
    } else {
      retryCounts.put(placementId, tryTime);
    }
    return tryTime;
  }

  /**
   * Only touches an existing entry. The value 1 makes the next doubling produce the 2-second base
   * again, while a placement with no entry also starts at 2.
   */
  private void resetBannerBackoff(String placementId) {
    if (bannerBackoff.containsKey(placementId)) {
      bannerBackoff.put(placementId, 1);
    }
  }

  private void resetRewardBackoff(String placementId) {
    if (rewardBackoff.containsKey(placementId)) {
      rewardBackoff.put(placementId, 1);
    }
  }

  private void resetNativeBackoff(String placementId) {
    if (nativeBackoff.containsKey(placementId)) {
      nativeBackoff.put(placementId, 1);
    }
  }

  private void resetInterstitialBackoff(String placementId) {
    if (interstitialBackoff.containsKey(placementId)) {
      interstitialBackoff.put(placementId, 1);
    }
  }

  /**
   * Fires the listener at most once per registration and removes the entry even when no listener
   * was set. An empty placement id is ignored.
   */
  private void notifyWaitListener(String placementId) {
    if (!TextUtils.isEmpty(placementId)) {
      OnWaitListener onWaitListener = getWaitListener(placementId);
      if (onWaitListener != null) {
        onWaitListener.waitBack(placementId);
      }
      removeWaitListener(placementId);
    }
  }

  /**
   * Returns null for a placement with no registered listener.
   */
  public OnWaitListener getWaitListener(String placementId) {
    if (waitListeners.containsKey(placementId)) {
      return waitListeners.get(placementId);
    }
    return null;
  }

  /**
   * Gathers optional bid data for a load. Callers pass 1 for banner, 3 for interstitial, 4 for
   * native and 5 for rewarded. Each synchronous branch calls the listener once, and the prebid
   * branch leaves the call to BidContext. Callers treat onFailed like onSuccess and go on with a
   * null entity, so a failed bid never stops the mediation load.
   */
  public void requestBid(
      int adType,
      final String networkName,
      final String placementId,
      AdSize adSize,
      final OnBidResponseListener bidListener) {
    // Only "MoPub" supports bidding. Every other network fails at once with a null entity, and its
    // load goes ahead without bid data.
    if (!"MoPub".equals(networkName)) {
      if (bidListener != null) {
        bidListener.onFailed(null, -1, "not support bid");
      }
      return;
    }
    final SDKBidResponseEntity responseEntity = new SDKBidResponseEntity();
    // For placements configured with Criteo, the Criteo adapter is initialised with the first
    // config value as its network app id. The second value is attached to the response as the
    // Criteo ad unit id.
    if (MediationConfigCache.getInstance().hasCriteo(placementId)) {
      final AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter("Criteo");
      final MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
      if (adapter != null && mainContext != null) {
        AdUnitEntity adUnitEntity = new AdUnitEntity();
        adUnitEntity.setNetworkAppId(
          MediationConfigCache.getInstance().getCriteoFirstValue(placementId));
        // Initialisation failures, including Errors, are only printed. The Criteo fields below are
        // set whether or not the adapter was found or started.
        try {
          adapter.initAdapter(placementId, mainContext, adUnitEntity, null);
        } catch (Exception | Error e) {
          e.printStackTrace();
        }
      }
      responseEntity.setCriteoAdUnitId(
          MediationConfigCache.getInstance().getCriteoSecondValue(placementId));
      responseEntity.setCriteoBid(true);
    }
    // When prebid is configured, the result depends on BidContext. Without prebid, the Criteo data
    // alone decides the outcome.
    if (MediationConfigCache.getInstance().hasPrebid(placementId)) {
      BidContext bidContext =
          (BidContext) ContextProxy.getNoxContext("aiad_bid_context");
      if (bidContext == null) {
        if (bidListener != null) {
          // This sends a null entity, so any Criteo data gathered above does not reach the load.
          bidListener.onFailed(null, -1, "inner error");
        }
        return;
      }
      bidContext.getBidResponse(
          adType,
          placementId,
          adSize,
          new OnBidResponseListener() {
            @Override
            public void onSuccess(SDKBidResponseEntity bidResponseEntity) {
              if (bidResponseEntity != null) {
                // The prebid fields are copied onto the same entity that already holds the Criteo
                // fields, so a success carries both.
                responseEntity.setContainTopBid(bidResponseEntity.isContainTopBid());
                responseEntity.setId(bidResponseEntity.getId());
                responseEntity.setKeywords(bidResponseEntity.getKeywords());
                responseEntity.setSeatbid(bidResponseEntity.getSeatbid());
                responseEntity.setKeywordsMap(bidResponseEntity.getKeywordsMap());
                if (bidListener != null) {
                  bidListener.onSuccess(responseEntity);
                }
              } else {
                if (bidListener != null) {
                  bidListener.onFailed(null, -1, "bid fail");
                }
              }
            }

            @Override
            public void onFailed(SDKBidResponseEntity bidResponseEntity, int code, String msg) {
              if (bidListener != null) {
                // A prebid failure also passes null, dropping the Criteo data in the same way.
                bidListener.onFailed(null, code, msg);
              }
            }
          }
      );
    } else {
      // Without prebid, the call succeeds only if the Criteo branch ran; a placement with neither
      // setting fails with "prebid error".
      if (responseEntity.isCriteoBid()) {
        if (bidListener != null) {
          bidListener.onSuccess(responseEntity);
        }
      } else {
        if (bidListener != null) {
          bidListener.onFailed(null, -1, "prebid error");
        }
      }
    }
  }

  /**
   * Runs one native mediation load with optional bid data. Its structure matches the interstitial
   * and rewarded versions: a start event, the executor call, then a result event with the duration
   * and, for retries, the counters. Success caches the ad and resets nativeBackoff; failure goes
   * to loadNativeByNetwork.
   */
  public void loadNativeMediation(
      final String networkName,
      final int nativeType,
      final AdSize adSize,
      final String placementId,
      final SDKBidResponseEntity bidResponseEntity,
      final OnAdCacheStartListener onAdCacheStartListener,
      final boolean isRetry) {
    AdUnitEntity adUnitEntity;
    String adUnitId;
    int tryTime = 0;
    long timeDuration = 0L;
    if (isRetry) {
      tryTime = getRetryCount(placementId);
      timeDuration = getLoadDuration(placementId);
    }
    adUnitEntity =
        MediationConfigCache.getInstance().getThirdAdUnit(placementId, networkName);

    if (adUnitEntity != null) {
      adUnitId = adUnitEntity.getAdUnitId();
    } else {
      adUnitId = "";
    }
    FirebaseLog.getInstance()
      .trackThirdMediationRequestStart(placementId, adUnitId, isRetry, tryTime, timeDuration, -1L);
    final long startTime = System.currentTimeMillis();
    new MediationManagerExecutor().loadNative(
        networkName,
        nativeType,
        adSize,
        placementId,
        bidResponseEntity,
        isRetry,
        new ExecutorCallback<NativeAd>() {
          @Override
          public void onExecutorSuccess(NativeAd nativeAd) {
            NoxLog.logSdk(
                "[MediationManagerHelper]work for pid:" + placementId + ",mediation native load success");
            long duration = System.currentTimeMillis() - startTime;
            int tryTime = 0;
            long timeDuration = 0L;
            if (isRetry) {
              tryTime = getRetryCount(placementId);
              timeDuration = getLoadDuration(placementId);
            }
            FirebaseLog.getInstance()
              .trackThirdMediationRequest(placementId, adUnitId, isRetry, tryTime, timeDuration,
                true, duration, "");
            // Stores whatever the executor returned, then clears the retry state and fires the
            // wait listener last.
            nativeAds.put(placementId, nativeAd);
            retryCounts.put(placementId, 0);
            loading.put(placementId, false);
            resetNativeBackoff(placementId);
            notifyWaitListener(placementId);
          }

          @Override
          public void onExecutorFailed(int code, String msg) {
            NoxLog.logSdk("[MediationManagerHelper]work for pid:" + placementId + ",mediation native load failed");
            long duration = System.currentTimeMillis() - startTime;
            int tryTime = 0;
            long timeDuration = 0L;
            if (isRetry) {
              tryTime = getRetryCount(placementId);
              timeDuration = getLoadDuration(placementId);
            }
            FirebaseLog.getInstance()
              .trackThirdMediationRequest(placementId, adUnitId, isRetry, tryTime, timeDuration,
                false, duration, code + msg);

            // loading is still true here, so a plain loadNative call for this placement is refused
            // until the retry runnable or the give-up branch clears it.
            loadNativeByNetwork(
                networkName,
                nativeType,
                adSize,
                placementId,
                onAdCacheStartListener);
          }
        });
  }

  /**
   * Public entry for a first attempt. It goes through the same guard and bid step as a retry, but
   * with tracking counters reported as 0.
   */
  public void loadNative(
      final String networkName,
      final int nativeType,
      final AdSize adSize,
      final String placementId,
      final OnAdCacheStartListener l) {
    loadNative(networkName, nativeType, adSize, placementId, l, false);
  }

  /**
   * The guard and flag make overlapping calls for one placement collapse into one load chain. The
   * flag is set before requestBid, whose callbacks may come back later, so a second call made
   * meanwhile is rejected.
   */
  public void loadNative(
      final String networkName,
      final int nativeType,
      final AdSize adSize,
      final String placementId,
      final OnAdCacheStartListener l,
      final boolean retry) {
    if (isLoading(placementId)) {
      return;
    }
    loading.put(placementId, true);
    requestBid(
        4,
        networkName,
        placementId,
        adSize,
        new OnBidResponseListener() {
          @Override
          public void onFailed(SDKBidResponseEntity bidResponseEntity, int code, String msg) {
            loadNativeMediation(
                networkName,
                nativeType,
                adSize,
                placementId,
                bidResponseEntity,
              l,
                retry);
          }

          @Override
          public void onSuccess(SDKBidResponseEntity bidResponseEntity) {
            loadNativeMediation(
                networkName,
                nativeType,
                adSize,
                placementId,
                bidResponseEntity,
              l,
                retry);
          }
        });
  }

  /**
   * Banner counterpart of loadNativeMediation. It differs in taking startTime before the config
   * lookup and in only caching a non-null banner. Success resets bannerBackoff; failure goes to
   * loadInterstitialByNetwork, the banner dispatcher.
   */
  public void loadBannerMediation(
      final String networkName,
      final AdSize adSize,
      final String placementId,
      final SDKBidResponseEntity bidResponseEntity,
      final OnAdCacheStartListener onAdCacheStartListener,
      final boolean isRetry) {
    final long startTime = System.currentTimeMillis();
    AdUnitEntity adUnitEntity;
    String adUnitId;
    int tryTime = 0;
    long timeDuration = 0L;
    if (isRetry) {
      tryTime = getRetryCount(placementId);
      timeDuration = getLoadDuration(placementId);
    }
    adUnitEntity =
        MediationConfigCache.getInstance().getThirdAdUnit(placementId, networkName);

    if (adUnitEntity != null) {
      adUnitId = adUnitEntity.getAdUnitId();
    } else {
      adUnitId = "";
    }
    FirebaseLog.getInstance()
      .trackThirdMediationRequestStart(placementId, adUnitId, isRetry, tryTime, timeDuration, -1L);
    new MediationManagerExecutor().loadBanner(
        networkName,
        adSize,
        placementId,
        bidResponseEntity,
        isRetry,
        new ExecutorCallback<BannerAd>() {
          @Override
          public void onExecutorSuccess(BannerAd bannerAd) {
            NoxLog.logSdk("[MediationManagerHelper]work for pid:" + placementId + ",mediation banner load success");
            long duration = System.currentTimeMillis() - startTime;
            int tryTime = 0;
            long timeDuration = 0L;
            if (isRetry) {
              tryTime = getRetryCount(placementId);
              timeDuration = getLoadDuration(placementId);
            }
            FirebaseLog.getInstance()
              .trackThirdMediationRequest(placementId, adUnitId, isRetry, tryTime, timeDuration,
                true, duration, "");
            // A null banner is not cached, yet the call still counts as a success: counters reset,
            // loading clears and the wait listener fires.
            if (bannerAd != null) {
              // The requested size is attached to the cached banner.
              bannerAd.setAdSize(adSize);
              bannerAds.put(placementId, bannerAd);
            }
            retryCounts.put(placementId, 0);
            loading.put(placementId, false);
            resetBannerBackoff(placementId);
            notifyWaitListener(placementId);
          }

          @Override
          public void onExecutorFailed(int code, String msg) {
            long duration = System.currentTimeMillis() - startTime;
            int tryTime = 0;
            long timeDuration = 0L;
            if (isRetry) {
              tryTime = getRetryCount(placementId);
              timeDuration = getLoadDuration(placementId);
            }
            FirebaseLog.getInstance()
              .trackThirdMediationRequest(placementId, adUnitId, isRetry, tryTime, timeDuration,
                false, duration, code + msg);
            loadInterstitialByNetwork(
                networkName,
                adSize,
                placementId,
                onAdCacheStartListener);
          }
        });
  }

  /**
   * Public entry for a first banner attempt, with retry false.
   */
  public void loadBanner(
      final String networkName,
      final AdSize adSize,
      final String placementId,
      final OnAdCacheStartListener l) {
    loadBannerWithBid(networkName, adSize, placementId, l, false);
  }

  /**
   * Refuses to start while the placement is loading, marks it loading and requests bid type 1.
   * Both bid outcomes continue to loadBannerMediation.
   */
  public void loadBannerWithBid(
      final String networkName,
      final AdSize adSize,
      final String placementId,
      final OnAdCacheStartListener l,
      final boolean retry) {
    if (isLoading(placementId)) {
      return;
    }
    loading.put(placementId, true);
    requestBid(
        1,
        networkName,
        placementId,
        adSize,
        new OnBidResponseListener() {
          @Override
          public void onFailed(SDKBidResponseEntity bidResponseEntity, int code, String msg) {
            loadBannerMediation(
                networkName,
                adSize,
                placementId,
                bidResponseEntity,
              l,
                retry);
          }

          @Override
          public void onSuccess(SDKBidResponseEntity bidResponseEntity) {
            loadBannerMediation(
                networkName,
                adSize,
                placementId,
                bidResponseEntity,
              l,
                retry);
          }
        });
  }

  /**
   * Replaces any listener already registered for the placement. Only one waiter per placement is
   * kept.
   */
  public void setWaitListener(String placementId, OnWaitListener onWaitListener) {
    waitListeners.put(placementId, onWaitListener);
  }

  /**
   * Rewarded counterpart of the other mediation loads. It also logs a start line. Success resets
   * interstitialBackoff, the map scheduleInterstitialRetry doubles for rewarded reloads.
   */
  public void loadRewardMediation(
      final String networkName,
      final String placementId,
      final SDKBidResponseEntity bidResponseEntity,
      final OnAdCacheStartListener onAdCacheStartListener,
      final boolean isRetry) {
    NoxLog.logSdk("[MediationManagerHelper]work for pid:" + placementId + ",mediation reward load start");
    AdUnitEntity adUnitEntity;
    String adUnitId;
    int tryTime = 0;
    long timeDuration = 0L;
    if (isRetry) {
      tryTime = getRetryCount(placementId);
      timeDuration = getLoadDuration(placementId);
    }
    adUnitEntity =
        MediationConfigCache.getInstance().getThirdAdUnit(placementId, networkName);

    if (adUnitEntity != null) {
      adUnitId = adUnitEntity.getAdUnitId();
    } else {
      adUnitId = "";
    }
    FirebaseLog.getInstance()
      .trackThirdMediationRequestStart(placementId, adUnitId, isRetry, tryTime, timeDuration,
        -1L);
    final long startTime = System.currentTimeMillis();
    new MediationManagerExecutor().loadRewardedVideo(networkName, placementId, bidResponseEntity, isRetry,
        new ExecutorCallback<RewardedVideoAd>() {
          @Override
          public void onExecutorSuccess(RewardedVideoAd rewardedVideoAd) {
            NoxLog.logSdk("[MediationManagerHelper]work for pid:" + placementId + ",mediation reward load success");
            long duration = System.currentTimeMillis() - startTime;
            int tryTime = 0;
            long timeDuration = 0L;
            if (isRetry) {
              tryTime = getRetryCount(placementId);
              timeDuration = getLoadDuration(placementId);
            }
            FirebaseLog.getInstance()
              .trackThirdMediationRequest(placementId, adUnitId, isRetry, tryTime, timeDuration,
                true, duration, "");
            // Clears loading before storing the ad. The wait listener still fires last, after both
            // maps are updated.
            loading.put(placementId, false);
            rewardedAds.put(placementId, rewardedVideoAd);
            retryCounts.put(placementId, 0);
            resetInterstitialBackoff(placementId);
            notifyWaitListener(placementId);
          }

          @Override
          public void onExecutorFailed(int code, String msg) {
            NoxLog.logSdk(
                "[MediationManagerHelper]work for pid:"
                    + placementId
                    + ",mediation reward load failed,code:"
                    + code
                    + ",message:"
                    + msg);
            long duration = System.currentTimeMillis() - startTime;
            int tryTime = 0;
            long timeDuration = 0L;
            if (isRetry) {
              tryTime = getRetryCount(placementId);
              timeDuration = getLoadDuration(placementId);
            }
            FirebaseLog.getInstance()
              .trackThirdMediationRequest(placementId, adUnitId, isRetry, tryTime, timeDuration,
                false, duration, code + msg);
            // Failure code -3 ends the chain at once: loading is cleared and no retry is
            // scheduled, though the failure event has already been tracked.
            if (code == -3) {
              loading.put(placementId, false);
              return;
            }
            loadRewardByNetwork(
                networkName,
                placementId,
                onAdCacheStartListener);
          }
        });
  }

  /**
   * Public entry for a first interstitial attempt, with retry false.
   */
  public void loadInterstitial(
      final String networkName, final String placementId, OnAdCacheStartListener l) {
    loadInterstitialWithBid(networkName, placementId, l, false);
  }

  /**
   * Same guard-and-bid flow as the other load*WithBid methods, with bid type 3 and no ad size.
   */
  public void loadInterstitialWithBid(
      final String networkName,
      final String placementId,
      final OnAdCacheStartListener l,
      final boolean retry) {
    if (isLoading(placementId)) {
      return;
    }
    loading.put(placementId, true);
    requestBid(
        3,
        networkName,
        placementId,
        null,
        new OnBidResponseListener() {
          @Override
          public void onFailed(SDKBidResponseEntity bidResponseEntity, int code, String msg) {
            requestInterstitialMediation(
                networkName,
                placementId,
                bidResponseEntity,
              l,
                retry);
          }

          @Override
          public void onSuccess(SDKBidResponseEntity bidResponseEntity) {
            requestInterstitialMediation(
                networkName,
                placementId,
                bidResponseEntity,
              l,
                retry);
          }
        });
  }

  /**
   * Shows the cached interstitial through the mediation adapter for the network and forwards
   * adapter events to the caller's listener. The placement is blocked for strict-mode preloads for
   * the whole show. Every exit except click and impression unblocks it, and close, error and
   * adapter exception also start a replacement load.
   */
  public void showInterstitial(
      final String networkName,
      final String placementId,
      final OnInterstitialShowListener l) {
    // The block is set before taking the ad, so an isAvailable call during the show does not start
    // a preload under strict mode.
    setBlocked(placementId, true);
    // The cached slot is emptied by the take. Unlike takeBanner and takeNative, nothing is
    // reloaded here; the reload comes from the close, error or exception handling below.
    final InterstitialAd interstitialAd = takeInterstitial(placementId);
    if (interstitialAd == null) {
      setBlocked(placementId, false);
      if (l != null) {
        l.onInterstitialError(-1, "ad source not available");
      }
      return;
    }
    final AbstractAdapter adapter =
        AdUnitManager.getInstance().getAvailableAdapter(mediationAdapterName(networkName));
    if (adapter == null) {
      setBlocked(placementId, false);
      if (l != null) {
        l.onInterstitialError(-1, "not support branch");
      }
      return;
    }
    try {
      adapter.showAdapterInterstitialAd(
          interstitialAd,
          new com.renrafen.exercises.ads.listener.OnInterstitialShowListener() {
            @Override
            public void onInterstitialClick() {
              NoxLog.logSdk(
                  "[MediationManagerHelper]work for pid:"
                      + placementId
                      + ",mediation interstitial click");
              // Click and impression tracking use the source id of the taken copy.
              FirebaseLog.getInstance().trackThirdMediationClick(placementId, interstitialAd.getSourceId());
              if (l != null) {
                l.onInterstitialClick();
              }
            }

            @Override
            public void onInterstitialClose() {
              // Unblocks first, then loads a replacement with no listener. loadInterstitial itself
              // does not check the block; only preloadInterstitial does.
              setBlocked(placementId, false);
              loadInterstitial(networkName, placementId, null);
              NoxLog.logSdk(
                  "[MediationManagerHelper]work for pid:"
                      + placementId
                      + ",mediation interstitial close");
              if (l != null) {
                l.onInterstitialClose();
              }
            }

            @Override
            public void onInterstitialError(int code, String errMsg) {
              setBlocked(placementId, false);
              loadInterstitial(networkName, placementId, null);
              NoxLog.logSdk(
                  "[MediationManagerHelper]work for pid:"
                      + placementId
                      + ",mediation interstitial error,code:"
                      + code
                      + ",message:"
                      + errMsg);
              if (l != null) {
                l.onInterstitialError(code, errMsg);
              }
            }

            @Override
            public void onInterstitialImpression() {
              NoxLog.logSdk(
                  "[MediationManagerHelper]work for pid:"
                      + placementId
                      + ",mediation interstitial impression");
              FirebaseLog.getInstance().trackThirdMediationShow(placementId, interstitialAd.getSourceId());
              if (l != null) {
                l.onInterstitialImpression();
              }
            }
          });
    } catch (Exception | Error e) {
      // Exceptions and Errors thrown by the adapter's show call are treated like an error
      // callback: unblock, reload, log and report -1 with "Adapter Exception".
      e.printStackTrace();
      setBlocked(placementId, false);
      loadInterstitial(networkName, placementId, null);
      NoxLog.logSdk(
          "[MediationManagerHelper]work for pid:"
              + placementId
              + ",mediation interstitial exception,code:-1,message:Adapter Exception");
      if (l != null) {
        l.onInterstitialError(-1, "Adapter Exception");
      }
    }
  }

  /**
   * Rewarded counterpart of showInterstitial, with the same blocking, taking and
   * reload-on-close-or-error rules. It forwards the extra playing, finish and reward events.
   */
  public void showRewardedVideo(
      final String networkName,
      final String placementId,
      final OnRewardedVideoShowListener l) {
    setBlocked(placementId, true);
    final RewardedVideoAd rewardedVideoAd = takeRewardedVideo(placementId);
    if (rewardedVideoAd == null) {
      setBlocked(placementId, false);
      if (l != null) {
        l.onRewardedVideoError(-1, "ad source not available");
      }
      return;
    }
    final AbstractAdapter adapter =
        AdUnitManager.getInstance().getAvailableAdapter(mediationAdapterName(networkName));
    if (adapter == null) {
      setBlocked(placementId, false);
      if (l != null) {
        l.onRewardedVideoError(-1, "not support branch");
      }
      return;
    }
    try {
      adapter.showAdapterRewardedVideo(
          rewardedVideoAd,
          new OnAdapterVideoShowListener() {
            @Override
            public void onVideoClick() {
              NoxLog.logSdk(
                  "[MediationManagerHelper]work for pid:" + placementId + ",mediation reward click");
              FirebaseLog.getInstance().trackThirdMediationClick(placementId, rewardedVideoAd.getSourceId());
              if (l != null) {
                l.onRewardedVideoClick();
              }
            }

            @Override
            public void onVideoClose() {
              setBlocked(placementId, false);
              loadRewardedVideo(networkName, placementId, null);
              NoxLog.logSdk(
                  "[MediationManagerHelper]work for pid:" + placementId + ",mediation reward close");
              if (l != null) {
                l.onRewardedVideoClose();
              }
            }

            @Override
            public void onVideoError(int code, String errMsg) {
              setBlocked(placementId, false);
              loadRewardedVideo(networkName, placementId, null);
              NoxLog.logSdk(
                  "[MediationManagerHelper]work for pid:"
                      + placementId
                      + ",mediation reward error,code:"
                      + code
                      + ",message:"
                      + errMsg);
              if (l != null) {
                l.onRewardedVideoError(code, errMsg);
              }
            }

            @Override
            public void onVideoFinish() {
              NoxLog.logSdk(
                  "[MediationManagerHelper]work for pid:" + placementId + ",mediation reward finish");
              if (l != null) {
                l.onRewardedVideoFinish();
              }
            }

            @Override
            public void onVideoPlaying() {
              NoxLog.logSdk(
                  "[MediationManagerHelper]work for pid:" + placementId + ",mediation reward playing");
              if (l != null) {
                l.onRewardedVideoPlaying();
              }
            }

            @Override
            public void onVideoRewarded(String rewardNumber, String placementId) {
              NoxLog.logSdk(
                  "[MediationManagerHelper]work for pid:"
                      + placementId
                      + ",mediation reward rewarded");
              // The server callback runs only when a rewarded context is registered under this
              // key. The caller's reward callback fires either way.
              RewardedContext rewardedContext =
                  (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
              if (rewardedContext != null) {
                rewardedContext.invokeServerCallback(placementId);
              }
              if (l != null) {
                l.onRewardedVideoRewarded(rewardNumber);
              }
            }

            @Override
            public void onVideoStart() {
              NoxLog.logSdk(
                  "[MediationManagerHelper]work for pid:" + placementId + ",mediation reward start");
              // The show event for rewarded video is tracked on start, where interstitials track
              // it on impression.
              FirebaseLog.getInstance().trackThirdMediationShow(placementId, rewardedVideoAd.getSourceId());
              if (l != null) {
                l.onRewardedVideoStart();
              }
            }
          });

    } catch (Exception | Error e) {
      e.printStackTrace();
      setBlocked(placementId, false);
      loadRewardedVideo(networkName, placementId, null);
      NoxLog.logSdk(
          "[MediationManagerHelper]work for pid:"
              + placementId
              + ",mediation reward error,code:-1,message:Adapter Exception");
      if (l != null) {
        l.onRewardedVideoError(-1, "Adapter Exception");
      }
    }
  }

  /**
   * Reports whether a usable ad is cached for the placement and, as a side effect, empties the
   * slot and starts a preload when it is not. The placement's configured ad type picks the branch.
   * An unknown type returns false without a preload.
   */
  public boolean isAvailable(final String networkName, final String placementId) {
    boolean hasAvailable = false;
    // Empty ids or a placement missing from the config cache return false before any preload.
    if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(networkName)) {
      return false;
    }
    PlacementEntity placementEntity =
        MediationConfigCache.getInstance().getPlacement(placementId);
    if (placementEntity == null) {
      return false;
    }
    // These codes come from the placement config and differ from the ad-type codes requestBid
    // receives.
    int adType = placementEntity.getAdType();
    switch (adType) {
      case 5: // interstitial
        InterstitialAd interstitialAd = getInterstitial(placementId);
        if (interstitialAd != null) {
          String adId = interstitialAd.getAdId();
          if (!TextUtils.isEmpty(adId)) {
            AbstractAdapter adapter =
                AdUnitManager.getInstance()
                    .getAvailableAdapter(mediationAdapterName(networkName));
            if (adapter != null) {
              // With no adapter for the network, hasAvailable stays false and the cached ad is
              // discarded below.
              hasAvailable = adapter.isAdapterInterstitialAvailable(adId);
            }
            if (!hasAvailable) {
              // A cached ad with no ad id, or one the adapter rejects, is replaced by null so
              // getInterstitial and takeInterstitial stop returning it.
              interstitialAds.put(placementId, null);
              preloadInterstitial(networkName, placementId);
            }
          } else {
            interstitialAds.put(placementId, null);
            preloadInterstitial(networkName, placementId);
          }
        } else {
          preloadInterstitial(networkName, placementId);
        }
        break;
      case 4: // banner
        BannerAd bannerAd = getBanner(placementId);
        if (bannerAd != null) {
          // Banners are judged only by a non-empty ad id. No adapter is asked.
          if (!TextUtils.isEmpty(bannerAd.getAdId())) {
            hasAvailable = true;
          } else {
            bannerAds.put(placementId, null);
            preloadBanner(networkName, placementId);
          }
        } else {
          preloadBanner(networkName, placementId);
        }
        break;
      case 3: // rewarded video
        RewardedVideoAd rewardedVideoAd = getRewardedVideo(placementId);
        if (rewardedVideoAd != null) {
          String adId = rewardedVideoAd.getAdId();
          if (!TextUtils.isEmpty(adId)) {
            AbstractAdapter adapter =
                AdUnitManager.getInstance()
                    .getAvailableAdapter(mediationAdapterName(networkName));
            if (adapter != null) {
              hasAvailable = adapter.isAdapterRewardedVideoAvailable(adId);
            }
            if (!hasAvailable) {
              rewardedAds.put(placementId, null);
              preloadReward(networkName, placementId);
            }
          } else {
            rewardedAds.put(placementId, null);
            preloadReward(networkName, placementId);
          }
        } else {
          preloadReward(networkName, placementId);
        }
        break;
      case 2: // native
        NativeAd nativeAd = getNative(placementId);
        if (nativeAd != null) {
          if (!TextUtils.isEmpty(nativeAd.getAdId())) {
            AbstractAdapter adapter =
                AdUnitManager.getInstance()
                    .getAvailableAdapter(mediationAdapterName(networkName));
            if (adapter != null) {
              // Native ads are validated by passing the ad object itself rather than its id.
              hasAvailable = adapter.isAdapterNativeAdValid(nativeAd);
            }
            if (!hasAvailable) {
              nativeAds.put(placementId, null);
              preloadNative(networkName, placementId);
            }
          } else {
            nativeAds.put(placementId, null);
            preloadNative(networkName, placementId);
          }
        } else {
          preloadNative(networkName, placementId);
        }
        break;
      default:
        break;
    }
    NoxLog.logSdk(
        "[MediationManagerHelper]work for pid:" + placementId + ",mediation has available:"
            + hasAvailable);
    return hasAvailable;
  }

  /**
   * Returns null both for an unknown placement and for a slot emptied to null.
   */
  public BannerAd getBanner(String placementId) {
    if (bannerAds.containsKey(placementId)) {
      return bannerAds.get(placementId);
    }
    return null;
  }

  /**
   * Public entry for a first rewarded attempt, with retry false.
   */
  public void loadRewardedVideo(
      final String networkName,
      final String placementId,
      final OnAdCacheStartListener l) {
    loadRewardWithBid(networkName, placementId, l, false);
  }

  /**
   * Same guard-and-bid flow as the other load*WithBid methods, with bid type 5 and no ad size.
   */
  public void loadRewardWithBid(
      final String networkName,
      final String placementId,
      final OnAdCacheStartListener l,
      final boolean retry) {
    if (isLoading(placementId)) {
      return;
    }
    loading.put(placementId, true);
    requestBid(
        5,
        networkName,
        placementId,
        null,
        new OnBidResponseListener() {
          @Override
          public void onFailed(SDKBidResponseEntity bidResponseEntity, int code, String msg) {
            loadRewardMediation(
                networkName,
                placementId,
                bidResponseEntity,
              l,
                retry
            );
          }

          @Override
          public void onSuccess(SDKBidResponseEntity bidResponseEntity) {
            loadRewardMediation(
                networkName,
                placementId,
                bidResponseEntity,
              l,
                retry
            );
          }
        });
  }

  public InterstitialAd getInterstitial(String placementId) {
    if (interstitialAds.containsKey(placementId)) {
      return interstitialAds.get(placementId);
    }
    return null;
  }

  public NativeAd getNative(String placementId) {
    if (nativeAds.containsKey(placementId)) {
      return nativeAds.get(placementId);
    }
    return null;
  }

  public RewardedVideoAd getRewardedVideo(String placementId) {
    if (rewardedAds.containsKey(placementId)) {
      return rewardedAds.get(placementId);
    }
    return null;
  }

  /**
   * False for a placement never loaded. Otherwise it returns the flag as stored.
   */
  public boolean isLoading(String placementId) {
    if (loading.containsKey(placementId)) {
      return loading.get(placementId);
    }
    return false;
  }

  /**
   * Hands out a clone of the cached banner, empties the slot and starts a replacement load. The
   * reload uses the ad source and placement id from the config cache rather than any caller value,
   * and it is skipped when no temp entity exists. The clone is returned either way.
   */
  public BannerAd takeBanner(String placementId) {
    if (bannerAds.containsKey(placementId)) {
      BannerAd bannerAd = bannerAds.get(placementId);
      if (bannerAd != null) {
        BannerAd showAd = (BannerAd) bannerAd.clone();
        bannerAds.put(placementId, null);
        ConfigRequestTempEntity tempEntity =
          MediationConfigCache.getInstance().getTempEntity(placementId);
        String adSource =
          MediationConfigCache.getInstance().getAdSource(placementId);
        if (tempEntity != null) {
          // loadBanner returns at once if this placement is already loading, so repeated takes do
          // not stack loads.
          loadBanner(adSource, tempEntity.getAdSize(), tempEntity.getPlacementId(), null);
        }
        return showAd;
      }
    }
    return null;
  }

  /**
   * Returns a clone and empties the slot without reloading. showInterstitial reloads after the
   * show ends.
   */
  public InterstitialAd takeInterstitial(String placementId) {
    if (interstitialAds.containsKey(placementId)) {
      InterstitialAd interstitialAd = interstitialAds.get(placementId);
      if (interstitialAd != null) {
        InterstitialAd showAd = (InterstitialAd) interstitialAd.clone();
        interstitialAds.put(placementId, null);
        return showAd;
      }
    }
    return null;
  }

  /**
   * Like takeBanner: clone, empty the slot, and reload with the native type, size and placement id
   * from the cached request plus the cached ad source.
   */
  public NativeAd takeNative(String placementId) {
    if (nativeAds.containsKey(placementId)) {
      NativeAd nativeAd = nativeAds.get(placementId);
      if (nativeAd != null) {
        NativeAd showAd = (NativeAd) nativeAd.clone();
        nativeAds.put(placementId, null);
        ConfigRequestTempEntity tempEntity =
          MediationConfigCache.getInstance().getTempEntity(placementId);
        String adSource =
          MediationConfigCache.getInstance().getAdSource(placementId);
        if (tempEntity != null) {
          loadNative(adSource, tempEntity.getNativeType(), tempEntity.getAdSize(),
            tempEntity.getPlacementId(), null);
        }
        return showAd;
      }
    }
    return null;
  }

  /**
   * Returns a clone and empties the slot without reloading. showRewardedVideo reloads after the
   * show ends.
   */
  public RewardedVideoAd takeRewardedVideo(String placementId) {
    if (rewardedAds.containsKey(placementId)) {
      RewardedVideoAd rewardedVideoAd = rewardedAds.get(placementId);
      if (rewardedVideoAd != null) {
        RewardedVideoAd showAd = (RewardedVideoAd) rewardedVideoAd.clone();
        rewardedAds.put(placementId, null);
        return showAd;
      }
    }
    return null;
  }

  /**
   * An empty placement id is ignored. Removing an absent key has no effect.
   */
  public void removeWaitListener(String placementId) {
    if (!TextUtils.isEmpty(placementId)) {
      waitListeners.remove(placementId);
    }
  }
}
