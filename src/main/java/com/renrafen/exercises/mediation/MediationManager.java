/*
 * Routes public load, show and readiness calls for a placement to one of two back ends, chosen by
 * the ad source name that MediationConfigCache holds for it. Before routing, load calls check the
 * placement against AdPlacementManager and an expected type code: 2 for custom banner, 3 for
 * rewarded video, 4 for banner and 5 for interstitial. Show calls run the same checks against
 * MediationConfigCache. "Noxmobi" goes to AdCacheDispatcher, the five other known names go to
 * MediationManager2 with the name passed along, and any other name is reported as unsupported.
 * Each check failure and each unsupported source is reported to the listener with code -1 and a
 * message.
 */
package com.renrafen.exercises.mediation;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnAdCacheStartListener;
import com.renrafen.exercises.export.listener.OnInterstitialShowListener;
import com.renrafen.exercises.export.listener.OnRewardedVideoShowListener;
import com.renrafen.exercises.core.DensityUtils;
import com.renrafen.exercises.core.Logger;

public class MediationManager{

    private static MediationManager instance;

    /**
     * Creates the shared instance on first use; the null check and the assignment are not
     * synchronized.
     */
    public static MediationManager getInstance() {
        if (instance == null) {
            instance = new MediationManager();
        }
        return instance;
    }

    /**
     * 配置默认宽高
     */
    private void applyDefaultSize(AdSize size) {
        // Replacing a null argument changes only this local variable. The caller's reference stays
        // null and the defaults land on a throwaway object, which is why loadBanner tests for null
        // after calling this.
        if (size == null) {
            size = new AdSize();
        }
        int heightDp = 0;
        int widthDp = 0;
        int refSize = size.getFixedSize();
        Integer magicH = null;
        Integer magicW = null;
        // Fixed size codes map to dp dimensions: 1 is 320x50, 2 is 320x100 and 3 is 300x250. Code
        // 4 is sized from the screen, and any other code leaves the size untouched.
        switch (refSize) {
            case 1:
                magicW = 320;
                magicH = 50;
                break;
            case 2:
                magicW = 320;
                magicH = 100;
                break;
            case 3:
                magicW = 300;
                magicH = 250;
                break;
            case 4:
                // Sizing to the screen needs the default context, cast to MainContext. If it is
                // null, the size is left unchanged.
                BaseContext defaultContext = ContextProxy.getDefaultContext();
                MainContext mainContext = (MainContext) defaultContext;
                if (mainContext != null) {
                    Context context = mainContext.getContext();
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    widthDp = (int) DensityUtils.pxToDp(context, metrics.widthPixels);
                    heightDp = (int) DensityUtils.pxToDp(context, metrics.heightPixels);
                    Logger.logWarn("MediationManager", "smart banner resize before---widthDp:" + widthDp + "---heightDp:" + heightDp);
                    magicH = 50;
                    // Width is the full screen width in dp, and height steps with screen height.
                    // Example: a 360x640 dp screen gives 360x50, a height of 400 or less gives 32,
                    // and a height above 720 gives 90.
                    if (heightDp <= 400) {
                        magicH = 32;
                    } else if (heightDp > 720) {
                        magicH = 90;
                    }
                    size.setWidth(widthDp);
                    size.setHeight(magicH);
                    Logger.logWarn("MediationManager", "smart banner resize after---widthDp:" + widthDp + "---heightDp:" + magicH);
                }
                // Returning here skips the fixed-size setters below, which would find magicW null
                // anyway.
                return;
        }

        // Only codes 1 to 3 set these, so other codes keep whatever width and height the caller
        // set.
        if (magicW != null)
            size.setWidth(magicW);
        if (magicH != null)
            size.setHeight(magicH);
    }

    /**
     * check placement, and callback startFailed
     *
     * @return 如果placement无效，返回true；反之返回false
     */
    private boolean validatePlacement(String placement, int adType, OnAdCacheStartListener listener) {
        // A null or empty placement fails first, before any lookup; each caller returns as soon as
        // this yields true.
        if (TextUtils.isEmpty(placement)) {
            if (listener != null) {
                listener.startFailed(-1, "no placement");
            }
            return true;
        }
        AdPlacementManager optimalPlacementsManager = AdPlacementManager.getInstance();
        // Placements are looked up in AdPlacementManager here, while the show methods use
        // MediationConfigCache.
        PlacementEntity placementEntity = optimalPlacementsManager.getPlacement(placement);
        Logger.logWarn("MediationManager", "invalid----" + placementEntity + "----placement:" + placement);
        if (placementEntity == null) {
            if (listener != null) {
                listener.startFailed(-1, "placement not available");
            }
            return true;
        } else if (placementEntity.getAdType().intValue() != adType) {
            if (listener != null) {
                listener.startFailed(-1, "ad type is wrong,check your placement id!");
            }
            return true;
        }
        return false;
    }

