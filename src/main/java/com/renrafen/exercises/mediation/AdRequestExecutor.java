/*
 * Caches mediated ad results in two priority pools and hands them out on request, refilling after
 * each retrieval. dispatchAd sends an incoming ad into the high pool (config units) or the low
 * pool (backup units), resizing the pool to the placement's copied unit list first, then wakes any
 * wait listener once either pool holds an ad. Retrieval methods poll the high pool before the low
 * one, then cancel any waiting request and re-issue the stored request for that placement. For ads
 * shown at a numbered position, cacheModels remembers which ad went where, and evictCachedAd
 * destroys and drops one entry once a placement already has five or more.
 */
package com.renrafen.exercises.mediation;

import android.text.TextUtils;

import com.renrafen.exercises.SdkLimitManager;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.configration.AdUnitManager;
import com.renrafen.exercises.ads.entity.BannerAd;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.entity.NoxAd;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.crazycache.entity.AdCacheModel;
import com.renrafen.exercises.crazycache.entity.AdRequestTempEntity;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnWaitListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告请求器 缓存结果 缓存广告
 */
public class AdRequestExecutor {

    /**
     * Ads already handed out for a display position, keyed by the placement id with the position
     * number appended (for example "p1" and 3 give "p13"); insertion order is kept, so the first
     * key found for a placement is its oldest entry.
     */
    private Map<String, AdCacheModel> cacheModels;
    /**
     * At most one listener per placement id; finishWait calls it and then removes it once an ad is
     * in either pool.
     */
    private Map<String, OnWaitListener> waitListeners;
    /**
     * Placement ids marked as requested, held without duplicates; membership checks scan the list.
     */
    private List<String> requestedPlacements;
    /**
     * Set by getInstance on its first call and returned unchanged afterwards.
     */
    public static AdRequestExecutor instance;


    public AdRequestExecutor() {
        requestedPlacements = new ArrayList<>();
        waitListeners = new HashMap<>();
        cacheModels = new LinkedHashMap<>();
    }

    public static AdRequestExecutor getInstance() {
        if (instance == null) {
            instance = new AdRequestExecutor();
        }
        return instance;
    }

    /**
     * Releases a cached native or banner ad through the adapter for its network; ads missing a
     * network name, ad id or placement id, ads whose network has no available adapter, and other
     * ad types are left untouched.
     */
    private void destroyAd(NoxAd ad) {
        Logger.logWarn("[AdRequestExecutor]", "destroy ad start");
        if (ad == null) {
            return ;
        }
        String networkSourceName = ad.getNetworkSourceName();
        String adId = ad.getAdId();
        String placementId = ad.getPlacementId();
        if (TextUtils.isEmpty(networkSourceName)
                || TextUtils.isEmpty(adId)
                || TextUtils.isEmpty(placementId)) {
            return;
        }
        AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(networkSourceName);
        if (abstractAdapter != null) {
            if (ad instanceof NativeAd) {
                abstractAdapter.destroyAdapterNativeAd((NativeAd)ad);
            } else if (ad instanceof BannerAd) {
                abstractAdapter.destroyAdapterBannerAd((BannerAd)ad);
            }
        }

        Logger.logWarn("[AdRequestExecutor]", "destroy ad end ");
    }

    /**
     * A null placement becomes a null id, which finishWait ignores.
     */
    private void notifyPlacement(PlacementEntity placement){
        String placementId = null;
        if (placement != null) {
            placementId = placement.getPlacementId();
        }
        finishWait(placementId);
    }

