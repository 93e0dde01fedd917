/*
 * Starts ad loading for banner, interstitial, native and rewarded-video placements. A fetcher is
 * configured through chained setters for sizes and native type, and then a start method runs the
 * shared gate isFetchBlocked. The gate rejects the call when the main context is not initialized
 * or the placement id is empty, and otherwise marks the placement as requested in
 * AdRequestExecutor. Each start method records a ConfigRequestTempEntity. It then either hands off
 * to ThirdSpecialMediationManager when the remote-config A/B test routes the placement to a
 * third-party branch, or requests the mediation config and loads through MediationManager once the
 * config arrives.
 */
package com.renrafen.exercises;

import android.text.TextUtils;

import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.crazycache.config.ConfigRequestCallback;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.crazycache.entity.ConfigRequestTempEntity;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnAdCacheStartListener;
import com.renrafen.exercises.mediation.AdRequestExecutor;
import com.renrafen.exercises.mediation.MediationManager;
import com.renrafen.exercises.rcconfig.RCConfigManager;
import com.renrafen.exercises.rcconfig.ThirdSpecialMediationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * get a ad object
 */
public class NoxmobiAdFetcher {

    /**
     * Holds the fetcher created by the latest build() call. Each call replaces it.
     */
    private static NoxmobiAdFetcher instance;
    private AdSize bannerSize;
    private AdSize videoSize;
    /**
     * -1 means no native type has been set. startBannerFetch reads this value once and resets it
     * to -1.
     */
    private int nativeType;
    private AdSize nativeSize;
    private List<String> nativePlacements;

    public NoxmobiAdFetcher() {
        nativeType = -1;
    }

    /**
     * Looks up the context registered under "aiad_main_context". Returns true only when that
     * context exists and reports itself initialized.
     */
    private boolean isContextReady() {
        MainContext context = (MainContext) ContextProxy.getNoxContext("aiad_main_context");
        return context != null && context.isInit();
    }

    /**
     * Returns true when the fetch must not go ahead. The init check and the empty-id check report
     * startFailed(-1, ...) to a non-null listener, but an already-requested placement is dropped
     * silently with no callback. Only when every check passes is the placement marked, so this
     * call both tests and claims it. For example, two interstitial calls for "p1" before the
     * config returns: the second stops at the isRequested check. A claimed placement is released
     * only by the config-failure handlers.
     */
    private boolean isFetchBlocked(String placementId, OnAdCacheStartListener l) {
        if (!isContextReady()) {
            if (l != null) {
                l.startFailed(-1, "not init");
            }
            return true;
        }
        if (TextUtils.isEmpty(placementId)) {
            if (l != null) {
                l.startFailed(-1, "Params error!PlacementId can not be null!");
            }
            return true;
        }
        if (AdRequestExecutor.getInstance().isRequested(placementId)) {
            return true;
        }
        AdRequestExecutor.getInstance().markRequested(placementId);
        return false;

    }

    /**
     * Each call creates a new fetcher with nativeType -1 and null sizes, so settings from an
     * earlier fetcher do not carry over.
     */
    public static NoxmobiAdFetcher build() {
        NoxmobiAdFetcher fetcher = new NoxmobiAdFetcher();
        instance = fetcher;
        return instance;
    }

    /**
     * Has no effect.
     */
    public NoxmobiAdFetcher bannerPlacement(String placementId) {
        return this;
    }

    /**
     * Sets only a fixed height through setFixedSize. Replaces any earlier banner size, including
     * one set by the two-argument overload.
     */
    public NoxmobiAdFetcher bannerSize(int heightFixedDp) {
        bannerSize = new AdSize();
        bannerSize.setFixedSize(heightFixedDp);
        return this;
    }

    public NoxmobiAdFetcher bannerSize(int widthDp, int heightFixedDp) {
        bannerSize = new AdSize();
        bannerSize.setWidth(widthDp);
        bannerSize.setHeight(heightFixedDp);
        return this;
    }

    /**
     * Copies the varargs into a new list, discarding any previous list.
     */
    public NoxmobiAdFetcher nativePlacement(String... placementArr) {
        nativePlacements = new ArrayList<>();
        for (int i = 0; i < placementArr.length; i++) {
            nativePlacements.add(placementArr[i]);
        }
        return this;
    }

    public NoxmobiAdFetcher nativeSize(int widthDp, int heightDp) {
        nativeSize = new AdSize();
        nativeSize.setWidth(widthDp);
        nativeSize.setHeight(heightDp);
        return this;
    }

    /**
     * Read only by startBannerFetch. startNativeAdFetch takes its own nativeType argument and
     * ignores this field.
     */
    public NoxmobiAdFetcher nativeType(int nativeType) {
        this.nativeType = nativeType;
        return this;
    }

