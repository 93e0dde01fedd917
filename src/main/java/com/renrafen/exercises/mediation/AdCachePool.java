/*
 * Keeps, for each placement id, a list of ad slots for four kinds of ad (Nox, native, interstitial
 * and rewarded video), where a null slot means empty and slot i lines up with ad unit i of the
 * placement. The matching resize method must run first, because it creates or grows a list with
 * null slots to the ad unit count. The set methods fill only slots that already exist. The count
 * and has methods inspect the lists, and the hasValid methods also clear slots whose ad the
 * AdPlacementManager no longer accepts. The poll methods hand out the first filled slot and empty
 * it. hasAdAt, countAdsByType and isAdAvailable choose the kind of list from the placement's ad
 * type in MediationConfigCache.
 */
package com.renrafen.exercises.mediation;

import android.text.TextUtils;

import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.entity.NoxAd;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.debug.NoxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdCachePool {

    /**
     * Each map goes from placement id to a mutable slot list that the methods below change in
     * place. A list only grows, so an index that was valid once stays in range.
     */
    protected Map<String, List<NoxAd>> noxAds = new HashMap<>();
    protected Map<String, List<NativeAd>> nativeAds = new HashMap<>();
    protected Map<String, List<InterstitialAd>> interstitialAds = new HashMap<>();
    protected Map<String, List<RewardedVideoAd>> rewardedVideoAds = new HashMap<>();

    /**
     * Being static, this one lock is shared by every pool instance, high and low alike. Of the
     * methods here, only countInterstitialAds takes it.
     */
    private static final Object lock = new Object();

    /**
     * 判断缓存池中是否含有Nox组广告
     */
    private boolean hasNoxAdAt(String placementId, int index) {
        // Every guard returns false instead of throwing: an empty id, no list, an empty list, or
        // an index at or past the end. For example, index 3 on a 3-slot list is false.
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        List<NoxAd> ads = noxAds.get(placementId);
        if (ads == null || ads.size() == 0) {
            return false;
        }
        if (index >= ads.size()) {
            return false;
        }
        return ads.get(index) != null;
    }

    /**
     * 判断缓存池中是否含有Interstitial广告
     */
    private boolean hasInterstitialAdAt(String placementId, int index) {
        // Same guards and result as hasNoxAdAt, applied to the interstitial map.
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        List<InterstitialAd> ads = interstitialAds.get(placementId);
        if (ads == null || ads.size() == 0) {
            return false;
        }
        if (index >= ads.size()) {
            return false;
        }
        return ads.get(index) != null;
    }

    /**
     * 判断缓存池中是否含有Native广告
     */
    private boolean hasNativeAdAt(String placementId, int index) {
        // Same guards and result as hasNoxAdAt, applied to the native map.
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        List<NativeAd> ads = nativeAds.get(placementId);
        if (ads == null || ads.size() == 0) {
            return false;
        }
        if (index >= ads.size()) {
            return false;
        }
        return ads.get(index) != null;
    }

    /**
     * 判断缓存池中是否含有Reward广告
     */
    private boolean hasRewardedVideoAdAt(String placementId, int index) {
        // Same guards and result as hasNoxAdAt, applied to the rewarded video map.
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        List<RewardedVideoAd> ads = rewardedVideoAds.get(placementId);
        if (ads == null || ads.size() == 0) {
            return false;
        }
        if (index >= ads.size()) {
            return false;
        }
        return ads.get(index) != null;
    }

    /**
     * Counts filled slots, not the list length, so slots [ad, null, ad] give 2.
     */
    public int countNoxAds(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return 0;
        }
        List<NoxAd> ads = noxAds.get(placementId);
        if (ads == null || ads.size() == 0) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < ads.size(); i++) {
            NoxAd item = ads.get(i);
            if (item != null) {
                result++;
            }
        }
        return result;
    }

    /**
     * Writes only into an existing slot of a placement that resizeInterstitialAds has already put
     * in the map. If the placement is absent, the ad is dropped without any error.
     */
    public void setInterstitialAd(AdSize adSize, PlacementEntity placement, int index, InterstitialAd ad) {
        String placementId = placement.getPlacementId();
        if (interstitialAds.containsKey(placementId)) {
            List<InterstitialAd> ads = interstitialAds.get(placementId);
            // A null list value is replaced by a fresh empty list. That list has no slot to set,
            // so the only effect is the put below storing an empty list.
            if (ads == null) {
                ads = new ArrayList<>();
            }
            // The list is never grown here: index 2 on a 2-slot list is ignored, so the resize
            // call must have been made with enough ad units.
            if (index < ads.size()) {
                ads.set(index, ad);
            }
            interstitialAds.put(placementId, ads);
        }
    }

    /**
     * Same slot rules as setInterstitialAd, applied to the native map.
     */
    public void setNativeAd(AdSize adSize, PlacementEntity placement, int index, NativeAd ad, int viewType) {
        String placementId = placement.getPlacementId();
        if (nativeAds.containsKey(placementId)) {
            List<NativeAd> ads = nativeAds.get(placementId);
            if (ads == null) {
                ads = new ArrayList<>();
            }
            if (index < ads.size()) {
                ads.set(index, ad);
            }
            nativeAds.put(placementId, ads);
        }
    }

    /**
     * Same slot rules as setInterstitialAd, applied to the Nox map.
     */
    public void setNoxAd(AdSize adSize, PlacementEntity placement, int index, NoxAd ad) {
        String placementId = placement.getPlacementId();
        if (noxAds.containsKey(placementId)) {
            List<NoxAd> ads = noxAds.get(placementId);
            if (ads == null) {
                ads = new ArrayList<>();
            }
            if (index < ads.size()) {
                ads.set(index, ad);
            }
            noxAds.put(placementId, ads);
        }
    }

    /**
     * Same slot rules as setInterstitialAd, applied to the rewarded video map.
     */
    public void setRewardedVideoAd(AdSize adSize, PlacementEntity placement, int index, RewardedVideoAd ad) {
        String placementId = placement.getPlacementId();
        if (rewardedVideoAds.containsKey(placementId)) {
            List<RewardedVideoAd> ads = rewardedVideoAds.get(placementId);
            if (ads == null) {
                ads = new ArrayList<>();
            }
            if (index < ads.size()) {
                ads.set(index, ad);
            }
            rewardedVideoAds.put(placementId, ads);
        }
    }

    /**
     * An existing list only grows. With 2 slots and 5 units, 3 nulls are appended. With 5 slots
     * and 2 units, all 5 slots keep their ads. Without a list, one of adUnits.size() nulls is
     * created, but only for non-empty units, so null or empty units leave the placement absent and
     * later setNoxAd calls do nothing.
     */
    public void resizeNoxAds(String placementId, List<AdUnitEntity> adUnits) {
        if (noxAds.containsKey(placementId) && noxAds.get(placementId) != null) {
            List<NoxAd> ads = noxAds.get(placementId);
            int oldSize = ads.size();
            // A null adUnits counts as 0, which is never larger than the old size, so nothing is
            // appended.
            int newSize = adUnits != null ? adUnits.size() : 0;

            if (newSize > oldSize) {
                for (int i = 0; i < newSize - oldSize; i++) {
                    ads.add(null);
                }
            }
            noxAds.put(placementId, ads);
        } else {
            if (adUnits != null && adUnits.size() != 0) {
                List<NoxAd> ads = new ArrayList<>();
                for (int i = 0; i < adUnits.size(); i++) {
                    ads.add(null);
                }
                noxAds.put(placementId, ads);
            }
        }
    }

    /**
     * The ad type of the configured placement picks the list: 2 native, 3 rewarded video, 4 Nox
     * and 5 interstitial. An unknown placement or any other type gives false.
     */
    public boolean hasAdAt(String placementId, int index){
        PlacementEntity placementEntity = MediationConfigCache.getInstance().getPlacement(placementId);
        if (placementEntity != null){
            int adType = placementEntity.getAdType();
            if (adType == 2){
                return hasNativeAdAt(placementId, index);
            }else if (adType == 3) {
                return hasRewardedVideoAdAt(placementId, index);
            } else if (adType == 4){
                return hasNoxAdAt(placementId, index);
            } else if (adType == 5){
                return hasInterstitialAdAt(placementId, index);
            }
        }
        return false;
    }

    /**
     * Uses the same type mapping as hasAdAt and returns the filled-slot count. An unknown
     * placement or any other type gives 0.
     */
    public int countAdsByType(String placementId){
        PlacementEntity placementEntity = MediationConfigCache.getInstance().getPlacement(placementId);
        if (placementEntity != null){
            int adType = placementEntity.getAdType();
            if (adType == 2){
                return countNativeAds(placementId);
            }else if (adType == 3) {
                return countRewardedVideoAds(placementId);
            } else if (adType == 4){
                return countNoxAds(placementId);
            } else if (adType == 5){
                return countInterstitialAds(placementId);
            }
        }

        return 0;
    }

    /**
     * Same growth rules as resizeNoxAds, applied to the interstitial map.
     */
    public void resizeInterstitialAds(String placementId, List<AdUnitEntity> adUnits) {
        if (interstitialAds.containsKey(placementId) && interstitialAds.get(placementId) != null) {
            List<InterstitialAd> ads = interstitialAds.get(placementId);
            int oldSize = ads.size();
            int newSize = adUnits != null ? adUnits.size() : 0;

            if (newSize > oldSize) {
                for (int i = 0; i < newSize - oldSize; i++) {
                    ads.add(null);
                }
            }

            interstitialAds.put(placementId, ads);
        } else {
            if (adUnits != null && adUnits.size() != 0) {
                List<InterstitialAd> ads = new ArrayList<>();
                for (int i = 0; i < adUnits.size(); i++) {
                    ads.add(null);
                }
                interstitialAds.put(placementId, ads);
            }
        }
    }

    public int countInterstitialAds(String placementId) {
        // The whole count runs while holding the shared static lock, and the early returns release
        // it as they leave the block.
        synchronized (lock){
            if (TextUtils.isEmpty(placementId)) {
                return 0;
            }
            List<InterstitialAd> ads = interstitialAds.get(placementId);
            if (ads == null || ads.size() == 0) {
                return 0;
            }
            int result = 0;
            for (int i = 0; i < ads.size(); i++) {
                InterstitialAd nativeAd = ads.get(i);
                if (nativeAd != null) {
                    result++;
                }
            }
            return result;
        }
    }

    /**
     * Same growth rules as resizeNoxAds, applied to the native map.
     */
    public void resizeNativeAds(String placementId, List<AdUnitEntity> adUnits) {
        if (nativeAds.containsKey(placementId) && nativeAds.get(placementId) != null) {
            List<NativeAd> ads = nativeAds.get(placementId);
            int oldSize = ads.size();
            int newSize = adUnits != null ? adUnits.size() : 0;

            if (newSize > oldSize) {
                for (int i = 0; i < newSize - oldSize; i++) {
                    ads.add(null);
                }
            }
            nativeAds.put(placementId, ads);
        } else {
            if (adUnits != null && adUnits.size() != 0) {
                List<NativeAd> ads = new ArrayList<>();
                for (int i = 0; i < adUnits.size(); i++) {
                    ads.add(null);
                }
                nativeAds.put(placementId, ads);
            }
        }
    }

    /**
     * Counts filled native slots the same way as countNoxAds.
     */
    public int countNativeAds(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return 0;
        }
        List<NativeAd> ads = nativeAds.get(placementId);
        if (ads == null || ads.size() == 0) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < ads.size(); i++) {
            NativeAd nativeAd = ads.get(i);
            if (nativeAd != null) {
                result++;
            }
        }
        return result;
    }

    /**
     * Same growth rules as resizeNoxAds, applied to the rewarded video map.
     */
    public void resizeRewardedVideoAds(String placementId, List<AdUnitEntity> adUnits) {
        if (rewardedVideoAds.containsKey(placementId) && rewardedVideoAds.get(placementId) != null) {
            List<RewardedVideoAd> ads = rewardedVideoAds.get(placementId);
            int oldSize = ads.size();
            int newSize = adUnits != null ? adUnits.size() : 0;

            if (newSize > oldSize) {
                for (int i = 0; i < newSize - oldSize; i++) {
                    ads.add(null);
                }
            }

            rewardedVideoAds.put(placementId, ads);
        } else {
            if (adUnits != null && adUnits.size() != 0) {
                List<RewardedVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < adUnits.size(); i++) {
                    ads.add(null);
                }
                rewardedVideoAds.put(placementId, ads);
            }
        }
    }

    /**
     * Counts filled rewarded video slots the same way as countNoxAds.
     */
    public int countRewardedVideoAds(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return 0;
        }
        List<RewardedVideoAd> ads = rewardedVideoAds.get(placementId);
        if (ads == null || ads.size() == 0) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < ads.size(); i++) {
            RewardedVideoAd ad = ads.get(i);
            if (ad != null) {
                result++;
            }
        }
        return result;
    }

    /**
     * Only items that are NativeAd instances are checked with AdPlacementManager, and their slot
     * is cleared when invalid. Any other filled slot counts as valid as it is. For example,
     * [invalid native, other ad, null] clears slot 0 and returns true because of slot 1. The loop
     * always runs to the end, so every stale native ad is pruned, not just the ones before the
     * first valid ad.
     */
    public boolean hasValidNoxAds(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        List<NoxAd> ads = noxAds.get(placementId);
        if (ads == null || ads.size() == 0) {
            return false;
        }
        boolean actualValid;
        int count = 0;
        for (int i = 0; i < ads.size(); i++) {
            NoxAd item = ads.get(i);
            // A filled slot starts as valid and is rechecked below only for native ads.
            actualValid = item != null;
            if (item instanceof NativeAd) {
                actualValid = AdPlacementManager.getInstance().isNativeAdValid(item.getAdId());

                if (!actualValid){
                    ads.set(i, null);
                }
            }
            if (actualValid){
                count++;
            }
        }

        return count != 0;
    }

    /**
     * Uses the same type mapping as hasAdAt, but goes to the hasValid methods, so a call can also
     * clear stale slots in the chosen list.
     */
    public boolean isAdAvailable(String placementId){
        PlacementEntity placementEntity = MediationConfigCache.getInstance().getPlacement(placementId);
        if (placementEntity != null){
            int adType = placementEntity.getAdType();
            if (adType == 2){
                return hasValidNativeAds(placementId);
            }else if (adType == 3) {
                return hasValidRewardedVideoAds(placementId);
            } else if (adType == 4){
                return hasValidNoxAds(placementId);
            } else if (adType == 5){
                return hasValidInterstitialAds(placementId);
            }
        }
        return false;
    }

    /**
     * Has a side effect: each filled slot whose ad is no longer available is set to null, so a
     * later count or poll sees fewer ads. For example, [a, b, null] with only b available becomes
     * [null, b, null] and returns true.
     */
    public boolean hasValidInterstitialAds(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        List<InterstitialAd> ads = interstitialAds.get(placementId);
        if (ads == null || ads.size() == 0) {
            return false;
        }
        int count = 0;
        for (int i = 0; i < ads.size(); i++) {
            InterstitialAd item = ads.get(i);
            if (item != null){
                if (AdPlacementManager.getInstance().isInterstitialAdAvailable(item.getAdId())){
                    count++;
                }else {
                    NoxLog.logSdk("[HighPriorityCachePool] ad available false remove");
                    ads.set(i, null);
                }
            }
        }

        return count != 0;
    }

    /**
     * Same pruning as hasValidInterstitialAds, with validity judged by isNativeAdValid.
     */
    public boolean hasValidNativeAds(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        List<NativeAd> ads = nativeAds.get(placementId);
        if (ads == null || ads.size() == 0) {
            return false;
        }
        int count = 0;
        for (int i = 0; i < ads.size(); i++) {
            NativeAd item = ads.get(i);
            if (item != null){
                if (AdPlacementManager.getInstance().isNativeAdValid(item.getAdId())){
                    count++;
                }else {
                    ads.set(i, null);
                }
            }
        }

        return count != 0;
    }

    /**
     * Same pruning as hasValidInterstitialAds, with availability judged by
     * isRewardedVideoAdAvailable.
     */
    public boolean hasValidRewardedVideoAds(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        List<RewardedVideoAd> ads = rewardedVideoAds.get(placementId);
        if (ads == null || ads.size() == 0) {
            return false;
        }
        int count = 0;
        for (int i = 0; i < ads.size(); i++) {
            RewardedVideoAd item = ads.get(i);
            if (item != null){
                if (AdPlacementManager.getInstance().isRewardedVideoAdAvailable(item.getAdId())){
                    count++;
                }else {
                    ads.set(i, null);
                }
            }
        }
        return count != 0;
    }

    /**
     * Returns the first filled slot in index order and empties it, without any validity check. It
     * returns null for an absent placement or an all-empty list. The slot is nulled, not removed,
     * so the list size and the index-to-unit match are kept.
     */
    public NoxAd pollNoxAd(String placementId) {
        if (noxAds.containsKey(placementId)) {
            List<NoxAd> ads = noxAds.get(placementId);
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    NoxAd noxAd = ads.get(i);
                    if (noxAd != null) {
                        ads.set(i, null);
                        return noxAd;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each filled slot the loop reaches is emptied whether or not its ad is available, so
     * unavailable ads ahead of the first available one are thrown away. For example, [a
     * unavailable, b available, c] returns b and leaves [null, null, c].
     */
    public InterstitialAd pollInterstitialAd(String placementId) {
        if (interstitialAds.containsKey(placementId)) {
            List<InterstitialAd> ads = interstitialAds.get(placementId);
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    InterstitialAd interstitialAd = ads.get(i);
                    if (interstitialAd != null) {
                        boolean available = AdPlacementManager.getInstance().isInterstitialAdAvailable(interstitialAd.getAdId());
                        // The slot is cleared before the check's result is used, so an unavailable
                        // ad is never seen again by later polls or counts.
                        ads.set(i, null);
                        if (available){
                            return interstitialAd;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Same take-and-clear order as pollInterstitialAd, with validity judged by isNativeAdValid.
     */
    public NativeAd pollNativeAd(String placementId) {
        if (nativeAds.containsKey(placementId)) {
            List<NativeAd> ads = nativeAds.get(placementId);
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    NativeAd nativeAd = ads.get(i);
                    if (nativeAd != null) {
                        boolean available = AdPlacementManager.getInstance().isNativeAdValid(nativeAd.getAdId());
                        ads.set(i, null);
                        if (available){
                            return nativeAd;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same take-and-clear order as pollInterstitialAd, with availability judged by
     * isRewardedVideoAdAvailable.
     */
    public RewardedVideoAd pollRewardedVideoAd(String placementId) {
        if (rewardedVideoAds.containsKey(placementId)) {
            List<RewardedVideoAd> ads = rewardedVideoAds.get(placementId);
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    RewardedVideoAd rewardedVideoAd = ads.get(i);
                    if (rewardedVideoAd != null) {
                        boolean available = AdPlacementManager.getInstance().isRewardedVideoAdAvailable(rewardedVideoAd.getAdId());
                        ads.set(i, null);
                        if (available){
                            return rewardedVideoAd;
                        }
                    }
                }
            }
        }
        return null;
    }
}