    /**
     * Runs before a new position is recorded and drops one stored entry for the placement when
     * five or more already exist. A new position at or below the smallest stored one evicts the
     * largest, one at or above the largest evicts the smallest, and any other evicts the oldest.
     * Example: stored positions 3, 7, 1, 9, 5 inserted in that order; position 0 evicts 9,
     * position 10 evicts 1, position 4 evicts 3.
     */
    private void evictCachedAd(String placementId, int position) {
        if (cacheModels == null || cacheModels.size() <= 0) {
            return;
        }

        // 得到 max position min position
        int maxPosition = -1;
        int minPosition = -1;
        Set<String> keys = cacheModels.keySet();
        int adCount = 0;
        // 最大 最小 广告数据
        AdCacheModel maxPositionAdCacheModel = null;
        AdCacheModel minPositionAdCacheModel = null;
        // 第一个匹配的广告数据
        AdCacheModel firstAdCacheModel = null;

        for (String key : keys) {

            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Matches by prefix, so every key starting with the placement id counts toward this
            // placement.
            if (!key.startsWith(placementId)) {
                continue;
            }
            adCount ++;
            AdCacheModel adCacheModel = cacheModels.get(key);
            int showPosition = adCacheModel.getShowPosition();

            if (showPosition > maxPosition) {
                maxPosition = showPosition;
                maxPositionAdCacheModel = adCacheModel;
            }
            if (showPosition < minPosition) {
                minPosition = showPosition;
                minPositionAdCacheModel = adCacheModel;
            }

            // The first matching entry sets min, max and all three models to itself, overriding
            // the comparisons just made; without this, min's starting value of -1 would stay below
            // any non-negative position.
            if (adCount == 1) {
                firstAdCacheModel = adCacheModel;
                minPositionAdCacheModel = adCacheModel;
                maxPositionAdCacheModel = adCacheModel;
                maxPosition = showPosition;
                minPosition = showPosition;
            }


        }

        // With fewer than five matching entries nothing is evicted, so a placement holds five
        // entries before the first eviction happens.
        if (adCount < 5) {
            return;
        }

        // 去掉一个，位置在最小和最大之间时去掉第一个匹配的
        AdCacheModel evictModel = firstAdCacheModel;

        if (position<= minPosition) {
            evictModel = maxPositionAdCacheModel;
        }

        // Checked after the min case, so when position, min and max are all equal the
        // smallest-position model is the one evicted.
        if (position >= maxPosition) {
            evictModel = minPositionAdCacheModel;
        }

        Logger.logWarn("[AdRequestExecutor]", "final min position:" + minPosition + ",max position:" + maxPosition + ",position:" + position + ",model:" + evictModel);

        if (evictModel == null) {
            return;
        }

        String adId = evictModel.getAdId();
        int adType = evictModel.getAdType();
        NoxAd ad = null;
        // Type 4 is looked up among cached banners and type 2 among cached natives; for any other
        // type ad stays null, destroyAd returns at once, and the entry is still removed below.
        if (4 == adType) {
            ad = AdPlacementManager.getInstance().getBannerCachedPlacementSource(adId);
        } else if (2 == adType) {
            ad = AdPlacementManager.getInstance().getNativeCachedPlacementSource(adId);
        }

        destroyAd(ad);

        String evictPlacementId = evictModel.getPlacementId();
        int evictPosition = evictModel.getShowPosition();
        // The key is rebuilt from the evicted model's own placement id and position; an entry with
        // an empty placement id or a negative position is destroyed but stays in the map.
        if (!TextUtils.isEmpty(evictPlacementId) && evictPosition >= 0) {
            String key = null;
            // Looks for a key exactly equal to the rebuilt one; if none matches, nothing is
            // removed.
            for (String k : keys) {
                if (k.equals(evictPlacementId + evictPosition)) {
                    key = k;
                    break;
                }
            }
            if (!TextUtils.isEmpty(key)) {
                cacheModels.remove(key);
            }
        }
    }

    /**
     * Notifies the placement's listener only once at least one ad sits in the high or low pool,
     * then unregisters it so it fires a single time; with no ads the listener stays registered for
     * a later dispatch.
     */
    private void finishWait(String placementId){
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        if (countInHighPool(placementId) + countInLowPool(placementId) <= 0) {
            return;
        }
        OnWaitListener waitListener = getWaitListener(placementId);
        if (waitListener != null) {
            waitListener.waitBack(placementId);
        }
        removeWaitListener(placementId);
    }