    /**
     * start to fetch Banner, the start result is reported through the listener
     */
    public NoxmobiAdFetcher startBannerFetch(String placementId, OnAdCacheStartListener l) {
        try {
            if (isFetchBlocked(placementId, l)) {
                return this;
            }
            // The type is captured and the field reset before any branch, so a type set for this
            // banner does not carry into the next one. For example,
            // nativeType(3).startBannerFetch(...) sends 3, and a following startBannerFetch sends
            // -1.
            final int type = nativeType;
            final String placement = placementId;
            nativeType = -1;
            final ConfigRequestTempEntity entity = new ConfigRequestTempEntity();
            entity.setPlacementId(placement);
            // The entity gets bannerSize now, but onSuccess reads the field again later. A
            // bannerSize call made before the config returns therefore changes the load but not
            // the stored entity.
            entity.setAdSize(bannerSize);
            entity.setNativeType(type);
            // The ad-type code is set as given. The interstitial, native and rewarded fetches each
            // set a different code.
            entity.setAdType(4);
            entity.setStartListener(l);
            // A/B routing. A third-party branch that is not the Noxmobi one is handed to
            // ThirdSpecialMediationManager, keyed by the original placement. The Noxmobi branch
            // instead swaps placementId for the real SSP id and falls through to the normal config
            // path.
            boolean isConfigThirdMediation = RCConfigManager.getInstance().isABTestThirdMediationBranch(placement); //判断是否配置了AB test 中三方mediation
            if (isConfigThirdMediation) {//三方的
                boolean isConfigNoxMobi = RCConfigManager.getInstance().isABTestNoxmobiBranch(placement); //判断AB test 是否为Noxmobi分支，不是时走三方逻辑
                if (isConfigNoxMobi) {
                    placementId = RCConfigManager.getInstance().getRealSSPPlacementId(placement);
                } else {
                    MediationConfigCache.getInstance().putTempEntity(placement, entity);
                    ThirdSpecialMediationManager.getInstance().fetchBannerByMediationBranch(bannerSize, placement, type, l);
                    return this;
                }
            }
            // From here placementId may be the SSP id, so the entity and the config request are
            // keyed by it. The failure handler still unmarks placement, the original id that
            // isFetchBlocked marked.
            entity.setPlacementId(placementId);
            MediationConfigCache.getInstance().putTempEntity(placementId, entity);
            final String requestId = placementId;
            // Asynchronous: this method returns before the config arrives. Loading starts only in
            // onSuccess, while onFailure frees the placement for a retry and reports
            // startFailed(-1, ...).
            MediationConfigCache.getInstance().requestConfig(requestId, new ConfigRequestCallback() {
                @Override
                public void onSuccess() {
                    MediationManager.getInstance().loadBanner(bannerSize, requestId, type, l);
                }

                @Override
                public void onFailure() {
                    AdRequestExecutor.getInstance().unmarkRequested(placement);
                    if (l != null) {
                        l.startFailed(-1, "get config file error");
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions are printed and not rethrown, and the listener gets no callback from this
            // path.
            e.printStackTrace();
        }

        return this;

    }

    /**
     * start to fetch InterstitialAd, the start result is reported through the listener
     */
    public NoxmobiAdFetcher startInterstitialAdFetch(String placementId, OnAdCacheStartListener l) {
        // Same flow as startBannerFetch, but the entity carries no size or native type.
        try {
            if (isFetchBlocked(placementId, l)) {
                return this;
            }
            final String placement = placementId;
            final ConfigRequestTempEntity entity = new ConfigRequestTempEntity();
            entity.setPlacementId(placement);
            entity.setAdType(5);
            entity.setStartListener(l);
            boolean isConfigThirdMediation = RCConfigManager.getInstance().isABTestThirdMediationBranch(placement); //判断是否配置了AB test 中三方mediation
            if (isConfigThirdMediation) {//三方的
                boolean isConfigNoxMobi = RCConfigManager.getInstance().isABTestNoxmobiBranch(placement); //判断AB test 是否为Noxmobi分支，不是时走三方逻辑
                if (isConfigNoxMobi) {
                    placementId = RCConfigManager.getInstance().getRealSSPPlacementId(placement);
                } else {
                    MediationConfigCache.getInstance().putTempEntity(placement, entity);
                    // The third-party interstitial call receives only the original placement and
                    // the listener.
                    ThirdSpecialMediationManager.getInstance().fetchInterstitialByMediationBranch(placement, l);
                    return this;
                }
            }
            entity.setPlacementId(placementId);
            MediationConfigCache.getInstance().putTempEntity(placementId, entity);
            final String requestId = placementId;
            MediationConfigCache.getInstance().requestConfig(requestId, new ConfigRequestCallback() {
                @Override
                public void onSuccess() {
                    MediationManager.getInstance().loadInterstitial(requestId, l);
                }

                @Override
                public void onFailure() {
                    AdRequestExecutor.getInstance().unmarkRequested(placement);
                    if (l != null) {
                        l.startFailed(-1, "get config file error");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;

    }

    /**
     * start to fetch A custom Native Ad, the start result is reported through the listener
     */
    public NoxmobiAdFetcher startNativeAdFetch(String placementId, final int nativeType, final OnAdCacheStartListener l) {
        try {
            // Logged before the gate runs, so blocked calls are logged too.
            NoxLog.logSdk("call method startNativeAdFetch");
            if (isFetchBlocked(placementId, l)) {
                return this;
            }

            final String placement = placementId;
            final ConfigRequestTempEntity entity = new ConfigRequestTempEntity();
            entity.setPlacementId(placement);
            // Uses the nativeType argument rather than the field set by nativeType(int), and
            // leaves that field unchanged.
            entity.setNativeType(nativeType);
            // nativeSize is null unless nativeSize(int, int) was called, and it is passed on as
            // is.
            entity.setAdSize(nativeSize);
            entity.setAdType(2);
            entity.setStartListener(l);
            boolean isConfigThirdMediation = RCConfigManager.getInstance().isABTestThirdMediationBranch(placement); //判断是否配置了AB test 中三方mediation
            if (isConfigThirdMediation) {//三方的
                boolean isConfigNoxMobi = RCConfigManager.getInstance().isABTestNoxmobiBranch(placement); //判断AB test 是否为Noxmobi分支，不是时走三方逻辑
                if (isConfigNoxMobi) {
                    placementId = RCConfigManager.getInstance().getRealSSPPlacementId(placement);
                } else {
                    MediationConfigCache.getInstance().putTempEntity(placement, entity);
                    ThirdSpecialMediationManager.getInstance().fetchNativeByMediationBranch(nativeType, nativeSize, placement, l);
                    return this;
                }
            }
            entity.setPlacementId(placementId);
            MediationConfigCache.getInstance().putTempEntity(placementId, entity);
            final String requestId = placementId;
            MediationConfigCache.getInstance().requestConfig(requestId, new ConfigRequestCallback() {
                @Override
                public void onSuccess() {
                    // Native ads load through loadCustomBanner. The type comes from the parameter,
                    // but nativeSize is read from the field again at success time.
                    MediationManager.getInstance().loadCustomBanner(nativeType, nativeSize, requestId, l);
                }

                @Override
                public void onFailure() {
                    AdRequestExecutor.getInstance().unmarkRequested(placement);
                    if (l != null) {
                        l.startFailed(-1, "get config file error");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * start to fetch RewardedVideoAd, the start result is reported through the listener
     */
    public NoxmobiAdFetcher startRewardedVideoAdFetch(String placementId, OnAdCacheStartListener l) {
        // Same flow as the interstitial fetch, using its own ad-type code, third-party hand-off
        // and rewarded-video loader.
        try {
            if (isFetchBlocked(placementId, l)) {
                return this;
            }
            final String placement = placementId;
            final ConfigRequestTempEntity entity = new ConfigRequestTempEntity();
            entity.setPlacementId(placement);
            entity.setAdType(3);
            entity.setStartListener(l);
            boolean isConfigTHirdMediation = RCConfigManager.getInstance().isABTestThirdMediationBranch(placement); //判断是否配置了AB test 中三方mediation
            if (isConfigTHirdMediation) {//三方的
                boolean isConfigNoxMobi = RCConfigManager.getInstance().isABTestNoxmobiBranch(placement); //判断AB test 是否为Noxmobi分支，不是时走三方逻辑
                if (isConfigNoxMobi) {
                    placementId = RCConfigManager.getInstance().getRealSSPPlacementId(placement);
                } else {
                    MediationConfigCache.getInstance().putTempEntity(placement, entity);
                    ThirdSpecialMediationManager.getInstance().fetchRewardedVideoByMediationBranch(placement, l);
                    return this;
                }
            }
            entity.setPlacementId(placementId);
            MediationConfigCache.getInstance().putTempEntity(placementId, entity);
            final String requestId = placementId;
            MediationConfigCache.getInstance().requestConfig(requestId, new ConfigRequestCallback() {
                @Override
                public void onSuccess() {
                    MediationManager.getInstance().loadRewardedVideo(requestId, l);
                }

                @Override
                public void onFailure() {
                    AdRequestExecutor.getInstance().unmarkRequested(placement);
                    if (l != null) {
                        l.startFailed(-1, "get config file error");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Has no effect.
     */
    public NoxmobiAdFetcher videoPlacement(String placementId) {
        return this;
    }

    /**
     * Replaces any earlier video size with a new width and height pair.
     */
    public NoxmobiAdFetcher videoSize(int width, int height) {
        this.videoSize = new AdSize();
        this.videoSize.setWidth(width);
        this.videoSize.setHeight(height);
        return this;
    }

}