    /**
     * Custom banners use type 2 and pass size and index through without applyDefaultSize.
     */
    public void loadCustomBanner(int index, AdSize size, String placement, OnAdCacheStartListener listener) {
        if (validatePlacement(placement, 2, listener)) return;
        //任务分发处
        String adSource = MediationConfigCache.getInstance().getAdSource(placement);
        // Stays -1 for any name not listed below, which leads to the default case and a failure
        // callback.
        int branch = -1;
        switch (adSource) {
            case "Noxmobi":
                branch = 0;
                break;
            case "IronSource":
                branch = 1;
                break;
            case "AppLovin":
                branch = 2;
                break;
            case "MoPub":
                branch = 3;
                break;
            case "AdMob":
                branch = 4;
                break;
            case "PrebidMoPub":
                branch = 5;
                break;
        }
        // The five third-party names share one call, and MediationManager2 receives adSource to
        // choose among them.
        switch (branch) {
            case 0:
                NoxLog.logSdk("mediation branch: NoxMobi");
                AdCacheDispatcher.getInstance().startCache(index, size, placement, listener);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                MediationManager2.getInstance().loadNative(adSource, index, size, placement, listener);
                break;
            default:
                NoxLog.logSdk("mediation branch: IronSource,unrealized");
                if (listener != null) {
                    listener.startFailed(-1, "not support mediation branch");
                }
                break;
        }
    }

    /**
     * count reaches only the Noxmobi branch; MediationManager2 is called without it.
     */
    public void loadBanner(final AdSize size, String placement, int count, final OnAdCacheStartListener listener) {
        if (validatePlacement(placement, 4, listener)) return;
        // Fills width and height from the fixed size code before dispatch, so both back ends
        // receive concrete dimensions.
        applyDefaultSize(size);
        // A null size is caught only here, after validation has passed, because applyDefaultSize
        // cannot replace the caller's null.
        if (size == null) {
            if (listener != null) {
                listener.startFailed(-1, "you must forget set AdSize");
            }
            return;
        }
        //任务分发处
        String adSource = MediationConfigCache.getInstance().getAdSource(placement);
        int branch = -1;
        switch (adSource) {
            case "Noxmobi":
                branch = 0;
                break;
            case "IronSource":
                branch = 1;
                break;
            case "AppLovin":
                branch = 2;
                break;
            case "MoPub":
                branch = 3;
                break;
            case "AdMob":
                branch = 4;
                break;
            case "PrebidMoPub":
                branch = 5;
                break;
        }

        switch (branch) {
            case 0:
                AdCacheDispatcher.getInstance().startCacheWithCount(size, placement, count, listener);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                MediationManager2.getInstance().loadBanner(adSource, size, placement, listener);
                break;
            default:
                if (listener != null) {
                    listener.startFailed(-1, "not support mediation branch");

                }
                break;
        }
    }


    /**
     * 初始化插页
     */
    public void loadInterstitial(String placement, OnAdCacheStartListener listener) {
        // Interstitials use type 5; the Noxmobi branch starts caching by placement id alone.
        if (validatePlacement(placement, 5, listener)) {
            return;
        }
        //任务分发处
        String adSource = MediationConfigCache.getInstance().getAdSource(placement);
        int branch = -1;
        switch (adSource) {
            case "Noxmobi":
                branch = 0;
                break;
            case "IronSource":
                branch = 1;
                break;
            case "AppLovin":
                branch = 2;
                break;
            case "MoPub":
                branch = 3;
                break;
            case "AdMob":
                branch = 4;
                break;
            case "PrebidMoPub":
                branch = 5;
                break;
        }
        switch (branch) {
            case 0:
                AdCacheDispatcher.getInstance().startCacheByPid(placement, listener);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                MediationManager2.getInstance().loadInterstitial(adSource, placement, listener);
                break;
            default:
                if (listener != null) {
                    listener.startFailed(-1, "not support mediation branch");
                }
                break;
        }
    }