    /**
     * Flag 1 stores into the high-priority pool, flag 0 into the low-priority pool, and any other
     * value stores nothing; notifyPlacement runs afterwards in every case, so a just-stored ad
     * already counts in finishWait's pool check.
     */
    public void dispatchAd(int cachePoolFlag, AdSize adSize, PlacementEntity entity, int nativeType, int sortPosition,
                           InterstitialAd interstitialAd) {
        if (cachePoolFlag == 1) {
            cacheAdFromConfig(adSize, entity, nativeType, sortPosition, interstitialAd);
        } else if (cachePoolFlag == 0) {
            cacheAdFromBackup(adSize, entity, nativeType, sortPosition, interstitialAd);
        }
        notifyPlacement(entity);
    }

    /**
     * Same routing and notification as the interstitial overload, for native ads.
     */
    public void dispatchAd(int cachePoolFlag, AdSize adSize, PlacementEntity entity, int nativeType, int sortPosition,
                           NativeAd nativeAd) {
        if (cachePoolFlag == 1) {
            cacheAdFromConfig(adSize, entity, nativeType, sortPosition, nativeAd);
        } else if (cachePoolFlag == 0) {
            cacheAdFromBackup(adSize, entity, nativeType, sortPosition, nativeAd);
        }
        notifyPlacement(entity);
    }

    /**
     * Same routing and notification as the interstitial overload, for rewarded video ads.
     */
    public void dispatchAd(int cachePoolFlag, AdSize adSize, PlacementEntity entity, int nativeType, int sortPosition,
                           RewardedVideoAd rewardedVideoAd) {
        if (cachePoolFlag == 1) {
            cacheAdFromConfig(adSize, entity, nativeType, sortPosition, rewardedVideoAd);
        } else if (cachePoolFlag == 0) {
            cacheAdFromBackup(adSize, entity, nativeType, sortPosition, rewardedVideoAd);
        }
        notifyPlacement(entity);
    }

    /**
     * Same routing for a generic NoxAd, which takes no native type.
     */
    public void dispatchAd(int cachePoolFlag, AdSize adSize, PlacementEntity placementEntity, int sortPosition,
                           NoxAd noxAd) {
        if (cachePoolFlag == 1) {
            cacheAdFromConfig(adSize, placementEntity, sortPosition, noxAd);
        } else if (cachePoolFlag == 0) {
            cacheAdFromBackup(adSize, placementEntity, sortPosition, noxAd);
        }
        notifyPlacement(placementEntity);
    }

    /**
     * Copies the placement's high-pool unit list from MediationConfigCache, resizes the pool's
     * interstitial slots to it, then stores the ad at sortPosition; entity must be non-null
     * because its id is read first.
     */
    public void cacheAdFromConfig(AdSize adSize, PlacementEntity entity, int nativeType,
                                  int sortPosition, InterstitialAd interstitialAd) {
        String placementId = entity.getPlacementId();
        List<AdUnitEntity> adUnitEntities = MediationConfigCache.getInstance().copyHighPoolUnits(placementId);
        HighPriorityCachePool adCachePool = HighPriorityCachePool.getInstance();
        adCachePool.resizeInterstitialAds(placementId, adUnitEntities);
        adCachePool.setInterstitialAd(adSize, entity, sortPosition, interstitialAd);
    }

    /**
     * Same steps as the high-pool version but with the low-pool unit list and
     * LowPriorityCachePool.
     */
    public void cacheAdFromBackup(AdSize adSize, PlacementEntity entity, int nativeType,
                                  int sortPosition, InterstitialAd interstitialAd) {
        String placementId = entity.getPlacementId();
        List<AdUnitEntity> adUnitEntities = MediationConfigCache.getInstance().copyLowPoolUnits(placementId);
        LowPriorityCachePool adCachePool = LowPriorityCachePool.getInstance();
        adCachePool.resizeInterstitialAds(placementId, adUnitEntities);
        adCachePool.setInterstitialAd(adSize, entity, sortPosition, interstitialAd);

    }

