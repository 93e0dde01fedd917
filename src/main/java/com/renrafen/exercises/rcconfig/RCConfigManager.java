/*
 * Reads per-placement ad settings from Firebase Remote Config and caches them for later lookup.
 * init decides whether the feature is enabled, and fetchRCConfig then fetches and activates values
 * asynchronously. isABTestThirdMediationBranch reads one placement's keys, each built as a prefix
 * plus the placement id, and caches them through saveConfig when the required ones are present.
 * The getters read only that cache and return null for a placement that was never saved. For
 * placements whose source is "Noxmobi", two maps link the placement id and its cached source id in
 * both directions.
 */
package com.renrafen.exercises.rcconfig;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renrafen.exercises.ads.configration.ConfigCheckHelper;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.entity.RCConfigEntity;
import com.renrafen.exercises.other.FirebaseLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RCConfigManager {

    /**
     * Set only by init when the Remote Config class is present; while it is null, fetching fails
     * and isABTestThirdMediationBranch returns false.
     */
    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * Each key is a prefix joined to the placement id; for example, placement "p1" is read under
     * "source_p1", "app_id_p1" and so on.
     */
    private static final String RC_KEY_SOURCE_PREFIX = "source_";

    private static final String RC_KEY_ADUNIT_ID_PREFIX = "adunit_id_";

    private static final String RC_KEY_PREBID_MOPUB_SUPPORT_PREFIX = "pb_mopub_";

    private static final String RC_KEY_PREBID_CRITEO_SUPPORT_PREFIX = "pb_criteo_";

    private static final String RC_KEY_APP_ID_PREFIX = "app_id_";

    private static final String RC_KEY_NOX_BIDDING = "nox_pb_";

    private static final int DEFAULT_FETCH_TIMEOUT_SECONDS = 10;
    private static final int DEFAULT_FETCH_INTERVAL_SECONDS = 10;

    private static RCConfigManager instance;
    /**
     * True only after init finds the Remote Config class and takes its instance; any Error or
     * Exception thrown there sets it to false.
     */
    private boolean enable = false;
    /**
     * Maps a placement id to its cached settings; written only by saveConfig, where a new save
     * replaces the old entry.
     */
    private Map<String, RCConfigEntity> rcConfigEntityMap = new HashMap<>();
    /**
     * Maps an ad unit id back to the original placement id; read by getRawPlacementId.
     */
    private Map<String, String> rawPlacementIdMap = new HashMap<>();
    /**
     * Maps a placement id to the id to request instead; read by getRealSSPPlacementId.
     */
    private Map<String, String> realPlacementIdMap = new HashMap<>();

    /**
     * Lazily created singleton, so all callers share the same caches.
     */
    public static RCConfigManager getInstance() {
        if (instance == null) {
            instance = new RCConfigManager();
        }
        return instance;
    }

    private void initRCConfig() {
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.g(3600L);
        FirebaseRemoteConfigSettings firebaseSettings = builder.build();
        FirebaseRemoteConfig.getInstance().v(firebaseSettings);
    }

    private void saveConfig(String placementId,
                            String source,
                            String appId,
                            String adUnitId,
                            String moPubPromise,
                            String criteoPreBid,
                            String noxPreBid) {
        RCConfigEntity rcConfigEntity = new RCConfigEntity(placementId, source, appId, adUnitId, moPubPromise, criteoPreBid, noxPreBid);
        // Must come before saveRealPlacementId, which reads this entry back through
        // getRCConfigAdUnitId and isABTestNoxmobiBranch.
        rcConfigEntityMap.put(placementId, rcConfigEntity);
        saveRealPlacementId(placementId);
        // Records the source, app id and ad unit id as Firebase user properties, named with the
        // same prefixes as the Remote Config keys.
        FirebaseLog.getInstance().setUserProperty(placementId, RC_KEY_SOURCE_PREFIX + placementId, source);
        FirebaseLog.getInstance().setUserProperty(placementId, RC_KEY_APP_ID_PREFIX + placementId, appId);
        FirebaseLog.getInstance().setUserProperty(placementId, RC_KEY_ADUNIT_ID_PREFIX + placementId, adUnitId);
    }


    /**
     * Acts only when the cached source is "Noxmobi" and its source id is non-empty. For example,
     * placement "p1" with source id "u9" maps p1 to u9 in realPlacementIdMap and u9 to p1 in
     * rawPlacementIdMap. Other sources change neither map, so earlier entries stay.
     */
    private void saveRealPlacementId(String placementId) {
        //<-------AB Noxmobi测试 替换请求adManager placementId start---------->
        String realPlacementId;
        String src = getRCConfigAdUnitId(placementId);
        if (isABTestNoxmobiBranch(placementId)) {
            realPlacementId = src;
            if (!TextUtils.isEmpty(realPlacementId)) {
                saveRawPlacementIdMap(placementId, realPlacementId);
                realPlacementIdMap.put(placementId, realPlacementId);
            }
        }
        //<-------AB Noxmobi测试 替换请求adManager placementId end---------->
    }

    /**
     * Calls onFailed at once when the manager is disabled or uninitialized; otherwise the listener
     * hears the outcome later when the Task completes. A null listener is allowed.
     */
    public void fetchRCConfig(final OnConfigCompleteListener listener) {
        if (!enable
                || firebaseRemoteConfig == null) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        Logger.logWarn("noxmobi", "firebase rc complete :" + task.isSuccessful());
                        // Success means the fetch-and-activate task finished without error; its
                        // Boolean result is not read.
                        if (task.isSuccessful()) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }
                });
    }

    /**
     * Returns the cached entity's source id, or null when the placement was never saved; the
     * getters below use the same lookup and the same null fallback.
     */
    public String getRCConfigAdUnitId(String placementId) {
        String sourceId = null;
        if (rcConfigEntityMap.containsKey(placementId)) {
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(placementId);
            if (rcConfigEntity != null) {
                sourceId = rcConfigEntity.getSourceId();
            }
        }
        return sourceId;
    }

    public String getRCConfigAppId(String placementId) {
        String appId = null;
        if (rcConfigEntityMap.containsKey(placementId)) {
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(placementId);
            if (rcConfigEntity != null) {
                appId = rcConfigEntity.getAppId();
            }
        }
        return appId;
    }

    public String getRCConfigCriteoPreBidAdUnitId(String placementId) {
        String criteoPreBidAdUnitId = null;
        if (rcConfigEntityMap.containsKey(placementId)) {
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(placementId);
            if (rcConfigEntity != null) {
                criteoPreBidAdUnitId = rcConfigEntity.getCriteoPreBidAdUnitId();
            }
        }
        return criteoPreBidAdUnitId;
    }

    public String getRCConfigCriteoPreBidAppId(String placementId) {
        String criteoPreBidAppId = null;
        if (rcConfigEntityMap.containsKey(placementId)) {
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(placementId);
            if (rcConfigEntity != null) {
                criteoPreBidAppId = rcConfigEntity.getCriteoPreBidAppId();
            }
        }
        return criteoPreBidAppId;
    }

    public String getRCConfigCriteoPreBidParams(String placementId) {
        String criteoPreBidParams = null;
        if (rcConfigEntityMap.containsKey(placementId)) {
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(placementId);
            if (rcConfigEntity != null) {
                criteoPreBidParams = rcConfigEntity.getCriteoPreBidParmas();
            }
        }
        return criteoPreBidParams;
    }

    public String getRCConfigMoPubPreBidPid(String placementId) {
        String moPubPreBidPid = null;
        if (rcConfigEntityMap.containsKey(placementId)) {
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(placementId);
            if (rcConfigEntity != null) {
                moPubPreBidPid = rcConfigEntity.getMopubPreBid();
            }
        }
        return moPubPreBidPid;
    }

    public String getRCConfigNoxBiddingMoPubAppId(String placementId) {
        String moPubAppId = null;
        if (rcConfigEntityMap.containsKey(placementId)) {
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(placementId);
            if (rcConfigEntity != null) {
                moPubAppId = rcConfigEntity.getNoxPreBidMoPubAppId();
            }
        }
        return moPubAppId;
    }

    public String getRCConfigNoxBiddingMoPubSourceId(String placementId) {
        String moPubSourceId = null;
        if (rcConfigEntityMap.containsKey(placementId)) {
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(placementId);
            if (rcConfigEntity != null) {
                moPubSourceId = rcConfigEntity.getNoxPreBidMoPubSourceId();
            }
        }
        return moPubSourceId;
    }

    public String getRCConfigSource(String placementId) {
        String rcConfigSource = null;
        if (rcConfigEntityMap.containsKey(placementId)) {
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(placementId);
            if (rcConfigEntity != null) {
                rcConfigSource = rcConfigEntity.getAdSource();
            }
        }
        return rcConfigSource;
    }

    /**
     * Reverse lookup: given an ad unit id stored by saveRawPlacementIdMap, it returns the original
     * placement id; an unknown key or an empty mapping returns the input unchanged.
     */
    public String getRawPlacementId(String revPlaid) {
        if (rawPlacementIdMap.containsKey(revPlaid)) {
            String adxPlaid = rawPlacementIdMap.get(revPlaid);
            if (!TextUtils.isEmpty(adxPlaid)) {
                return adxPlaid;
            }
        }
        return revPlaid;
    }


    /**
     * Returns the replacement id saved for a Noxmobi placement, or the input itself when none is
     * stored or the stored value is empty, so callers can always use the result.
     */
    public String getRealSSPPlacementId(String placementId) {
        if (realPlacementIdMap.containsKey(placementId)) {
            String sspPlacementId = realPlacementIdMap.get(placementId);
            if (!TextUtils.isEmpty(sspPlacementId)) {
                return sspPlacementId;
            }
        }
        return placementId;
    }

    public void init(Context context) {
        try {
            // Checks for the Remote Config class by name, so an app without that library simply
            // leaves the manager disabled.
            if (ConfigCheckHelper.slienceCheckIfPackageClassExist("com.google.firebase.remoteconfig.FirebaseRemoteConfig")) {
                firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                enable = true;
            } else {
                enable = false;
            }
        } catch (Error error) {
            error.printStackTrace();
            enable = false;
        } catch (Exception e) {
            e.printStackTrace();
            enable = false;
        }
    }

    /**
     * Makes an exact, case-sensitive match against the cached source; a placement with no cached
     * entry gives false.
     */
    public boolean isABTestNoxmobiBranch(String placementId) {
        String source = getRCConfigSource(placementId);
        return "Noxmobi".equals(source);
    }

    /**
     * Reads the values last activated by Remote Config, not the cache, and caches them when the
     * source, app id and ad unit id are all non-empty; the three pre-bid values may be empty.
     * trackRCState receives 1 when the manager is disabled, 2 when a required value is empty and 3
     * when reading throws.
     */
    public boolean isABTestThirdMediationBranch(String placementId) {
        if (firebaseRemoteConfig != null && enable) {
            try {
                String source = firebaseRemoteConfig.getString(RC_KEY_SOURCE_PREFIX + placementId);
                String appId = firebaseRemoteConfig.getString(RC_KEY_APP_ID_PREFIX + placementId);
                String adUnitId = firebaseRemoteConfig.getString(RC_KEY_ADUNIT_ID_PREFIX + placementId);
                String moPubPreBid = firebaseRemoteConfig.getString(RC_KEY_PREBID_MOPUB_SUPPORT_PREFIX + placementId);
                String criteoPreBid = firebaseRemoteConfig.getString(RC_KEY_PREBID_CRITEO_SUPPORT_PREFIX + placementId);
                String noxPreBid = firebaseRemoteConfig.getString(RC_KEY_NOX_BIDDING + placementId);
                // Logs five of the six values read; the Nox bidding value goes only to
                // trackRCResult.
                Logger.logWarn("noxmobi", "source:" + source
                        + ",appId:" + appId
                        + ",adUnitId:" + adUnitId
                        + ",MoPubPreBid:" + moPubPreBid
                        + ",CriteoPreBid:" + criteoPreBid);
                FirebaseLog.getInstance().trackRCResult(placementId, source, appId, adUnitId, moPubPreBid, criteoPreBid, noxPreBid);
                // For example, source "Noxmobi", app id "a" and an empty ad unit id return false
                // without caching anything, so any earlier entry for the placement stays.
                if (!TextUtils.isEmpty(source)
                        && !TextUtils.isEmpty(appId)
                        && !TextUtils.isEmpty(adUnitId)) {
                    saveConfig(placementId, source, appId, adUnitId, moPubPreBid, criteoPreBid, noxPreBid);
                    return true;
                } else {
                    FirebaseLog.getInstance().trackRCState(placementId, 2);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseLog.getInstance().trackRCState(placementId, 3);
                return false;
            }
        } else {
            FirebaseLog.getInstance().trackRCState(placementId, 1);
            return false;
        }
    }

    /**
     * True only when the cached Criteo params, app id and ad unit id are all non-empty; an unknown
     * placement gives false.
     */
    public boolean isRCConfigCriteoPreBidSupport(String placementId) {
        return !TextUtils.isEmpty(getRCConfigCriteoPreBidParams(placementId))
                && !TextUtils.isEmpty(getRCConfigCriteoPreBidAppId(placementId))
                && !TextUtils.isEmpty(getRCConfigCriteoPreBidAdUnitId(placementId));
    }

    /**
     * Depends only on the cached MoPub pre-bid value being non-empty.
     */
    public boolean isRCConfigMoPubPreBidSupport(String placementId) {
        return !TextUtils.isEmpty(getRCConfigMoPubPreBidPid(placementId));
    }

    /**
     * Delegates to the entity's own flag and returns false when the placement has no entry.
     */
    public boolean isRCConfigNoxBiddingEnable(String placementId) {
        if (rcConfigEntityMap.containsKey(placementId)) {
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(placementId);
            return rcConfigEntity != null && rcConfigEntity.isNoxPreBidEnable();
        }
        return false;
    }
    public void saveRawPlacementIdMap(String originPlacementId,String adUnitId) {
        // Stored in reverse of the parameter order: the ad unit id is the key and the original
        // placement id is the value.
        rawPlacementIdMap.put(adUnitId,originPlacementId);
    }

}