    public void showInterstitial(String placement, OnInterstitialShowListener listener) {
        // Repeats the empty, unknown and wrong-type checks from validatePlacement, but reports
        // them through onInterstitialError and reads the placement from MediationConfigCache.
        if (TextUtils.isEmpty(placement)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "no placement");
            }
            return;
        }
        PlacementEntity placementEntity = MediationConfigCache.getInstance().getPlacement(placement);
        Logger.logWarn("MediationManager", "invalid----" + placementEntity + "----placement:" + placement);
        if (placementEntity == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "placement not available");
            }
            return;
        }
        // Only type 5 placements may be shown as interstitials.
        if (placementEntity.getAdType().intValue() != 5) {
            if (listener != null) {
                listener.onInterstitialError(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }

        String adSource = MediationConfigCache.getInstance().getAdSource(placement);
        int branch = -1;
        switch (adSource) {
            case "Noxmobi":
                branch = 0;
                break;
            case "IronSource":
                branch = 1;
                break;
            case "AppLovin":
                branch = 2;
                break;
            case "MoPub":
                branch = 3;
                break;
            case "AdMob":
                branch = 4;
                break;
            case "PrebidMoPub":
                branch = 5;
                break;
        }
        switch (branch) {
            case 0:
                AdCacheDispatcher.getInstance().showInterstitial(placement, listener);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                MediationManager2.getInstance().showInterstitial(adSource, placement, listener);
                break;
            default:
                if (listener != null) {
                    listener.onInterstitialError(-1, "not support mediation branch");
                }
                break;
        }
    }

    /**
     * 展示激励视频
     */
    public void showRewardedVideo(String placement, OnRewardedVideoShowListener listener) {
        // Same checks as showInterstitial, but for type 3, reported through onRewardedVideoError.
        if (TextUtils.isEmpty(placement)) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "no placement");
            }
            return;
        }
        PlacementEntity placementEntity = MediationConfigCache.getInstance().getPlacement(placement);
        Logger.logWarn("MediationManager", "invalid----" + placementEntity + "----placement:" + placement);
        if (placementEntity == null) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "placement not available");
            }
            return;
        } else if (placementEntity.getAdType().intValue() != 3) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }

        String adSource = MediationConfigCache.getInstance().getAdSource(placement);
        int branch = -1;
        switch (adSource) {
            case "Noxmobi":
                branch = 0;
                break;
            case "IronSource":
                branch = 1;
                break;
            case "AppLovin":
                branch = 2;
                break;
            case "MoPub":
                branch = 3;
                break;
            case "AdMob":
                branch = 4;
                break;
            case "PrebidMoPub":
                branch = 5;
                break;
        }
        switch (branch) {
            case 0:
                AdCacheDispatcher.getInstance().showRewardedVideo(placement, listener);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                MediationManager2.getInstance().showRewardedVideo(adSource, placement, listener);
                break;
            default:
                if (listener != null) {
                    listener.onRewardedVideoError(-1, "not support mediation branch");
                }
                break;
        }
    }

    /**
     * 验证广告是否可用
     */
    public boolean isPlacementReady(String placement) {
        // Unknown placements yield false without asking a back end. No type check is made and no
        // listener is called.
        if (!MediationConfigCache.getInstance().hasPlacement(placement)) {
            return false;
        }
        String adSource = MediationConfigCache.getInstance().getAdSource(placement);
        int branch = -1;
        switch (adSource) {
            case "Noxmobi":
                branch = 0;
                break;
            case "IronSource":
                branch = 1;
                break;
            case "AppLovin":
                branch = 2;
                break;
            case "MoPub":
                branch = 3;
                break;
            case "AdMob":
                branch = 4;
                break;
            case "PrebidMoPub":
                branch = 5;
                break;
        }
        // Stays false when the source name matches none of the six known names.
        boolean isReady = false;
        switch (branch) {
            case 0:
                isReady = AdCacheDispatcher.getInstance().isAvailable(placement);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                isReady = MediationManager2.getInstance().isAvailable(adSource, placement);
                break;
        }
        return isReady;
    }

    /**
     * Rewarded video uses type 3; the Noxmobi branch goes through preloadCache and the others
     * through MediationManager2.
     */
    public void loadRewardedVideo(String placement, OnAdCacheStartListener listener) {
        if (validatePlacement(placement, 3, listener))
            return;
        //任务分发处
        String adSource = MediationConfigCache.getInstance().getAdSource(placement);
        int branch = -1;
        switch (adSource) {
            case "Noxmobi":
                branch = 0;
                break;
            case "IronSource":
                branch = 1;
                break;
            case "AppLovin":
                branch = 2;
                break;
            case "MoPub":
                branch = 3;
                break;
            case "AdMob":
                branch = 4;
                break;
            case "PrebidMoPub":
                branch = 5;
                break;
        }
        switch (branch) {
            case 0:
                AdCacheDispatcher.getInstance().preloadCache(placement, listener);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                MediationManager2.getInstance().loadRewardedVideo(adSource, placement, listener);
                break;
            default:
                if (listener != null) {
                    listener.startFailed(-1, "not support mediation branch");
                }
                break;
        }
    }
}