    /**
     * Native variant; nativeType goes to the pool together with the ad.
     */
    public void cacheAdFromConfig(AdSize adSize, PlacementEntity entity, int nativeType,
                                  int sortPosition, NativeAd nativeAd) {
        String placementId = entity.getPlacementId();
        List<AdUnitEntity> adUnitEntities = MediationConfigCache.getInstance().copyHighPoolUnits(placementId);
        HighPriorityCachePool adCachePool = HighPriorityCachePool.getInstance();
        adCachePool.resizeNativeAds(placementId, adUnitEntities);
        adCachePool.setNativeAd(adSize, entity, sortPosition, nativeAd, nativeType);
    }

    /**
     * Low-pool counterpart of the native variant above.
     */
    public void cacheAdFromBackup(AdSize adSize, PlacementEntity entity, int nativeType,
                                  int sortPosition, NativeAd nativeAd) {
        String placementId = entity.getPlacementId();
        List<AdUnitEntity> adUnitEntities = MediationConfigCache.getInstance().copyLowPoolUnits(placementId);
        LowPriorityCachePool adCachePool = LowPriorityCachePool.getInstance();
        adCachePool.resizeNativeAds(placementId, adUnitEntities);
        adCachePool.setNativeAd(adSize, entity, sortPosition, nativeAd, nativeType);

    }

    /**
     * Rewarded video variant, resizing the rewarded video slots before storing.
     */
    public void cacheAdFromConfig(AdSize adSize, PlacementEntity entity, int nativeType,
                                  int sortPosition, RewardedVideoAd rewardedVideoAd) {
        String placementId = entity.getPlacementId();
        List<AdUnitEntity> adUnitEntities = MediationConfigCache.getInstance().copyHighPoolUnits(placementId);
        HighPriorityCachePool adCachePool = HighPriorityCachePool.getInstance();
        adCachePool.resizeRewardedVideoAds(placementId, adUnitEntities);
        adCachePool.setRewardedVideoAd(adSize, entity, sortPosition, rewardedVideoAd);
    }

    /**
     * Low-pool counterpart of the rewarded video variant above.
     */
    public void cacheAdFromBackup(AdSize adSize, PlacementEntity entity, int nativeType,
                                  int sortPosition, RewardedVideoAd rewardedVideoAd) {
        String placementId = entity.getPlacementId();
        List<AdUnitEntity> adUnitEntities = MediationConfigCache.getInstance().copyLowPoolUnits(placementId);
        LowPriorityCachePool adCachePool = LowPriorityCachePool.getInstance();
        adCachePool.resizeRewardedVideoAds(placementId, adUnitEntities);
        adCachePool.setRewardedVideoAd(adSize, entity, sortPosition, rewardedVideoAd);

    }

    /**
     * Generic NoxAd variant, resizing the pool's NoxAd slots before storing.
     */
    public void cacheAdFromConfig(AdSize adSize, PlacementEntity entity, int sortPosition,
                                  NoxAd noxAd) {
        String placementId = entity.getPlacementId();
        List<AdUnitEntity> adUnits = MediationConfigCache.getInstance().copyHighPoolUnits(placementId);
        HighPriorityCachePool adCachePool = HighPriorityCachePool.getInstance();

        adCachePool.resizeNoxAds(placementId, adUnits);
        adCachePool.setNoxAd(adSize, entity, sortPosition, noxAd);

    }

    /**
     * Low-pool counterpart of the generic NoxAd variant above.
     */
    public void cacheAdFromBackup(AdSize adSize, PlacementEntity entity, int sortPosition,
                                  NoxAd noxAd) {
        String placementId = entity.getPlacementId();
        List<AdUnitEntity> adUnits = MediationConfigCache.getInstance().copyLowPoolUnits(placementId);
        LowPriorityCachePool adCachePool = LowPriorityCachePool.getInstance();
        adCachePool.resizeNoxAds(placementId, adUnits);
        adCachePool.setNoxAd(adSize, entity, sortPosition, noxAd);
    }

