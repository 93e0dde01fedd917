/*
 * Keeps per-placement mediation configuration in memory, keyed by placement id, and drives
 * fetching it. requestConfig asks the main context's config request context to update one
 * placement and blocks overlapping requests for the same id. It logs timings for each request and,
 * on failure, schedules itself again on the main looper with a doubling delay. putPlacement stores
 * a fetched PlacementEntity and splits it into either a Noxmobi config (policy code, high and low
 * pool units) or a third-party config (ad source of its first unit). The pool getters then pick
 * concurrency and cache size from tiered settings, based on the placement's current high or low
 * impression count.
 */
package com.renrafen.exercises.crazycache.config;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.crazycache.entity.ClickLimitEntity;
import com.renrafen.exercises.crazycache.entity.ConfigRequestTempEntity;
import com.renrafen.exercises.crazycache.entity.SSPMediationAdRequestPoolEntity;
import com.renrafen.exercises.crazycache.entity.SSPMediationAdRequestPoolSettingEntity;
import com.renrafen.exercises.crazycache.entity.SSPMediationMopubSettingEntity;
import com.renrafen.exercises.crazycache.entity.SSPNoxmobiMediationAdConfigEntity;
import com.renrafen.exercises.crazycache.entity.SSPThirdMediationAdConfigEntity;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.other.FirebaseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediationConfigCache {
    /**
     * Created lazily by getInstance; the public constructor can still make separate instances with
     * their own maps.
     */
    private static MediationConfigCache instance;
    private Map<String, PlacementEntity> placements = new HashMap<>();
    /**
     * Epoch milliseconds of the latest putPlacement for each id; written there only.
     */
    private Map<String, Long> placementTimes = new HashMap<>();
    /**
     * True while a requestConfig for that id awaits its result; both callback branches clear it.
     */
    private Map<String, Boolean> requestingFlags = new HashMap<>();
    private Map<String, ConfigRequestTempEntity> tempEntities = new HashMap<>();
    /**
     * Start time of the previous requestConfig per id, used to work out the interval reported to
     * FirebaseLog.
     */
    private Map<String, Long> lastRequestTimes = new HashMap<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Current retry delay in seconds per id; retryConfigRequest doubles it and resetRetryCount
     * sets it back to 1.
     */
    private Map<String, Integer> retryCounts = new HashMap<>();
    /**
     * Ad source name per id, set by cacheConfig, which overwrites, or by putAdSourceIfAbsent,
     * which does not.
     */
    private Map<String, String> adSources = new HashMap<>();
    private List<String> adSourceList;
    /**
     * A single value for the whole cache, not per placement; each updateClickLimit call overwrites
     * it.
     */
    private int clickLimit = 0;

    /**
     * Static, so policy codes are shared by every instance, unlike the other maps.
     */
    private static Map<String, String> policyCodes = new HashMap<>();

    private static boolean fbLogFlag = false;
    /**
     * Once fbLogChecked is true, isFbLogEnabled returns fbLogFlag without looking at placements
     * again.
     */
    private static boolean fbLogChecked = false;

    private Map<String, SSPNoxmobiMediationAdConfigEntity> noxmobiConfigs = new HashMap<>();
    private Map<String, SSPThirdMediationAdConfigEntity> thirdConfigs = new HashMap<>();

    private Map<String, List<AdUnitEntity>> highPoolUnits = new HashMap<>();
    private Map<String, List<AdUnitEntity>> lowPoolUnits = new HashMap<>();
    /**
     * Impression counters per id for the high and low pools; they select the tier in the
     * concurrency and cache-size getters.
     */
    private Map<String, Integer> highImpressions = new HashMap<>();
    private Map<String, Integer> lowImpressions = new HashMap<>();

    public MediationConfigCache() {

    }

    /**
     * Creates the shared instance on the first call and returns the same one after that.
     */
    public static MediationConfigCache getInstance() {
        if (instance == null) {
            instance = new MediationConfigCache();
        }
        return instance;
    }

    private void putPolicyCode(String placementId, String policyCode) {
        policyCodes.put(placementId, policyCode);
    }

    /**
     * Leaves an existing entry alone, even one holding null; cacheConfig writes through
     * putPolicyCode and does overwrite.
     */
    public void putPolicyCodeIfAbsent(String placementId, String policyCode) {
        if (!policyCodes.containsKey(placementId)) {
            policyCodes.put(placementId, policyCode);
        }
    }

    /**
     * Returns "" both for an unknown id and for an id whose stored code is null.
     */
    public String getPolicyCode(String placementId) {
        String config = "";
        if (policyCodes.containsKey(placementId)) {
            config = policyCodes.get(placementId);
        }
        if (config != null) {
            return config;
        } else {
            return "";
        }
    }

    /**
     * Unlike getPolicyCode, "default" is returned only when the key is absent; a stored null comes
     * back as null.
     */
    public String getPolicyCodeOrDefault(String placementId) {
        if (policyCodes.containsKey(placementId)) {
            return policyCodes.get(placementId);
        } else {
            return "default";
        }
    }

    private SSPNoxmobiMediationAdConfigEntity getNoxmobiConfig(String placementId) {
        if (noxmobiConfigs.containsKey(placementId)) {
            return noxmobiConfigs.get(placementId);
        }
        return null;
    }

    private SSPThirdMediationAdConfigEntity getThirdConfig(String placementId) {
        if (thirdConfigs.containsKey(placementId)) {
            return thirdConfigs.get(placementId);
        }
        return null;
    }

    /**
     * A missing or null count counts as 0, so the first call stores 1.
     */
    public void incrementHighImpression(String placementId) {
        int count = 0;
        if (highImpressions.containsKey(placementId)) {
            Integer temp = highImpressions.get(placementId);
            if (temp != null) {
                count = temp.intValue();
            }
        }
        highImpressions.put(placementId, count + 1);
    }

    public void incrementLowImpression(String placementId) {
        int count = 0;
        if (lowImpressions.containsKey(placementId)) {
            Integer temp = lowImpressions.get(placementId);
            if (temp != null) {
                count = temp.intValue();
            }
        }
        lowImpressions.put(placementId, count + 1);
    }

    public boolean hasPlacement(String placementId) {
        return getPlacement(placementId) != null;
    }

    private boolean isConfigRequesting(String placementId) {
        if (requestingFlags.containsKey(placementId)) {
            Boolean flag = requestingFlags.get(placementId);
            if (flag != null) {
                return flag.booleanValue();
            }
        }
        return false;
    }

    private void setConfigRequesting(String placementId, boolean requesting) {
        requestingFlags.put(placementId, requesting);
    }

    /**
     * Only touches ids that already have an entry; setting 1 makes the next failure's delay 1 * 2
     * = 2 seconds.
     */
    private void resetRetryCount(String placementId) {
        if (retryCounts.containsKey(placementId)) {
            retryCounts.put(placementId, 1);
        }
    }

    /**
     * The delay starts at 2 seconds when the id has no entry and doubles on each later failure: 2,
     * 4, 8, 16 s. A successful request resets it to 1. No limit on the number of retries is
     * applied here. If another request for the id is in flight when the retry fires, requestConfig
     * calls onFailure on the callback and schedules no further retry.
     */
    private void retryConfigRequest(final String placementId, final ConfigRequestCallback callback) {
        int retryCount = 2;
        if (retryCounts.containsKey(placementId)) {
            Integer temp = retryCounts.get(placementId);
            retryCount = (temp != null ? temp.intValue() : 2) * 2;
        }
        retryCounts.put(placementId, retryCount);
        // Recreates the handler if it was cleared; it is posted to the main looper, so the retry
        // runs on the main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        final int finalRetryCount = retryCount;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MediationConfigCache.this.requestConfig(placementId, callback);
            }
        }, finalRetryCount * 1000);
    }

    private void cachePoolUnits(String placementId, SSPNoxmobiMediationAdConfigEntity noxmobiAdConfig) {
        cacheHighPoolUnits(placementId, noxmobiAdConfig);
        cacheLowPoolUnits(placementId, noxmobiAdConfig);
    }

    /**
     * Replaces the stored list only when both the pool and its list are non-null; otherwise the id
     * keeps any earlier list.
     */
    private void cacheHighPoolUnits(String placementId, SSPNoxmobiMediationAdConfigEntity noxmobiAdConfig) {
        SSPMediationAdRequestPoolEntity poolEntity = noxmobiAdConfig.getHighRequestPool();
        if (poolEntity != null) {
            ArrayList<AdUnitEntity> list = poolEntity.getAdRequestSettings();
            if (list != null) {
                highPoolUnits.put(placementId, list);
            }
        }
    }

    private void cacheLowPoolUnits(String placementId, SSPNoxmobiMediationAdConfigEntity noxmobiAdConfig) {
        SSPMediationAdRequestPoolEntity poolEntity = noxmobiAdConfig.getLowRequestPool();
        if (poolEntity != null) {
            ArrayList<AdUnitEntity> list = poolEntity.getAdRequestSettings();
            if (list != null) {
                lowPoolUnits.put(placementId, list);
            }
        }
    }

    /**
     * A Noxmobi config takes precedence, and the third-party config is looked at only when it is
     * absent. Entries cached earlier from a config of the other kind are not removed. The entity
     * must be non-null.
     */
    private void cacheConfig(String placementId, PlacementEntity entity) {
        String adSource = "";
        SSPNoxmobiMediationAdConfigEntity noxmobiAdConfig = entity.getNoxmobiMediationConfig();
        if (noxmobiAdConfig != null) {
            adSource = "Noxmobi";
            putPolicyCode(placementId, noxmobiAdConfig.getPolicyCode());
            noxmobiConfigs.put(placementId, noxmobiAdConfig);
            cachePoolUnits(placementId, noxmobiAdConfig);
        } else {
            SSPThirdMediationAdConfigEntity thirdAdConfig = entity.getThirdMediationConfig();
            if (thirdAdConfig != null) {
                List<AdUnitEntity> list = thirdAdConfig.getAdRequestSettings();
                if (list != null && list.size() > 0) {
                    AdUnitEntity firstEntity = list.get(0);
                    if (firstEntity != null) {
                        // The ad source of the first third-party unit stands for the whole
                        // placement; later units are not checked here.
                        adSource = firstEntity.getAdSource();
                    }
                }
                thirdConfigs.put(placementId, thirdAdConfig);
            }
        }
        // An empty source (for example, a third-party list whose first unit is null) leaves any
        // earlier adSources entry in place.
        if (TextUtils.isEmpty(adSource)) {
            return;
        }
        adSources.put(placementId, adSource);
    }

    /**
     * Derived caches are filled before the placement itself is stored, and the time is stamped
     * last.
     */
    public void putPlacement(String placementId, PlacementEntity entity) {
        cacheConfig(placementId, entity);
        placements.put(placementId, entity);
        long now = System.currentTimeMillis();
        placementTimes.put(placementId, now);
    }

    public PlacementEntity getPlacement(String placementId) {
        // A null or empty id returns null without touching the map.
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        if (placements.containsKey(placementId)) {
            return placements.get(placementId);
        }
        return null;
    }

    /**
     * Built once with three fixed names; the same mutable list is returned on every call.
     */
    public List<String> getAdSourceList() {
        if (adSourceList == null) {
            adSourceList = new ArrayList<>();
            adSourceList.add("AdMob");
            adSourceList.add("Facebook");
            adSourceList.add("GoogleDFP");
        }
        return adSourceList;
    }

    public void decrementHighImpression(String placementId) {
        int count = 2;
        if (highImpressions.containsKey(placementId)) {
            Integer temp = highImpressions.get(placementId);
            if (temp != null) {
                count = temp.intValue();
            }
        }
        highImpressions.put(placementId, count - 1);
    }

    public void decrementLowImpression(String placementId) {
        int count = 2;
        if (lowImpressions.containsKey(placementId)) {
            Integer temp = lowImpressions.get(placementId);
            if (temp != null) {
                count = temp.intValue();
            }
        }
        lowImpressions.put(placementId, count - 1);
    }

    public List<AdUnitEntity> getHighPoolUnits(String placementId) {
        if (highPoolUnits.containsKey(placementId)) {
            return highPoolUnits.get(placementId);
        }
        return null;
    }

    /**
     * Before cloning, each stored entry is updated in place: source id from ad unit id, total loop
     * time from loop time, and both banner refresh flags from the global Noxmobi options. The
     * cached units therefore carry these values too. Only the clones are returned, null entries
     * are skipped, and the result is an empty list when the id has no units.
     */
    public List<AdUnitEntity> copyHighPoolUnits(String placementId) {
        List<AdUnitEntity> list = getHighPoolUnits(placementId);
        List<AdUnitEntity> targetList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AdUnitEntity entity = list.get(i);
                if (entity != null) {
                    entity.setSourceId(entity.getAdUnitId());
                    entity.setTotalLoopTime(entity.getLoopTime());
                    entity.setBannerAutoRefreshSupport(Noxmobi.getInstance().getNoxmobiOptions().isBannerAutoRefresh());
                    entity.setThirdBannerAutoRefreshSupport(Noxmobi.getInstance().getNoxmobiOptions().isThirdBannerAutoRefresh());
                    targetList.add((AdUnitEntity) entity.clone());
                }
            }
        }
        return targetList;
    }

    /**
     * Settings are scanned in order, and the first tier whose inclusive [min, max] range holds the
     * high impression count wins. The last tier is the fallback even when out of range. Example:
     * tiers [1..3 → 2] and [4..10 → 3]: an impression of 5 gives 3, an impression of 20 falls to
     * the last tier and also gives 3. No Noxmobi config, pool or settings gives 0.
     */
    public int getHighConcurrentNum(String placementId) {
        SSPNoxmobiMediationAdConfigEntity noxmobiAdConfig = getNoxmobiConfig(placementId);
        SSPMediationAdRequestPoolEntity entity;
        if (noxmobiAdConfig != null && (entity = noxmobiAdConfig.getHighRequestPool()) != null) {
            List<SSPMediationAdRequestPoolSettingEntity> settings = entity.getAdRequestPoolSettings();
            if (settings != null && settings.size() > 0) {
                int len = settings.size();
                for (int i = 0; i < len; i++) {
                    SSPMediationAdRequestPoolSettingEntity setting = settings.get(i);
                    int min = setting.getRequestCountMin();
                    int max = setting.getRequestCountMax();
                    int impression = getHighImpression(placementId);
                    if ((impression >= min && impression <= max) || len - 1 == i) {
                        return setting.getConcurrentNum();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Same tier choice as getHighConcurrentNum, returning the tier's cache size; with no config or
     * settings the result is 1, not 0.
     */
    public int getHighCacheSize(String placementId) {
        SSPNoxmobiMediationAdConfigEntity noxmobiAdConfig = getNoxmobiConfig(placementId);
        SSPMediationAdRequestPoolEntity entity;
        if (noxmobiAdConfig != null && (entity = noxmobiAdConfig.getHighRequestPool()) != null) {
            List<SSPMediationAdRequestPoolSettingEntity> settings = entity.getAdRequestPoolSettings();
            if (settings != null && settings.size() > 0) {
                int len = settings.size();
                for (int i = 0; i < len; i++) {
                    SSPMediationAdRequestPoolSettingEntity setting = settings.get(i);
                    int min = setting.getRequestCountMin();
                    int max = setting.getRequestCountMax();
                    int impression = getHighImpression(placementId);
                    if ((impression >= min && impression <= max) || len - 1 == i) {
                        return setting.getCacheSize();
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Returns 1 for an id never counted, matching what increment stores on its first call.
     */
    public int getHighImpression(String placementId) {
        if (highImpressions.containsKey(placementId)) {
            Integer temp = highImpressions.get(placementId);
            if (temp != null) {
                return temp.intValue();
            }
        }
        return 1;
    }

    public List<AdUnitEntity> getLowPoolUnits(String placementId) {
        if (lowPoolUnits.containsKey(placementId)) {
            return lowPoolUnits.get(placementId);
        }
        return null;
    }

    /**
     * Same in-place update and cloning as copyHighPoolUnits, applied to the low pool.
     */
    public List<AdUnitEntity> copyLowPoolUnits(String placementId) {
        List<AdUnitEntity> list = getLowPoolUnits(placementId);
        List<AdUnitEntity> targetList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AdUnitEntity entity = list.get(i);
                if (entity != null) {
                    entity.setSourceId(entity.getAdUnitId());
                    entity.setTotalLoopTime(entity.getLoopTime());
                    entity.setTotalLoopTime(entity.getLoopTime());
                    entity.setBannerAutoRefreshSupport(Noxmobi.getInstance().getNoxmobiOptions().isBannerAutoRefresh());
                    entity.setThirdBannerAutoRefreshSupport(Noxmobi.getInstance().getNoxmobiOptions().isThirdBannerAutoRefresh());
                    targetList.add((AdUnitEntity) entity.clone());
                }
            }
        }
        return targetList;
    }

    /**
     * Tier choice as in getHighConcurrentNum, but driven by the low impression count and low pool;
     * 0 without settings.
     */
    public int getLowConcurrentNum(String placementId) {
        SSPNoxmobiMediationAdConfigEntity noxmobiAdConfig = getNoxmobiConfig(placementId);
        SSPMediationAdRequestPoolEntity entity;
        if (noxmobiAdConfig != null && (entity = noxmobiAdConfig.getLowRequestPool()) != null) {
            List<SSPMediationAdRequestPoolSettingEntity> settings = entity.getAdRequestPoolSettings();
            if (settings != null && settings.size() > 0) {
                int len = settings.size();
                for (int i = 0; i < len; i++) {
                    SSPMediationAdRequestPoolSettingEntity setting = settings.get(i);
                    int min = setting.getRequestCountMin();
                    int max = setting.getRequestCountMax();
                    int impression = getLowImpression(placementId);
                    if ((impression >= min && impression <= max) || len - 1 == i) {
                        return setting.getConcurrentNum();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Low-pool cache size by the same tier rule; 1 without settings.
     */
    public int getLowCacheSize(String placementId) {
        SSPNoxmobiMediationAdConfigEntity noxmobiAdConfig = getNoxmobiConfig(placementId);
        SSPMediationAdRequestPoolEntity entity;
        if (noxmobiAdConfig != null && (entity = noxmobiAdConfig.getLowRequestPool()) != null) {
            List<SSPMediationAdRequestPoolSettingEntity> settings = entity.getAdRequestPoolSettings();
            if (settings != null && settings.size() > 0) {
                int len = settings.size();
                for (int i = 0; i < len; i++) {
                    SSPMediationAdRequestPoolSettingEntity setting = settings.get(i);
                    int min = setting.getRequestCountMin();
                    int max = setting.getRequestCountMax();
                    int impression = getLowImpression(placementId);
                    if ((impression >= min && impression <= max) || len - 1 == i) {
                        return setting.getCacheSize();
                    }
                }
            }
        }
        return 1;
    }

    public int getLowImpression(String placementId) {
        if (lowImpressions.containsKey(placementId)) {
            Integer temp = lowImpressions.get(placementId);
            if (temp != null) {
                return temp.intValue();
            }
        }
        return 1;
    }

    /**
     * 0 when the placement has no Noxmobi config, including third-party placements.
     */
    public int getMaxConcurrent(String placementId) {
        SSPNoxmobiMediationAdConfigEntity noxmobiAdConfig = getNoxmobiConfig(placementId);
        if (noxmobiAdConfig != null) {
            return noxmobiAdConfig.getMaxConcurrent();
        }
        return 0;
    }

    /**
     * True only when the third-party config has a mopub setting with a non-empty criteo string.
     */
    public boolean hasCriteo(String placementId) {
        SSPMediationMopubSettingEntity entity = getMopubSetting(placementId);
        if (entity != null) {
            return !TextUtils.isEmpty(entity.getCriteo());
        }
        return false;
    }

    public boolean hasPrebid(String placementId) {
        SSPMediationMopubSettingEntity entity = getMopubSetting(placementId);
        if (entity != null) {
            return !TextUtils.isEmpty(entity.getPrebid());
        }
        return false;
    }

    /**
     * Works on the singleton from getInstance, not on this instance. The prepare methods return
     * the stored entries themselves, so the flags change the cached units. High units get pool
     * flag 1 and low units 0. The sort position is the index in the list after null entries are
     * dropped, so positions run 0, 1, 2 without gaps.
     */
    public void updateCachePoolFlags(String placementId) {
        List<AdUnitEntity> list = getInstance().prepareHighPoolUnits(placementId);
        if (!(list == null || list.size() == 0)) {
            for (int i = 0; i < list.size(); i++) {
                AdUnitEntity entity = list.get(i);
                if (entity != null) {
                    entity.setCachePoolFlag(1);
                    entity.setSortPosition(i);
                    entity.setType(entity.getAdUnitType());
                }
            }
        }
        List<AdUnitEntity> lowPool = getInstance().prepareLowPoolUnits(placementId);
        if (!(lowPool == null || lowPool.size() == 0)) {
            for (int i = 0; i < lowPool.size(); i++) {
                AdUnitEntity entity = lowPool.get(i);
                if (entity != null) {
                    entity.setCachePoolFlag(0);
                    entity.setSortPosition(i);
                    entity.setType(entity.getAdUnitType());
                }
            }
        }
    }

    /**
     * Takes the limit of the first ClickLimitEntity only. A negative limit, a null entry or a
     * missing list or config sets 0.
     */
    public void updateClickLimit(String placementId) {
        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(placementId);
        if (configEntity != null) {
            List<ClickLimitEntity> clickLimitEntities = configEntity.getClickLimit();
            if (clickLimitEntities != null && clickLimitEntities.size() > 0) {
                ClickLimitEntity entity = clickLimitEntities.get(0);
                if (entity != null) {
                    int limit = entity.getLimit();
                    if (limit >= 0) {
                        clickLimit = limit;
                        return;
                    }
                }
            }
        }
        clickLimit = 0;
    }

    public int getClickLimit() {
        return clickLimit;
    }

    /**
     * All units are scanned without stopping, so when several match sspAdSource the last one is
     * returned. Every matching entry is updated in place and the cached object itself is returned,
     * not a clone. An empty source or no third-party config gives null.
     */
    public AdUnitEntity getThirdAdUnit(String placementId, String sspAdSource) {
        SSPThirdMediationAdConfigEntity thirdAdConfig = getThirdConfig(placementId);
        AdUnitEntity entityUnit = null;
        if (thirdAdConfig != null && !TextUtils.isEmpty(sspAdSource)) {
            List<AdUnitEntity> list = thirdAdConfig.getAdRequestSettings();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    AdUnitEntity entity = (AdUnitEntity) list.get(i);
                    if (entity != null && sspAdSource.equals(entity.getAdSource())) {
                        entity.setSourceId(entity.getAdUnitId());
                        entity.setBannerAutoRefreshSupport(Noxmobi.getInstance().getNoxmobiOptions().isBannerAutoRefresh());
                        entity.setThirdBannerAutoRefreshSupport(Noxmobi.getInstance().getNoxmobiOptions().isThirdBannerAutoRefresh());
                        entityUnit = entity;
                    }
                }
            }
        }
        return entityUnit;
    }

    public void requestConfig(String placementId, ConfigRequestCallback callback) {
        // The default context must be a MainContext; a null context reports failure at once.
        MainContext ctx = (MainContext) ContextProxy.getDefaultContext();
        if (ctx == null) {
            if (callback != null) {
                callback.onFailure();
            }
        } else if (isConfigRequesting(placementId)) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            setConfigRequesting(placementId, true);
            final long start = System.currentTimeMillis();
            // Milliseconds since the previous request for the id started, or 0 the first time.
            // Example: previous start 10000, now 13500 gives 3500.
            long interval = lastRequestTimes.containsKey(placementId) ? start - lastRequestTimes.get(placementId).longValue() : 0;
            final long finalInterval = interval;
            lastRequestTimes.put(placementId, Long.valueOf(System.currentTimeMillis()));
            // Logged before the call with status -1, interval 0 and elapsed time -1. The result
            // callbacks log again with status 1 or 0, the interval and the elapsed milliseconds.
            FirebaseLog.getInstance().trackSDKConfigRequest(placementId, -1, 0, -1);
            ctx.getConfigRequestContext().updateConfig(placementId, new ConfigRequestCallback() {
                @Override
                public void onSuccess() {
                    // Resetting the retry count means a later failure starts again from a 2-second
                    // delay.
                    MediationConfigCache.this.resetRetryCount(placementId);
                    MediationConfigCache.this.setConfigRequesting(placementId, false);
                    FirebaseLog.getInstance().trackSDKConfigRequest(placementId, 1, finalInterval, System.currentTimeMillis() - start);
                    // The shared click limit is refreshed from whatever Noxmobi config is cached
                    // for the id at this point.
                    MediationConfigCache.this.updateClickLimit(placementId);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    // The flag is cleared before the retry is scheduled, so the delayed
                    // requestConfig is not rejected as in flight.
                    MediationConfigCache.this.setConfigRequesting(placementId, false);
                    FirebaseLog.getInstance().trackSDKConfigRequest(placementId, 0, finalInterval, System.currentTimeMillis() - start);
                    // The caller's callback is not told of this failure; it is passed on to the
                    // retry and fires only when a later attempt succeeds or is rejected.
                    MediationConfigCache.this.retryConfigRequest(placementId, callback);
                }
            });
        }
    }

    /**
     * 0 when the placement has no Noxmobi config.
     */
    public int getRequestInterval(String placementId) {
        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(placementId);
        if (configEntity != null) {
            return configEntity.getRequestInterval();
        }
        return 0;
    }

    /**
     * 0 when the placement has no Noxmobi config.
     */
    public int getRetryInterval(String placementId) {
        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(placementId);
        if (configEntity != null) {
            return configEntity.getRetryInterval();
        }
        return 0;
    }

    /**
     * Values of zero or less, and a missing Noxmobi config, are returned as 0.
     */
    public int getRetryTime(String placementId) {
        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(placementId);
        if (configEntity == null || configEntity.getRetryTime().intValue() <= 0) {
            return 0;
        }
        return configEntity.getRetryTime();
    }

    /**
     * Stores the entity as given; getTempEntity returns it unchanged, or null for an unknown id.
     */
    public void putTempEntity(String placementId, ConfigRequestTempEntity entity) {
        tempEntities.put(placementId, entity);
    }

    public ConfigRequestTempEntity getTempEntity(String placementId) {
        if (tempEntities.containsKey(placementId)) {
            return tempEntities.get(placementId);
        }
        return null;
    }

    /**
     * Does not replace a source already set by cacheConfig or an earlier call.
     */
    public void putAdSourceIfAbsent(String placementId, String adSource) {
        if (!adSources.containsKey(placementId)) {
            adSources.put(placementId, adSource);
        }
    }

    /**
     * Uses the first placement from HashMap iteration, so which placement decides is not fixed.
     * With no placements it returns false and caches nothing, so a later call checks again. The
     * checked flag is set before reading fbLog. If that read throws, the flag stays false and
     * every later call returns false.
     */
    public boolean isFbLogEnabled() {
        if (fbLogChecked) {
            return fbLogFlag;
        }
        try {
            if (placements != null && placements.size() > 0) {
                boolean enabled;
                PlacementEntity placementEntity = placements.values().iterator().next();
                fbLogChecked = true;
                if (placementEntity.getFbLog().intValue() == 1) {
                    enabled = true;
                } else {
                    enabled = false;
                }
                fbLogFlag = enabled;
                return fbLogFlag;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only third-party configs carry a mopub setting; Noxmobi placements give null.
     */
    public SSPMediationMopubSettingEntity getMopubSetting(String placementId) {
        SSPThirdMediationAdConfigEntity thirdAdConfig = getThirdConfig(placementId);
        if (thirdAdConfig != null) {
            return thirdAdConfig.getMopubSetting();
        }
        return null;
    }

    /**
     * Needs a ";" and at least two non-trailing parts. "a;b" gives "b" and ";b" gives "b". "a;"
     * gives null, because split drops the trailing empty string and leaves one part.
     */
    public String getCriteoSecondValue(String placementId) {
        SSPMediationMopubSettingEntity mopubSetting = getMopubSetting(placementId);
        if (mopubSetting != null) {
            String criteo = mopubSetting.getCriteo();
            if (TextUtils.isEmpty(criteo) || !criteo.contains(";")) {
                return null;
            }
            String[] values = criteo.split(";");
            if (values.length > 1) {
                return values[1];
            }
        }
        return null;
    }

    /**
     * Uses the same guard as getCriteoSecondValue, so "a;" gives null even though a first part
     * exists, while ";b" gives "".
     */
    public String getCriteoFirstValue(String placementId) {
        SSPMediationMopubSettingEntity mopubSetting = getMopubSetting(placementId);
        if (mopubSetting != null) {
            String criteo = mopubSetting.getCriteo();
            if (TextUtils.isEmpty(criteo) || !criteo.contains(";")) {
                return null;
            }
            String[] values = criteo.split(";");
            if (values.length > 1) {
                return values[0];
            }
        }
        return null;
    }

    public String getMopub(String placementId) {
        SSPMediationMopubSettingEntity mopubSetting = getMopubSetting(placementId);
        if (mopubSetting != null) {
            return mopubSetting.getMopub();
        }
        return null;
    }

    /**
     * Returns a new list holding the stored entries themselves, not clones, with only the source
     * id updated; empty when the id has no units.
     */
    public List<AdUnitEntity> prepareHighPoolUnits(String placementId) {
        List<AdUnitEntity> list = getHighPoolUnits(placementId);
        List<AdUnitEntity> targetList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AdUnitEntity entity = list.get(i);
                if (entity != null) {
                    entity.setSourceId(entity.getAdUnitId());
                    targetList.add(entity);
                }
            }
        }
        return targetList;
    }

    /**
     * The low-pool twin of prepareHighPoolUnits; changes made to the returned entries reach the
     * cache.
     */
    public List<AdUnitEntity> prepareLowPoolUnits(String placementId) {
        List<AdUnitEntity> list = getLowPoolUnits(placementId);
        List<AdUnitEntity> targetList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AdUnitEntity entity = list.get(i);
                if (entity != null) {
                    entity.setSourceId(entity.getAdUnitId());
                    targetList.add(entity);
                }
            }
        }
        return targetList;
    }

    /**
     * "Noxmobi" is returned both when the id is absent and when its stored value is null.
     */
    public String getAdSource(String placementId) {
        if (adSources.get(placementId) != null) {
            return adSources.get(placementId);
        }
        return "Noxmobi";
    }

    /**
     * "default" only for an absent key; a stored null is returned as null.
     */
    public String getAdSourceOrDefault(String placementId) {
        if (adSources.containsKey(placementId)) {
            return adSources.get(placementId);
        }
        return "default";
    }
}
