/*
 * Keeps the app's ad placements and the ad objects loaded for them, in maps keyed either by
 * placement id or by a generated ad id. initAdPlacementManager stores a PlacementEntity by id with
 * a timestamp, then separatePlacement files it into a per-type list by its ad type; loaded ads are
 * registered through the add*Source and save*Ad methods and read back through the get*Current
 * methods. For native and banner ads, a cached map holds what was registered and an impression map
 * holds what a get call has picked for display. Frequency capping lives in SPHelper keys per
 * placement: saveCappingData writes the limits, increaseFrequency counts shows, and
 * isPlacementAvaiable checks the count against the time window.
 */
package com.renrafen.exercises.ads.configration;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.renrafen.exercises.ads.entity.BannerAd;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.entity.NoxAd;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.entity.VideoAd;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.ads.rewarded.RewardedContext;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.core.Md5Utils;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.entity.SSPConfigurationEntity;
import com.renrafen.exercises.ads.adapters.admob.SPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPlacementManager {

    private static final String TAG = "AdPlacementManager";
    /**
     * nativeCachedSources is keyed by the ad id set on each NativeAd; nativeImpressionSources maps
     * the same key to the ad chosen for display and keeps it until removeNoxmobiNative clears both
     * maps.
     */
    private Map<String, NativeAd> nativeCachedSources = new HashMap<>();
    private Map<String, NativeAd> nativeImpressionSources = new HashMap<>();
    /**
     * The native add methods and getCurrentImpressionNativePlacementSource synchronize on this
     * object; the other native readers here do not.
     */
    private final Object nativeLock = new Object();

    /**
     * Same cached/impression split as the native maps, keyed by the ad id passed to
     * addBannerPlacementSourceByAdId and cleared together by removeNoxmobiBanner.
     */
    private Map<String, BannerAd> bannerCachedSources = new HashMap<>();
    private Map<String, BannerAd> bannerImpressionSources = new HashMap<>();
    private final Object bannerLock = new Object();

    /**
     * Both maps are written only by initAdPlacementManager; configUpdateTimes feeds
     * shouldUpdateConfig.
     */
    private Map<String, PlacementEntity> placementsById = new HashMap<>();
    private Map<String, Long> configUpdateTimes = new HashMap<>();
    /**
     * The per-type lists are filled by separatePlacement, and each add method checks contains
     * first, so duplicates depend on PlacementEntity equality.
     */
    private List<PlacementEntity> rewardedPlacements;
    private List<PlacementEntity> nativePlacements;
    private List<PlacementEntity> bannerPlacements;
    private List<PlacementEntity> videoPlacements;
    private List<PlacementEntity> interstitialPlacements;
    /**
     * Created on the first loadAdRetry call; retryRunnables keeps only the latest runnable per
     * placement id, which is the one stopLoadAdRetry can cancel.
     */
    private Handler retryHandler;
    private Map<String, Runnable> retryRunnables;
    /**
     * Banner ads keyed by the ad id assigned in saveBannerAdByAdId, read by
     * getCurrentImpressionBannerAd.
     */
    private Map<String, BannerAd> currentBannerAds;

    public AdPlacementManager() {
        rewardedPlacements = new ArrayList<>();
        nativePlacements = new ArrayList<>();
        bannerPlacements = new ArrayList<>();
        videoPlacements = new ArrayList<>();
        interstitialPlacements = new ArrayList<>();
        retryRunnables = new HashMap<>();
        currentBannerAds = new HashMap<>();
    }

    /**
     * Rewarded video, video and banner sources here are keyed by placement id, while
     * interstitialSources is keyed by the generated ad id from addInterstitialPlacementSource.
     */
    private Map<String, RewardedVideoAd> rewardedVideoSources = new HashMap<>();
    private Map<String, VideoAd> videoSources = new HashMap<>();
    private Map<String, InterstitialAd> interstitialSources = new HashMap<>();
    private Map<String, BannerAd> bannerSources = new HashMap<>();

    /**
     * Creates the shared manager on the first call and returns that same object afterwards;
     * because instance is public, code elsewhere can also read or replace it directly.
     */
    public static AdPlacementManager getInstance() {
        if (instance == null) {
            instance = new AdPlacementManager();
        }
        return instance;
    }

    public static AdPlacementManager instance;

    /**
     * Reads the placement back from placementsById, so the entity must already be stored, as
     * initAdPlacementManager does just before calling this. An ad type outside 1 to 5 matches no
     * case and joins no list; for example, type 4 ends up in bannerPlacements.
     */
    private void separatePlacement(String placementId) {
        PlacementEntity placement = getPlacement(placementId);
        if (placement == null) {
            return;
        }
        // 1: video, 2: native, 3: rewarded video, 4: banner, 5: interstitial
        switch (placement.getAdType()) {
            case 1:
                Logger.logWarn(TAG, "separatePlacements---type:" + placement.getAdType() + "---placementId:" + placement.getPlacementId());
                addVideoPlacement(placement);
                break;
            case 3:
                Logger.logWarn(TAG, "separatePlacements---type:" + placement.getAdType() + "---placementId:" + placement.getPlacementId());
                addRewardedVideoPlacement(placement);
                break;
            case 2:
                Logger.logWarn(TAG, "separatePlacements---type:" + placement.getAdType() + "---placementId:" + placement.getPlacementId());
                addNativePlacement(placement);
                break;
            case 4:
                Logger.logWarn(TAG, "separatePlacements---type:" + placement.getAdType() + "---placementId:" + placement.getPlacementId());
                addBannerPlacement(placement);
                break;
            case 5:
                addInterstitialPlacement(placement);
                break;
        }
    }

    /**
     * A new rewarded placement starts at state 0, so isRewardedPlacementReady answers false until
     * setVideoAvailableByAdUnit raises it to 1; an entry already present keeps its state.
     */
    public void addRewardedVideoPlacement(PlacementEntity configuration) {
        if (configuration == null) {
            return;
        }
        boolean isExists = rewardedPlacements.contains(configuration);
        if (!isExists) {
            configuration.setState(0);
            rewardedPlacements.add(configuration);
        }
    }

    /**
     * Unlike the video, rewarded and interstitial variants, native and banner placements keep
     * whatever state they arrived with.
     */
    public void addNativePlacement(PlacementEntity configuration) {
        if (configuration == null) {
            return;
        }
        boolean isExists = nativePlacements.contains(configuration);
        if (!isExists) {
            nativePlacements.add(configuration);
        }
    }

    public void addBannerPlacement(PlacementEntity configuration) {
        if (configuration == null) {
            return;
        }
        boolean isExists = bannerPlacements.contains(configuration);
        if (!isExists) {
            bannerPlacements.add(configuration);
        }
    }


    public void addVideoPlacement(PlacementEntity configuration) {
        if (configuration == null) {
            return;
        }
        boolean isExists = videoPlacements.contains(configuration);
        if (!isExists) {
            configuration.setState(0);
            videoPlacements.add(configuration);
        }
    }

    public void addInterstitialPlacement(PlacementEntity configuration) {
        if (configuration == null) {
            return;
        }
        boolean isExists = interstitialPlacements.contains(configuration);
        if (!isExists) {
            configuration.setState(0);
            interstitialPlacements.add(configuration);
        }
    }

    public void addRewardedVideoPlacementSource(String placementId, RewardedVideoAd rewardedVideoAd) {
        rewardedVideoSources.put(placementId, rewardedVideoAd);
    }

    public void addVideoPlacementSource(String placementId, VideoAd videoAd) {
        videoSources.put(placementId, videoAd);
    }

    /**
     * The key is the MD5 of the placement id joined with the current millisecond, so calls made in
     * different milliseconds produce different keys; for placement "p1" at 1000 ms the key is
     * md5("p11000"). The ad carries the key through setAdId so callers can find it later, and a
     * null ad is still stored under a fresh key.
     */
    public void addInterstitialPlacementSource(String placementId, InterstitialAd interstitialAd) {
        String noxAdId = Md5Utils.md5(placementId + System.currentTimeMillis());
        if (interstitialAd != null) {
            interstitialAd.setAdId(noxAdId);
        }
        interstitialSources.put(noxAdId, interstitialAd);
    }

    public void addInterstitialPlacementSourceByAdId(String adId, InterstitialAd interstitialAd) {
        interstitialSources.put(adId, interstitialAd);

    }

    /**
     * Same key scheme as interstitials, done under nativeLock; nativeAd must be non-null because
     * setAdId is called on it directly.
     */
    public void addNativePlacementSource(String placementId, NativeAd nativeAd) {
        synchronized (nativeLock) {
            Logger.logWarn(TAG, "add Native source ");
            String noxAdId = Md5Utils.md5(placementId + System.currentTimeMillis());
            nativeAd.setAdId(noxAdId);
            nativeCachedSources.put(noxAdId, nativeAd);
        }
    }

    /**
     * An empty or null adId is ignored; otherwise the ad's own id is overwritten with adId before
     * it is stored.
     */
    public void addNativePlacementSourceByAdId(String adId, NativeAd nativeAd) {
        synchronized (nativeLock) {
            if (TextUtils.isEmpty(adId)) {
                return;
            }

            Logger.logWarn(TAG, "add Native source ");
            nativeAd.setAdId(adId);
            nativeCachedSources.put(adId, nativeAd);
        }

    }

    /**
     * Stores into bannerSources by placement id and locks the manager itself, not bannerLock.
     */
    public synchronized void addBannerPlacementSource(String placementId, BannerAd bannerAd) {
        bannerSources.put(placementId, bannerAd);
    }

    /**
     * An empty adId is ignored; the ad's id is overwritten with adId and it goes into the cached
     * map, where getCurrentBannerPlacementSource can promote it.
     */
    public void addBannerPlacementSourceByAdId(String adId, BannerAd bannerAd) {
        synchronized (bannerLock) {
            if (TextUtils.isEmpty(adId)) {
                return;
            }
            Logger.logWarn(TAG, "add Native source ");
            bannerAd.setAdId(adId);
            bannerCachedSources.put(adId, bannerAd);
        }

    }

    /**
     * The first call for a key copies the cached ad into the impression map; later calls keep
     * returning that first pick even if a newer ad was cached under the same key, until
     * removeNoxmobiBanner clears both. The argument is matched against the ad-id keys used by the
     * cached map.
     */
    public BannerAd getCurrentBannerPlacementSource(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        if (!bannerImpressionSources.containsKey(placementId)) {
            Logger.logWarn(TAG, "getCurrentBanner impression sources null");
            if (!bannerCachedSources.containsKey(placementId)) {
                Logger.logWarn(TAG, "getCurrentBanner cached sources null");
                return null;
            }
            BannerAd bannerAd = bannerCachedSources.get(placementId);
            bannerImpressionSources.put(placementId, bannerAd);
        }
        return bannerImpressionSources.get(placementId);
    }


    /**
     * Same promote-once rule as the banner getter: a cached ad becomes the impression ad on first
     * request and stays there, so calling it from a check such as isNativeAdValid also fixes the
     * impression choice.
     */
    public NativeAd getCurrentNativePlacementSource(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        if (!nativeImpressionSources.containsKey(placementId)) {
            Logger.logWarn(TAG, "getCurrentNative impression sources null");
            if (!nativeCachedSources.containsKey(placementId)) {
                Logger.logWarn(TAG, "getCurrentNative cached sources null");
                return null;
            }
            NativeAd nativeAd = nativeCachedSources.get(placementId);
            nativeImpressionSources.put(placementId, nativeAd);
        }
        return nativeImpressionSources.get(placementId);
    }

    /**
     * Unlike getCurrentNativePlacementSource, this always overwrites the impression entry with the
     * current cached entry; when nothing is cached, the key ends up mapped to null and null is
     * returned. The final read happens after the lock is released.
     */
    public NativeAd getCurrentImpressionNativePlacementSource(String placementId) {
        synchronized (nativeLock) {
            Logger.logWarn(TAG, "getCurrentImpressionNativePlacementSource 1111 ");
            if (TextUtils.isEmpty(placementId)) {
                return null;
            }

            NativeAd nativeAd = nativeCachedSources.get(placementId);
            nativeImpressionSources.put(placementId, nativeAd);
        }

        Logger.logWarn(TAG, "getCurrentImpressionNativePlacementSource 222");

        return nativeImpressionSources.get(placementId);
    }

    public RewardedVideoAd getCurrentRewardVideoPlacementSource(String placementId) {
        if (!rewardedVideoSources.containsKey(placementId)) {
            return null;
        }
        return rewardedVideoSources.get(placementId);
    }

    public VideoAd getCurrentVideoPlacementSource(String placementId) {
        if (!videoSources.containsKey(placementId)) {
            return null;
        }
        return videoSources.get(placementId);
    }

    /**
     * adId here is the generated key from addInterstitialPlacementSource, or the one passed to
     * addInterstitialPlacementSourceByAdId, not the placement id.
     */
    public InterstitialAd getCurrentInterstitialPlacementSource(String adId) {
        if (!interstitialSources.containsKey(adId)) {
            return null;
        }
        return interstitialSources.get(adId);
    }

    public NativeAd getNativeCachedPlacementSource(String placementId) {
        if (TextUtils.isEmpty(placementId) || !nativeCachedSources.containsKey(placementId)) {
            return null;
        }
        return nativeCachedSources.get(placementId);
    }

    public BannerAd getBannerCachedPlacementSource(String placementId) {
        if (TextUtils.isEmpty(placementId) || !bannerCachedSources.containsKey(placementId)) {
            return null;
        }
        return bannerCachedSources.get(placementId);
    }

    /**
     * Returns -1 for an empty or unregistered id, otherwise the type code listed in
     * separatePlacement.
     */
    public int getPlacementType(String placementId) {
        PlacementEntity placement = getPlacement(placementId);
        if (placement == null) {
            return -1;
        }
        return placement.getAdType();
    }

    /**
     * Counts a show only when saveCappingData enabled capping for the placement; the first show of
     * a window (count 0) also records the window start, so 0 becomes 1 with the start set to now.
     */
    public void increaseFrequency(Context context, String placementId) {
        boolean isSupport = SPHelper.getBoolean(context, "support_capping_" + placementId, false);
        if (!isSupport) {
            return;
        }
        int frequency = SPHelper.getInt(context, "capping_frequency_" + placementId, 0);
        if (frequency == 0) {
            SPHelper.saveLong(context, "capping_start_time_" + placementId, System.currentTimeMillis());
        }
        frequency = frequency + 1;
        SPHelper.saveInt(context, "capping_frequency_" + placementId, frequency);
    }

    /**
     * 判断placement是否可用
     *
     * @param context
     * @param placementId
     * @return
     */
    public boolean isPlacementAvaiable(Context context, String placementId) {

        // With capping off, any leftover start time and count are reset to 0 and the placement is
        // always available.
        boolean isSupport = SPHelper.getBoolean(context, "support_capping_" + placementId, false);
        if (!isSupport) {
            long startTime = SPHelper.getLong(context, "capping_start_time_" + placementId, 0L);
            if (startTime != 0) {
                SPHelper.saveLong(context, "capping_start_time_" + placementId, 0L);
            }
            int currentFrequency = SPHelper.getInt(context, "capping_frequency_" + placementId, 0);
            if (currentFrequency != 0) {
                SPHelper.saveInt(context, "capping_frequency_" + placementId, 0);
            }
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long startTime = SPHelper.getLong(context, "capping_start_time_" + placementId, 0L);
        // The window length is stored in minutes and converted to milliseconds, so a stored 5
        // gives 300000 ms.
        long continueTime = SPHelper.getInt(context, "capping_continue_time_" + placementId, 0) * 60 * 1000L;
        // A start of 0 means no window is open yet, so this call opens one now and reads the saved
        // value back.
        if (startTime == 0) {
            SPHelper.saveLong(context, "capping_start_time_" + placementId, currentTime);
            startTime = SPHelper.getLong(context, "capping_start_time_" + placementId, 0L);
        }

        int maxFrequency = SPHelper.getInt(context, "capping_max_frequency_" + placementId, 0);
        int currentFrequency = SPHelper.getInt(context, "capping_frequency_" + placementId, 0);

        Logger.logWarn(TAG, "placementId===>" + placementId);
        long deviation = currentTime - startTime;
        Logger.logWarn(TAG, "startTime====>" + startTime + "===currentTime===>" + currentTime
                + "===deviation===>" + deviation + "===continueTime===>" + continueTime);

        Logger.logWarn(TAG, "maxFrequency===>" + maxFrequency + "===currentFrequency===>" + currentFrequency);

        // Once the window has run out, start and count are reset and this request is judged
        // against a count of 0. Example: limits 3/5 with start at 0 ms, now at 300000 ms gives
        // deviation 300000 >= 300000, so the window resets.
        if (deviation >= continueTime) {
            SPHelper.saveLong(context, "capping_start_time_" + placementId, 0L);
            SPHelper.saveInt(context, "capping_frequency_" + placementId, 0);
            currentFrequency = 0;
        }

        // Inside the window, a count at or above the maximum blocks the placement; with limits 3/5
        // a count of 3 returns false. A stored maximum of 0 blocks every request while capping is
        // on.
        if (currentFrequency >= maxFrequency) {
            return false;
        }
        return true;
    }

    /**
     * Falls back to 60 unless the placement exists, is a banner (type 4) and has a non-zero
     * interval configured.
     */
    public int getBannerRefreshFrequency(String placementId) {
        PlacementEntity placement = getPlacement(placementId);
        int interval = 60;
        if (placement != null && placement.getAdType() == 4) {
            int bannerInterval = placement.getBannerRefreshFrequency();
            if (bannerInterval != 0) {
                interval = bannerInterval;
            }

        }
        return interval;
    }

    /**
     * The lookup key is the interstitial ad id, and the same string is passed to the adapter;
     * false when no ad is stored or no adapter is available for the ad's network name.
     */
    public boolean isInterstitialAdAvailable(String placementId) {
        NoxAd noxAd = getCurrentInterstitialPlacementSource(placementId);
        if (noxAd == null) {
            return false;
        }
        String networkSourceName = noxAd.getNetworkSourceName();
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(networkSourceName);
        return adapter != null ? adapter.isAdapterInterstitialAvailable(placementId) : false;
    }

    /**
     * Rewarded sources are keyed by placement id; availability is decided by the adapter that
     * matches the ad's network source name.
     */
    public boolean isRewardedVideoAdAvailable(String placementId) {
        NoxAd noxAd = getCurrentRewardVideoPlacementSource(placementId);
        if (noxAd == null) {
            return false;
        }
        String networkSourceName = noxAd.getNetworkSourceName();
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(networkSourceName);

        return adapter != null ? adapter.isAdapterRewardedVideoAvailable(placementId) : false;
    }

    /**
     * Getting the ad through getCurrentNativePlacementSource has the side effect of promoting a
     * cached ad into the impression map.
     */
    public boolean isNativeAdValid(String placementId) {
        NativeAd noxAd = getCurrentNativePlacementSource(placementId);
        if (noxAd == null) {
            return false;
        }
        String networkSourceName = noxAd.getNetworkSourceName();
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(networkSourceName);

        return adapter != null ? adapter.isAdapterNativeAdValid(noxAd) : false;
    }

    /**
     * The loop does not stop at the first match, so when several units share the source name the
     * last one's source id wins; null if the placement is unknown or no unit matches.
     */
    public String getPlacementSourceId(String placementId, String sourceName) {
        PlacementEntity placement = getPlacement(placementId);
        if (placement == null) {
            return null;
        }
        List<AdUnitEntity> placementSources = placement.getAdNetWorkUnits();
        String placementSourceId = null;
        for (AdUnitEntity source : placementSources) {
            if (source.getAdSource().equals(sourceName)) {
                placementSourceId = source.getSourceId();
            }
        }
        return placementSourceId;
    }

    /**
     * The time stamp and map entry are written before separatePlacement because it looks the
     * placement up by id; calling again with the same id replaces the map entry and refreshes the
     * time, while the list add is skipped if an equal entity is already there.
     */
    public void initAdPlacementManager(String placementId, PlacementEntity placementEntity) {
        long currentTime = System.currentTimeMillis();
        configUpdateTimes.put(placementId, currentTime);
        placementsById.put(placementId, placementEntity);
        separatePlacement(placementId);

    }

    /**
     * True only when more than 30 minutes (1800000 ms) have passed since initAdPlacementManager
     * last ran for this id; an id never initialised gives false.
     */
    public boolean shouldUpdateConfig(String placementId) {
        if (!configUpdateTimes.containsKey(placementId)) {
            return false;
        }
        long lastUpdateTime = configUpdateTimes.get(placementId);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime > 1000 * 60 * 30) {
            return true;
        }
        return false;
    }

    /**
     * Returns the single placement stored under the id, like getPlacement but without its empty-id
     * check.
     */
    public PlacementEntity getAllPlacements(String placementId) {
        return placementsById.get(placementId);
    }

    public List<PlacementEntity> getAllPlacements(SSPConfigurationEntity configurationEntity) {
        if (configurationEntity == null) {
            return null;
        }
        List<PlacementEntity> placements = configurationEntity.getPlacements();
        return placements;
    }


    /**
     * Empty or null ids return null before the map is consulted.
     */
    public PlacementEntity getPlacement(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        return placementsById.get(placementId);
    }

    /**
     * 判断RewardedPlacement是否已就绪
     *
     * @param placementId
     * @return
     */
    public boolean isRewardedPlacementReady(String placementId) {
        // A rewarded placement counts as ready only while its state is 1, which
        // setVideoAvailableByAdUnit sets and addRewardedVideoPlacement resets to 0.
        if (rewardedPlacements == null) {
            return false;
        }

        for (PlacementEntity placementEntity : rewardedPlacements) {
            if (placementEntity.getPlacementId().equals(placementId)) {
                Integer state = placementEntity.getState();
                if (state == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断VideoPlacement是否已就绪
     *
     * @param placementId
     * @return
     */
    public boolean isVideoPlacementReady(String placementId) {
        if (videoPlacements == null) {
            return false;
        }
        for (PlacementEntity placementEntity : videoPlacements) {
            if (placementEntity.getPlacementId().equals(placementId)) {
                Integer state = placementEntity.getState();
                if (state == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<PlacementEntity> getBannerPlacements() {
        return bannerPlacements;
    }

    /**
     * Builds a fresh list of ids in the order the banner placements were added.
     */
    public List<String> getBannerPlacementsIdList() {
        List<String> bannerPlacementIds = new ArrayList<>();
        List<PlacementEntity> bannerPlacements = getBannerPlacements();
        for(PlacementEntity bannerPlacement : bannerPlacements){
            bannerPlacementIds.add(bannerPlacement.getPlacementId());
        }
        return bannerPlacementIds;
    }


    /**
     * 广告是否展示过
     *
     * @param placementId
     * @return
     */
    public boolean getNativeShowedState(String placementId) {

        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        boolean isShowed = false;
        // Reading the state goes through getCurrentNativePlacementSource, so it can also promote
        // the cached ad to the impression map.
        NativeAd nativeAd = getCurrentNativePlacementSource(placementId);
        Logger.logWarn(TAG, "getNativeShowedState----nativead:" + nativeAd + "---nativeAdssss" + (nativeAd != null && nativeAd.isShowed()));
        if (nativeAd != null && nativeAd.isShowed()) {
            isShowed = true;
        }
        return isShowed;
    }

    public void changeNativeSourceShowedState(String placementId, boolean showed) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        NativeAd nativeAd = getCurrentNativePlacementSource(placementId);
        Logger.logWarn(TAG, "changeNativeSourceShowedState  nativeAd:" + nativeAd);
        if (nativeAd == null) {
            return;
        }

        // The flag is set on the shared ad object, so the cached and impression maps both see it
        // when they hold the same instance.
        nativeAd.setShowed(showed);
        nativeImpressionSources.put(placementId, nativeAd);
    }


    public void changeBannerSourceShowedState(String placementId, boolean showed) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        BannerAd bannerAd = getCurrentBannerPlacementSource(placementId);
        Logger.logWarn(TAG, "changeBannerSourceShowedState  bannerAd:" + bannerAd);
        if (bannerAd == null) {
            return;
        }
        // Same as the native variant: the looked-up ad is marked and kept as the impression ad for
        // this key.
        bannerAd.setShowed(showed);
        bannerImpressionSources.put(placementId, bannerAd);
    }

    public boolean getBannerShowedState(String placementId) {

        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        boolean isShowed = false;
        BannerAd bannerAd = getCurrentBannerPlacementSource(placementId);
        Logger.logWarn(TAG, "getBannerShowedState----bannerAd:" + bannerAd + "---bannerAdssss" + (bannerAd != null && bannerAd.isShowed()));
        if (bannerAd != null && bannerAd.isShowed()) {
            isShowed = true;
        }
        return isShowed;
    }


    /**
     * 设置rewarded的状态
     *
     * @param palcementId
     * @param state
     */
    public void setRewardedState(String palcementId, Integer state) {
        if (rewardedPlacements == null) {
            return;
        }
        // Every rewarded entry whose id matches is updated, not just the first.
        for (PlacementEntity placementEntity : rewardedPlacements) {
            if (placementEntity.getPlacementId().equals(palcementId)) {
                placementEntity.setState(state);
            }
        }
    }

    /**
     * 设置video的状态
     *
     * @param palcementId
     * @param state
     */
    public void setVideoState(String palcementId, Integer state) {
        if (videoPlacements == null) {
            return;
        }
        for (PlacementEntity placementEntity : videoPlacements) {
            if (placementEntity.getPlacementId().equals(palcementId)) {
                placementEntity.setState(state);
            }
        }
    }

    /**
     * Clearing both maps means the next getCurrentNativePlacementSource for this key returns null
     * until a new ad is cached.
     */
    public void removeNoxmobiNative(String placementId) {
        nativeCachedSources.remove(placementId);
        nativeImpressionSources.remove(placementId);
    }

    public void removeNoxmobiBanner(String placementId) {
        bannerCachedSources.remove(placementId);
        bannerImpressionSources.remove(placementId);
    }

    public void removeInterstitialPlacementSource(String adId) {
        interstitialSources.remove(adId);
    }

    /**
     * A Handler built with the no-argument constructor binds to the calling thread's Looper, so
     * the first call must come from a thread that has one. The runnable reloads the placement
     * through the RewardedContext after 30 seconds.
     */
    public void loadAdRetry(final String placementId) {
        Logger.logWarn(TAG, "loadAdRetry-----placementId:" + placementId);
        if (retryHandler == null) {
            retryHandler = new Handler();
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
                rewardedContext.loadAdDetail(placementId, true, true);

            }
        };
        retryHandler.postDelayed(runnable, 30 * 1000);
        retryRunnables.put(placementId, runnable);
    }


    /**
     * Cancels the pending run if one was scheduled; the runnable stays in retryRunnables, and
     * nothing happens if loadAdRetry was never called for the id.
     */
    public void stopLoadAdRetry(String placementId) {
        Runnable runnable = retryRunnables.get(placementId);
        if (retryHandler != null && runnable != null) {
            retryHandler.removeCallbacks(runnable);
        }
    }

    public void saveCappingData(Context context, String placementId) {
        PlacementEntity placementEntity = getPlacement(placementId);
        if (placementEntity == null) {
            return;
        }
        saveCappingData(context, placementEntity);
    }

    /**
     * The frequency string has the form "max/minutes": "3/5" turns capping on with a maximum of 3
     * shows per 5-minute window. A value without "/" turns capping off and leaves the old limits
     * stored.
     */
    public void saveCappingData(Context context, PlacementEntity placementEntity) {
        if (placementEntity == null) {
            return;
        }
        String frequency = placementEntity.getFrequency();

        boolean isSupport = false;
        if (!TextUtils.isEmpty(frequency) && frequency.contains("/")) {
            isSupport = true;
        }

        SPHelper.saveBoolean(context, "support_capping_" + placementEntity.getPlacementId(), isSupport);
        if (isSupport) {
            // Both parts must be integers; a non-numeric part makes Integer.valueOf throw
            // NumberFormatException, and a string like "3/" leaves split with one element, so
            // scopes[1] throws.
            String[] scopes = frequency.split("/");
            int maxFrequency = Integer.valueOf(scopes[0]);
            int continueTime = Integer.valueOf(scopes[1]);

            SPHelper.saveInt(context, "capping_max_frequency_" + placementEntity.getPlacementId(), maxFrequency);
            SPHelper.saveInt(context, "capping_continue_time_" + placementEntity.getPlacementId(), continueTime);
        }
    }

    /**
     * If any supported unit has a non-empty source id and a name equal to adSource, the placement
     * is marked ready (state 1) in the rewarded list for type 3 or the video list for type 1;
     * other types are left unchanged.
     */
    public void setVideoAvailableByAdUnit(String placementId, String adSource) {
        List<AdUnitEntity> adUnits = AdUnitManager.getInstance().getSupportAdUnit(placementId);
        if (adUnits == null) {
            return;
        }
        for (AdUnitEntity adSourceItem : adUnits) {
            if (!TextUtils.isEmpty(adSourceItem.getAdSource()) && !TextUtils.isEmpty(adSourceItem.getSourceId()) && !TextUtils.isEmpty(adSource)) {
                if (adSourceItem.getAdSource().equals(adSource)) {
                    PlacementEntity placementEntity = getPlacement(placementId);
                    if (placementEntity == null) {
                        continue;
                    }
                    if (placementEntity.getAdType() == 3) {
                        setRewardedState(placementId, 1);
                    } else if (placementEntity.getAdType() == 1) {
                        setVideoState(placementId, 1);
                    }
                }
            }

        }
    }

    /**
     * Returns null when there are no rewarded placements at all, otherwise a list that may be
     * empty; a placement appears once for each of its units that matches adSource.
     */
    public List<PlacementEntity> getCacheRewardedVideoPlacement(String adSource) {
        List<PlacementEntity> rewardedVideoPlacements = new ArrayList<>();
        if (rewardedPlacements.size() == 0) {
            return null;
        }
        for (PlacementEntity placementEntity : rewardedPlacements) {
            List<AdUnitEntity> adUnits = AdUnitManager.getInstance().getSupportAdUnit(placementEntity.getPlacementId());
            if (adUnits == null) {
                continue;
            }
            for (AdUnitEntity adSourceItem : adUnits) {
                if (adSourceItem != null && !TextUtils.isEmpty(adSourceItem.getAdSource()) && !TextUtils.isEmpty(adSourceItem.getSourceId()) && !TextUtils.isEmpty(adSource)) {
                    if (adSourceItem.getAdSource().equals(adSource)) {
                        rewardedVideoPlacements.add(placementEntity);
                    }
                }
            }
        }
        return rewardedVideoPlacements;
    }

    /**
     * Same rule as getCacheRewardedVideoPlacement, applied to the video placements.
     */
    public List<PlacementEntity> getCacheVideoPlacement(String adSource) {
        List<PlacementEntity> videoPlacementList = new ArrayList<>();
        if (videoPlacements.size() == 0) {
            return null;
        }
        for (PlacementEntity placementEntity : videoPlacements) {
            List<AdUnitEntity> adUnits = AdUnitManager.getInstance().getSupportAdUnit(placementEntity.getPlacementId());
            if (adUnits == null) {
                continue;
            }
            for (AdUnitEntity adSourceItem : adUnits) {
                if (adSourceItem != null && !TextUtils.isEmpty(adSourceItem.getAdSource()) && !TextUtils.isEmpty(adSourceItem.getSourceId()) && !TextUtils.isEmpty(adSource)) {
                    if (adSourceItem.getAdSource().equals(adSource)) {
                        videoPlacementList.add(placementEntity);
                    }
                }
            }
        }
        return videoPlacementList;
    }

    public BannerAd getCurrentImpressionBannerAd(String adId) {
        if (currentBannerAds.containsKey(adId)) {
            return currentBannerAds.get(adId);
        }
        return null;
    }

    /**
     * The ad id is generated from the placement id and current time the same way as for native and
     * interstitial sources, then passed on for storing.
     */
    public void saveBannerAd(String placementId, BannerAd newAbsBannerAd) {
        String noxAdId = Md5Utils.md5(placementId + System.currentTimeMillis());
        saveBannerAdByAdId(noxAdId, newAbsBannerAd);
    }

    /**
     * An empty id is ignored; otherwise the ad takes the id and replaces any banner already stored
     * under it.
     */
    public void saveBannerAdByAdId(String adId, BannerAd newAbsBannerAd) {
        if (TextUtils.isEmpty(adId)){
            return;
        }
        newAbsBannerAd.setAdId(adId);
        currentBannerAds.put(adId,newAbsBannerAd);
    }
}