    /**
     * Marks the given placement id as being requested.
     *
     * @param placementId The placement id that is being requested.
     */
    public void markRequested(String placementId) {
        // Skips ids already present, so each id appears at most once and a single unmarkRequested
        // call clears it.
        if (!requestedPlacements.contains(placementId)) {
            requestedPlacements.add(placementId);
        }
    }

    /**
     * Saves the given cache model into the map of saved cache models.
     *
     * @param placementId  The placement id to save in the cache model.
     * @param position The cache position saved in the cache model.
     * @param cacheModel   The cache model to save.
     */
    public void saveCacheModel(String placementId, int position, AdCacheModel cacheModel) {
        // Same key form as hasCachedAd and getCacheModel: the placement id with the position
        // appended as text.
        String key = placementId + position;
        Logger.logWarn("[AdRequestExecutor]", "saveDataToCacheModes----models:" + position);

        // 每个没有广结果 如果现在小于5个广告， 则不销毁广告
        evictCachedAd(placementId, position);

        Logger.logWarn("[AdRequestExecutor]", "saveDataToCacheModes----models left:" + cacheModels);
        // The put comes after eviction, so the new entry is never the one evicted; an existing
        // entry under the same key is replaced.
        cacheModels.put(key, cacheModel);
        Logger.logWarn("[AdRequestExecutor]", "saveDataToCacheModes----models final:" + cacheModels);
    }

    /**
     * Adds the given placement ID and listener combination to the placement listeners map.
     *
     * @param placementId The placement id to track.
     * @param listener    The listener to notify on callback.
     */
    public void addWaitListener(String placementId, OnWaitListener listener) {
        // Replaces any listener already registered for the placement.
        waitListeners.put(placementId, listener);
    }

    /**
     * Takes a placement ID as a parameter and determines if it has a cached cache model from which to retrieve an ad.
     *
     * @param placementId The placement ID to check.
     * @param position    The cache position saved in the cache model.
     * @return Whether or not the placement has a cached cache model.
     */
    public boolean hasCachedAd(String placementId, int position) {
        // A key mapped to null counts as not cached.
        String key = placementId + position;
        return cacheModels.containsKey(key) && cacheModels.get(key) != null;
    }

    /**
     * Returns a cache model from the map of cached models using the given placementId and position.
     *
     * @param placementId The placement id used to find the cache model; can be null.
     * @param position    The cache position used to find the cache model.
     * @return A cache model, or null if none found.
     */
    public AdCacheModel getCacheModel(String placementId, int position) {
        // A null or empty id returns null before any key is built from it.
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        String key = placementId + position;
        return cacheModels.containsKey(key) ? cacheModels.get(key) : null;
    }

    /**
     * Removes a placement ID from the list of requested placement IDs.
     *
     * @param placementId The placement id to remove.
     */
    public void unmarkRequested(String placementId) {
        // Removes the single occurrence markRequested allows; an unknown id is ignored.
        requestedPlacements.remove(placementId);
    }


    /*******************NativeAd***************************/

