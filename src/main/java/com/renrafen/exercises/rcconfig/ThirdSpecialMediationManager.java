/*
 * Routes ad fetches and shows for placements that remote config sends through a third-party
 * mediation branch. Each fetch method reads the source, app id and ad unit id for the pid from
 * RCConfigManager. It then calls createAdConfig to register the pid and build a placement with one
 * ad unit, and hands the load to ThirdSpecialMediationManagerHelper. The pid-to-network map filled
 * during a fetch is what hasAvailableAd and the show methods read later, so a pid is fetched
 * before it is checked or shown. One lazily created instance holds this state.
 */
package com.renrafen.exercises.rcconfig;

import android.content.Context;
import android.util.DisplayMetrics;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.ads.bidding.BiddingManager;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.crazycache.entity.SSPThirdMediationAdConfigEntity;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnAdCacheStartListener;
import com.renrafen.exercises.export.listener.OnInterstitialShowListener;
import com.renrafen.exercises.export.listener.OnRewardedVideoShowListener;
import com.renrafen.exercises.core.DensityUtils;
import com.renrafen.exercises.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdSpecialMediationManager {

    private static final String TAG = "[ThirdSpecialManager]";

    private static ThirdSpecialMediationManager instance;
    /**
     * Pids that have gone through createAdConfig at least once, kept without duplicates;
     * isThirdSpecialMediationBranch answers from this list.
     */
    private List<String> thirdSpecialMediationPlacementIds = new ArrayList<>();
    /**
     * Latest network source per pid, overwritten on every fetch and read by the availability and
     * show calls to choose the network.
     */
    private Map<String,String> pidMatchedNetwork = new HashMap<>();

    /**
     * Registers a pid for this branch. The first time MediationConfigCache has no placement for
     * it, builds a placement holding one ad unit. Both the source id and the ad unit id of that
     * unit take adUnitId, and both type fields take adType.
     */
    private void createAdConfig(String placementId, String source, String appid, String adUnitId, int adType) {
        // Updated on every call, before the cache check, so a changed source for an already cached
        // pid still redirects later checks and shows, while the cached placement keeps its first
        // source.
        pidMatchedNetwork.put(placementId,source);
        if (!thirdSpecialMediationPlacementIds.contains(placementId)) {
            thirdSpecialMediationPlacementIds.add(placementId);
        }
        // Once a placement is cached for the pid nothing below runs again, so ad unit settings and
        // banner refresh flags stay as they were at first registration.
        if(MediationConfigCache.getInstance().getPlacement(placementId) != null){
            return;
        }
        SSPThirdMediationAdConfigEntity config = new SSPThirdMediationAdConfigEntity();
        ArrayList<AdUnitEntity> thirdAdUnitList = new ArrayList<>();
        AdUnitEntity adUnitEntity = new AdUnitEntity();
        adUnitEntity.setAdSource(source);
        adUnitEntity.setSourceId(adUnitId);
        adUnitEntity.setNetworkAppId(appid);
        adUnitEntity.setAdUnitId(adUnitId);
        adUnitEntity.setType(adType);
        adUnitEntity.setAdUnitType(adType);
        // Both banner refresh flags are copied from the global options at build time only.
        adUnitEntity.setBannerAutoRefreshSupport(Noxmobi.getInstance().getNoxmobiOptions().isBannerAutoRefresh());
        adUnitEntity.setThirdBannerAutoRefreshSupport(Noxmobi.getInstance().getNoxmobiOptions().isThirdBannerAutoRefresh());
        thirdAdUnitList.add(adUnitEntity);
        config.setAdRequestSettings(thirdAdUnitList);
        PlacementEntity placement = new PlacementEntity();
        placement.setPlacementId(placementId);
        placement.setAdType(adType);
        placement.setThirdMediationConfig(config);
        // The placement is stored in the cache, the source is recorded only if none exists yet,
        // and the placement is then handed to AdPlacementManager, in that order.
        MediationConfigCache.getInstance().putPlacement(placementId, placement);
        MediationConfigCache.getInstance().putAdSourceIfAbsent(placementId, source);
        AdPlacementManager.getInstance().initAdPlacementManager(placementId, placement);
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static ThirdSpecialMediationManager getInstance() {
        if (instance == null) {
            instance = new ThirdSpecialMediationManager();
        }
        return instance;
    }

    /**
     * 基于设备宽高自适应尺寸，从而fit各型号设备
     */
    private void recalculateBannerAdSize(AdSize adSize) {
        if(adSize == null) {
            adSize = new AdSize();
        }
        // These defaults match fixed size code 1; codes 2 and 3 give 320x100 and 300x250, and any
        // code outside 1 to 4 returns with adSize untouched.
        int width = 320;
        int height = 50;
        switch (adSize.getFixedSize()) {
            case 1:
                width = 320;
                height = 50;
                break;
            case 2:
                width = 320;
                height = 100;
                break;
            case 3:
                width = 300;
                height = 250;
                break;
            case 4:
                // Smart size: width becomes the screen width in dp and height is stepped by screen
                // height in dp; with no default MainContext the size is left as it was.
                MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
                if(mainContext != null) {
                    Context context = mainContext.getContext();
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    width = (int) DensityUtils.pxToDp(context, dm.widthPixels);
                    height = (int) DensityUtils.pxToDp(context, dm.heightPixels);
                    Logger.logWarn(TAG,"smart banner resize before---widthDp:" + width + "---heightDp:" + height);

                    // Example: a 360x800 dp screen keeps width 360 and, since 800 is above 720,
                    // gets height 90; a 640 dp tall screen would get 50 and a 400 dp one 32.
                    if(height <= 400) {
                        height = 32;
                    } else if(height > 400 && height <= 720) {
                        height = 50;
                    } else {
                        height = 90;
                    }
                    Logger.logWarn(TAG,"smart banner resize after---widthDp:" + width + "---heightDp:" + height);
                    adSize.setWidth(width);
                    adSize.setHeight(height);
                }
                // Returns early because the size was already set inside this branch, skipping the
                // shared setters below.
                return;
            default:
                return;
        }
        adSize.setWidth(width);
        adSize.setHeight(height);

    }
    /**
     * Registers the pid as a banner placement with adType 4, resizes adSize in place, then asks
     * the helper to load adCount banners from the configured source.
     */
    public void fetchBannerByMediationBranch(AdSize adSize, String pid, int adCount, OnAdCacheStartListener listener) {
        NoxLog.logSdk(TAG + " work for pid:" + pid + ",start banner third fetch");
        String source = RCConfigManager.getInstance().getRCConfigSource(pid);
        String networkId = RCConfigManager.getInstance().getRCConfigAppId(pid);
        String networkAdUnitId = RCConfigManager.getInstance().getRCConfigAdUnitId(pid);

        createAdConfig(pid,source, networkId, networkAdUnitId, 4);
        // Runs after createAdConfig and before fetchBanner so the helper receives the final width
        // and height.
        recalculateBannerAdSize(adSize);
        ThirdSpecialMediationManagerHelper.getInstance().fetchBanner(pid,source,adSize,adCount,listener);
    }

    public void fetchInterstitialByMediationBranch(String pid, OnAdCacheStartListener listener) {
        NoxLog.logSdk(TAG + " work for pid:" + pid + ",start interstitial third fetch");
        String source = RCConfigManager.getInstance().getRCConfigSource(pid);
        String networkId = RCConfigManager.getInstance().getRCConfigAppId(pid);
        String networkAdUnitId = RCConfigManager.getInstance().getRCConfigAdUnitId(pid);
        // Interstitial placements register with adType 5.
        createAdConfig(pid,source, networkId, networkAdUnitId, 5);
            ThirdSpecialMediationManagerHelper.getInstance().fetchInterstitial(pid,source,listener);
    }

    public void fetchNativeByMediationBranch(int adCount, AdSize adSize, String pid, OnAdCacheStartListener listener) {
        NoxLog.logSdk(TAG + " work for pid:" + pid + ",start native third fetch");
        String source = RCConfigManager.getInstance().getRCConfigSource(pid);
        String networkId = RCConfigManager.getInstance().getRCConfigAppId(pid);
        // Native placements register with adType 2; adSize is passed through unchanged, unlike on
        // the banner path.
        String networkAdUnitId = RCConfigManager.getInstance().getRCConfigAdUnitId(pid);        createAdConfig(pid,source, networkId, networkAdUnitId, 2);
        ThirdSpecialMediationManagerHelper.getInstance().fetchNative(pid,source,adSize, adCount,listener);
    }

    public void fetchRewardedVideoByMediationBranch(String pid, OnAdCacheStartListener listener) {
        NoxLog.logSdk(TAG + " work for pid:" + pid + ",start reward third fetch");
        String source = RCConfigManager.getInstance().getRCConfigSource(pid);
        String networkId = RCConfigManager.getInstance().getRCConfigAppId(pid);
        String networkAdUnitId = RCConfigManager.getInstance().getRCConfigAdUnitId(pid);
        // Rewarded video placements register with adType 3.
        createAdConfig(pid,source, networkId, networkAdUnitId, 3);
        ThirdSpecialMediationManagerHelper.getInstance().fetchRewardedVideo(pid,source,listener);
    }

    /**
     * When the recorded network matches the literal checked below and bidding has an ad cached,
     * this returns true without asking the network. Otherwise the helper decides from the recorded
     * network, which is null for a pid never fetched.
     */
    public boolean hasAvailableAd(String pid) {
        String networkName = pidMatchedNetwork.get(pid);
        if("AppLovin".equals(networkName) && BiddingManager.getInstance().isBiddingAvailable(pid)){
            NoxLog.logSdk("[Bidding] has available true,dsp or max already cached.");
            return true;
        }
        return ThirdSpecialMediationManagerHelper.getInstance().hasAvailableAd(networkName,pid);
    }

    public boolean isThirdSpecialMediationBranch(String placementId){
        return thirdSpecialMediationPlacementIds.contains(placementId);
    }

    /**
     * If bidding wins for a pid on the matching network, the bidding ad is shown and the method
     * returns. Otherwise the network ad is shown and the bid cache refreshed after it, so
     * refreshBidCache runs only on the non-bidding path.
     */
    public void showInterstitial(String pid, OnInterstitialShowListener listener) {
        String networkName = pidMatchedNetwork.get(pid);
        if("AppLovin".equals(networkName) && BiddingManager.getInstance().judgeBiddingWinner(pid)){
            BiddingManager.getInstance().showBiddingAd(pid,listener);
            return;
        }
        ThirdSpecialMediationManagerHelper.getInstance().showInterstitialAd(networkName,pid,listener);
        BiddingManager.getInstance().refreshBidCache(pid);
    }

    /**
     * Rewarded video goes straight to the recorded network with no bidding check.
     */
    public void showRewardedVideoAd(String pid, OnRewardedVideoShowListener listener) {
        String networkName = pidMatchedNetwork.get(pid);
        ThirdSpecialMediationManagerHelper.getInstance().showRewardedVideoAd(networkName,pid,listener);
    }
}