    public NoxAd getCachedAd(String placementId, int position) {
        // Position -1 turns off position tracking: the pools are polled and nothing is recorded.
        // For a tracked position that already has a model, the same ad is fetched again from
        // AdPlacementManager (type 2 as native, any other as banner), and no refill request is
        // made.
        if (position != -1 && hasCachedAd(placementId, position)) {
            AdCacheModel adCacheModel = getCacheModel(placementId, position);
            String adId = adCacheModel.getAdId();
            int adType = adCacheModel.getAdType();

            if (2 == adType) {
                return AdPlacementManager.getInstance().getCurrentNativePlacementSource(adId);
            } else {
                return AdPlacementManager.getInstance().getCurrentBannerPlacementSource(adId);
            }
        } else {
            // Falls back to the low-priority pool only when the high-priority pool yields null.
            NoxAd noxAd = HighPriorityCachePool.getInstance().pollNoxAd(placementId);
            if (noxAd == null) {
                noxAd = LowPriorityCachePool.getInstance().pollNoxAd(placementId);
            }
            // Records which ad now fills this position so later calls for the same position reuse
            // it; recording can evict an older entry for the placement.
            if (position != -1 && noxAd != null) {
                AdCacheModel adCacheModel = new AdCacheModel();
                adCacheModel.setAdId(noxAd.getAdId());
                adCacheModel.setPlacementId(noxAd.getPlacementId());
                adCacheModel.setShowPosition(position);
                adCacheModel.setAdType(noxAd.getType());
                saveCacheModel(placementId, position, adCacheModel);
            }
            // Runs even when no ad was found: any waiting request is cancelled and the placement's
            // stored request parameters, if present, are requested again to refill the pools.
            SdkLimitManager.getInstance().cancelWaitingRequest(placementId);
            AdRequestTempEntity tempEntity = RequestPolicyManager.getInstance().getTempEntity(placementId);
            if (tempEntity != null) {
                RequestPolicyManager.getInstance().requestAd(tempEntity.getAdSize(), tempEntity.getPlacementId(), tempEntity.getNativeType());
            }
            return noxAd;
        }
    }

    /**
     * Sum of both pools' counts; unlike countInHighPool it does not short-cut an empty id.
     */
    public int countAds(String placementId) {
        HighPriorityCachePool highPool = HighPriorityCachePool.getInstance();
        LowPriorityCachePool lowPool = LowPriorityCachePool.getInstance();
        int highCount = highPool.countAdsByType(placementId);
        int lowCount = lowPool.countAdsByType(placementId);
        return highCount + lowCount;
    }

    /**
     * Native-only form of getCachedAd: an existing model always resolves through the native
     * source, whatever type it stores.
     */
    public NativeAd getCachedNativeAd(String placementId, int position) {
        if (position != -1 && hasCachedAd(placementId, position)) {
            AdCacheModel adCacheModel = getCacheModel(placementId, position);
            String adId = adCacheModel.getAdId();
            return AdPlacementManager.getInstance().getCurrentNativePlacementSource(adId);
        } else {
            // Same high-then-low fallback, position recording and refill as getCachedAd.
            NativeAd nativeAd = HighPriorityCachePool.getInstance().pollNativeAd(placementId);
            if (nativeAd == null) {
                nativeAd = LowPriorityCachePool.getInstance().pollNativeAd(placementId);
            }
            if (position != -1 && nativeAd != null) {
                AdCacheModel adCacheModel = new AdCacheModel();
                adCacheModel.setAdId(nativeAd.getAdId());
                adCacheModel.setPlacementId(nativeAd.getPlacementId());
                adCacheModel.setShowPosition(position);
                adCacheModel.setAdType(nativeAd.getType());
                saveCacheModel(placementId, position, adCacheModel);
            }
            SdkLimitManager.getInstance().cancelWaitingRequest(placementId);
            AdRequestTempEntity tempEntity = RequestPolicyManager.getInstance().getTempEntity(placementId);
            if (tempEntity != null) {
                RequestPolicyManager.getInstance().requestAd(tempEntity.getAdSize(), tempEntity.getPlacementId(), tempEntity.getNativeType());
            }
            return nativeAd;
        }
    }


    /**
     * A null or empty id counts as zero without querying the pool.
     */
    public int countInHighPool(String placementId){
        if (TextUtils.isEmpty(placementId)) {
            return 0;
        }
        HighPriorityCachePool adCachePool = HighPriorityCachePool.getInstance();
        return adCachePool.countAdsByType(placementId);
    }

    /**
     * A null or empty id is reported as absent.
     */
    public boolean hasInHighPool(String placementId, int index) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        HighPriorityCachePool adCachePool = HighPriorityCachePool.getInstance();
        return adCachePool.hasAdAt(placementId, index);
    }

    /**
     * Null or empty ids are ignored.
     */
    public void removeWaitListener(String placementId){
        if (!TextUtils.isEmpty(placementId)) {
            waitListeners.remove(placementId);
        }
    }


    /**********************Interstitial****************************/

    /**
     * Takes a placement ID and returns the associated InterstitialAd instance, or null if none exist.
     *
     * @param placementId The placement ID corresponding to the ad instance to return.
     * @return An InterstitialAd instance.
     */
    public InterstitialAd getInterstitialAd(String placementId) {
        // High pool first, low pool as fallback; the refill below runs whether or not an ad was
        // found.
        InterstitialAd interstitialAd = HighPriorityCachePool.getInstance().pollInterstitialAd(placementId);
        if (interstitialAd == null) {
            interstitialAd = LowPriorityCachePool.getInstance().pollInterstitialAd(placementId);
        }
        SdkLimitManager.getInstance().cancelWaitingRequest(placementId);
        AdRequestTempEntity tempEntity = RequestPolicyManager.getInstance().getTempEntity(placementId);
        if (tempEntity != null) {
            RequestPolicyManager.getInstance().requestAd(tempEntity.getAdSize(), tempEntity.getPlacementId(), tempEntity.getNativeType());
        }
        return interstitialAd;
    }

    /**
     * Checks if a ad with the given placement id is in the cache at the given position.
     *
     * @param placementId   Ad placement id.
     * @param index the cache position you would like to check.
     * @return Whether or not there is an ad with the given placement id at the given cache position.
     */
    public boolean hasInLowPool(String placementId, int index) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        LowPriorityCachePool adCachePool = LowPriorityCachePool.getInstance();
        return adCachePool.hasAdAt(placementId, index);
    }

    /**
     * finishWait adds this to countInHighPool to decide whether a listener is notified.
     */
    public int countInLowPool(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return 0;
        }
        LowPriorityCachePool adCachePool = LowPriorityCachePool.getInstance();
        return adCachePool.countAdsByType(placementId);
    }


    /******************RewardedVideo**************************/

    /**
     * Takes a placement ID and returns the associated RewardedVideoAd instance, or null if none exist.
     *
     * @param placementId The placement ID corresponding to the ad instance to return.
     * @return A RewardedVideoAd instance.
     */
    public RewardedVideoAd getRewardedVideoAd(String placementId) {
        // Same flow as getInterstitialAd, for rewarded video.
        RewardedVideoAd rewardedVideoAd = HighPriorityCachePool.getInstance().pollRewardedVideoAd(placementId);
        if (rewardedVideoAd == null) {
            rewardedVideoAd = LowPriorityCachePool.getInstance().pollRewardedVideoAd(placementId);
        }
        SdkLimitManager.getInstance().cancelWaitingRequest(placementId);
        AdRequestTempEntity tempEntity = RequestPolicyManager.getInstance().getTempEntity(placementId);
        if (tempEntity != null) {
            RequestPolicyManager.getInstance().requestAd(tempEntity.getAdSize(), tempEntity.getPlacementId(), tempEntity.getNativeType());
        }
        return rewardedVideoAd;
    }

    /*************************Tools*************************/

    /**
     * Returns true or false based on if the placement ID exists in the list of requested placement IDs.
     *
     * @param placementId The placement id to check.
     * @return Whether or not the placement ID is in the list.
     */
    public boolean isRequested(String placementId) {
        return requestedPlacements.contains(placementId);
    }

    /**
     * Both pools are queried every time; true if either reports an ad available.
     */
    public boolean hasAdsFor(String placementId){
        boolean availableInHighPool = HighPriorityCachePool.getInstance().isAdAvailable(placementId);
        boolean availableInLowPool = LowPriorityCachePool.getInstance().isAdAvailable(placementId);
        return availableInHighPool || availableInLowPool;
    }
    /**
     * An unknown placement and one mapped to null both give null.
     */
    public OnWaitListener getWaitListener(String placementId) {
        if (waitListeners.containsKey(placementId)) {
            return waitListeners.get(placementId);
        }
        return null;
    }

}
