/*
 * Runs the SDK's own interstitial bid for a placement and weighs it against the AppLovin ("max")
 * mediation result. requestBiddingConfig loads the bidding config if it is needed, and
 * requestPrebidAd then asks BidContext for a bid. loadMopubBidAd initialises and loads the adapter
 * named MoPubMediation, whose listeners store the loaded ad as the winner in BiddingConfigStore.
 * judgeBiddingWinner compares that winner's price with the third-party price in ThirdBiddingCache,
 * and showBiddingAd shows the winner, clears it and starts the next round. The isRequesting flag,
 * which the two listener classes also touch, keeps one round running at a time.
 */
package com.renrafen.exercises.ads.bidding;

import android.text.TextUtils;

import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.ads.bid.BidContext;
import com.renrafen.exercises.ads.bidding.cache.ThirdBiddingCache;
import com.renrafen.exercises.ads.bidding.dsp.BiddingConfigContext;
import com.renrafen.exercises.ads.bidding.dsp.BiddingResult;
import com.renrafen.exercises.ads.bidding.dsp.BiddingConfigStore;
import com.renrafen.exercises.ads.configration.AdUnitManager;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.listener.OnBidResponseListener;
import com.renrafen.exercises.ads.listener.OnBiddingConfigResponseListener;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.core.ThreadPools;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.entity.SDKBidResponseEntity;
import com.renrafen.exercises.entity.SDKBiddingConfigResponseEntity;
import com.renrafen.exercises.export.listener.OnInterstitialShowListener;
import com.renrafen.exercises.other.FirebaseLog;
import com.renrafen.exercises.rcconfig.RCConfigManager;
import com.renrafen.exercises.rcconfig.ThirdSpecialMediationManagerHelper;

public class BiddingManager {

    private static BiddingManager instance;

    /**
     * Created lazily on the first call and reused afterwards; the round state below lives on this
     * single instance.
     */
    public static BiddingManager getInstance() {
        if (instance == null) {
            instance = new BiddingManager();
        }
        return instance;
    }

    /**
     * Placement and keywords saved by saveBidState at the start of each round; the refill started
     * by showBiddingAd passes the shown ad's source id as the keywords.
     */
    private String keywords = null;
    private String placementId = null;

    public String getKeywords() {
        return keywords;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void saveBidState(String placementId, String keywords) {
        this.placementId = placementId;
        this.keywords = keywords;
    }

    /**
     * True only when remote config enables bidding for the placement and a loaded winner is
     * waiting in BiddingConfigStore.
     */
    public boolean isBiddingAvailable(String placementId) {
        return isBiddingEnabled(placementId) && BiddingConfigStore.getInstance().hasWinner();
    }

    private boolean isBiddingEnabled(String placementId) {
        return RCConfigManager.getInstance().isRCConfigNoxBiddingEnable(placementId);
    }

    /**
     * 获取广告竞价
     * 1：去服务端请求竞价信息
     * 2：根据竞价信息，去SDK的dsp去请求mopub的广告
     */
    public void requestBiddingConfigAsync(String networkName, String keywords, String placementId) {
        // Runs requestBiddingConfig on a pooled thread, so a caller such as showBiddingAd is not
        // held up by the config and bid requests.
        ThreadPools.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BiddingManager.this.requestBiddingConfig(networkName, keywords, placementId);
            }
        });
    }

    /**
     * Set true just before the config request and back to false on each failure path here and in
     * MopubInitListener and MopubLoadListener, and after a successful load; while it is true, new
     * rounds are refused. It is package-private so those listeners can clear it.
     */
    boolean isRequesting = false;

    public void requestBiddingConfig(String networkName, final String keywords, final String placementId) {
        NoxLog.logSdk("[Bidding] get bidding config start");
        // An empty network name or placement id stops here before any tracking or state change.
        if (TextUtils.isEmpty(networkName) || TextUtils.isEmpty(placementId)) {
            NoxLog.logSdk("[Bidding] get bidding config failed,params is null");
            return;
        }
        // Only the "AppLovin" network with bidding enabled for the placement is served, and a
        // round already in flight blocks a second one.
        if (!RCConfigManager.getInstance().isRCConfigNoxBiddingEnable(placementId)
                || !"AppLovin".equals(networkName)
                || isRequesting) {
            NoxLog.logSdk("[Bidding] get bidding config failed not support");
            return;
        }
        FirebaseLog.getInstance().trackBiddingRequest(-1, placementId, "");
        BiddingManager.getInstance().saveBidState(placementId, keywords);
        // With the config already loaded, the config request is skipped and the bid is requested
        // at once.
        if (BiddingConfigStore.getInstance().isConfigLoaded()) {
            requestPrebidAd(placementId);
            return;
        }
        BiddingConfigContext biddingConfigContext =
                (BiddingConfigContext) ContextProxy.getNoxContext("aiad_bidding_config_context");

        if (biddingConfigContext == null) {
            FirebaseLog.getInstance().trackBiddingRequest(0, placementId, "context is null");
            NoxLog.logSdk("[Bidding] get bidding config failed context is null");
            return;
        }
        // Set only after the config context is found, so the early return above never leaves the
        // flag set.
        isRequesting = true;
        biddingConfigContext.getBiddingConfig(placementId, new OnBiddingConfigResponseListener() {
            @Override
            public void onSuccess(SDKBiddingConfigResponseEntity biddingConfigResponseEntity) {
                NoxLog.logSdk("[Bidding] get bidding config success");
                // The returned config entity is not read here; success only moves the round on to
                // the bid request.
                requestPrebidAd(placementId);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                NoxLog.logSdk("[Bidding] get bidding config failed code:" + errorCode + ",message:" + message);
                isRequesting = false;
                FirebaseLog.getInstance().trackBiddingRequest(0, placementId,
                        "get config error," + errorCode + message);
            }
        });
    }

    /**
     * Asks the server for an interstitial bid with no ad size and, on a response, moves on to
     * loading the ad. Each failure clears isRequesting and tracks code 0 with a reason.
     */
    public void requestPrebidAd(final String placementId) {
        NoxLog.logSdk("[Bidding] get prebid ad start");
        BidContext bidContext =
                (BidContext) ContextProxy.getNoxContext("aiad_bid_context");

        if (bidContext == null) {
            isRequesting = false;
            FirebaseLog.getInstance().trackBiddingRequest(0, placementId, "params error");
            NoxLog.logSdk("[Bidding] get prebid ad failed : context is null");
            return;
        }

        bidContext.getBidResponse(BidContext.BID_INTERSTITIAL,
                placementId,
                null,
                new OnBidResponseListener() {
                    @Override
                    public void onSuccess(SDKBidResponseEntity response) {
                        // A null response is treated as a failure: the flag is cleared and the
                        // failure tracked.
                        if (response != null) {
                            NoxLog.logSdk("[Bidding] get prebid ad success");
                            loadMopubBidAd(placementId, response);
                        } else {
                            NoxLog.logSdk("[Bidding] get prebid ad failed : response is null");
                            isRequesting = false;
                            FirebaseLog.getInstance().trackBiddingRequest(0, placementId, "get bidding response failed entity null");
                        }
                    }

                    @Override
                    public void onFailed(SDKBidResponseEntity response, int errorCode, String message) {
                        NoxLog.logSdk("[Bidding] get prebid ad failed code:" + errorCode + ",message:" + message);
                        isRequesting = false;
                        FirebaseLog.getInstance().trackBiddingRequest(0, placementId, "get bidding response failed," + errorCode + message);
                    }
                });
    }

    /**
     * Builds an ad unit flagged as prebid from the remote-config source and app ids, with the
     * response keywords attached, then initialises the MoPubMediation adapter; MopubInitListener
     * carries these values on to the load.
     */
    private void loadMopubBidAd(final String placementId, final SDKBidResponseEntity response) {
        NoxLog.logSdk("[Bidding] get bidding mopub ad start");
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter("MoPubMediation");
        final String keywords = response.getKeywords();
        AdUnitEntity adUnitEntity = new AdUnitEntity();
        adUnitEntity.setAdSource("MoPub");
        // The same remote-config source id fills both the ad unit id and the source id.
        adUnitEntity.setAdUnitId(RCConfigManager.getInstance().getRCConfigNoxBiddingMoPubSourceId(placementId));
        adUnitEntity.setSourceId(RCConfigManager.getInstance().getRCConfigNoxBiddingMoPubSourceId(placementId));
        adUnitEntity.setNetworkAppId(RCConfigManager.getInstance().getRCConfigNoxBiddingMoPubAppId(placementId));
        adUnitEntity.setPreBid(true);
        adUnitEntity.setBidKeywords(keywords);
        final PlacementEntity placementEntity = MediationConfigCache.getInstance().getPlacement(placementId);
        final MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if(adapter != null) {
            adapter.initAdapterForResult(placementId, mainContext, adUnitEntity,
                    new MopubInitListener(this, adapter, adUnitEntity, placementEntity, keywords, placementId));
        } else {
            // Without the adapter the round ends here, with the flag cleared and the reason
            // tracked.
            NoxLog.logSdk("[Bidding] get bidding mopub ad failed adapter not found");
            isRequesting = false;
            FirebaseLog.getInstance().trackBiddingRequest(0, placementId, "can not find mopub adapter");
        }
    }

    /**
     * Reads the price after "hb_pb:" up to the next comma. Example: "a:1,hb_pb:0.50,b:2" becomes
     * "hb_pb:0.50,b:2" from the first "hb_pb", then "hb_pb:0.50" when cut at the first comma, then
     * 0.5 once the prefix is removed. A missing "hb_pb", no comma after it, a non-numeric value or
     * null keywords throw inside the try, and the method returns 0.
     */
    final float parseBidPrice(String keywords) {
        try {
            String prefix = "hb_pb:";
            String formatKey = keywords.substring(keywords.indexOf("hb_pb"));
            String priceStr = formatKey.substring(0, formatKey.indexOf(","));
            priceStr = priceStr.replace(prefix, "");
            return Float.parseFloat(priceStr);
        } catch (Exception e) {
            e.toString();
        }
        return 0;
    }

    /**
     * Shows the stored winner through the MoPubMediation adapter; a missing winner, adapter or ad
     * reports error -1 to the caller's listener instead.
     */
    public void showBiddingAd(final String placementId, final OnInterstitialShowListener showListener) {
        NoxLog.logSdk("[Bidding] show bidding ad start");
        BiddingResult<InterstitialAd> biddingResult = BiddingConfigStore.getInstance().getWinner();
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter("MoPubMediation");
        InterstitialAd ad = null;
        try {
            // getValue on a null result throws and is caught, leaving ad null so that the check
            // below reports the error.
            ad = biddingResult.getValue();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        if(biddingResult==null || adapter==null || ad==null) {
            NoxLog.logSdk("[Bidding] show bidding ad failed params is null");
            if(showListener != null) {
                showListener.onInterstitialError(-1, "params error");
            }
            return;
        }
        final InterstitialAd showingAd = ad;
        String sourceId = showingAd.getSourceId();
        // The winner is cleared before the show, so isBiddingAvailable and judgeBiddingWinner see
        // no winner until the background round started next loads one.
        BiddingConfigStore.getInstance().clearWinner();
        requestBiddingConfigAsync("AppLovin", sourceId, placementId);
        // Wraps the caller's listener: impression, click and error are tracked with the placement
        // and source id before being forwarded, while close is only forwarded; a null showListener
        // receives nothing.
        adapter.showAdapterInterstitialAd(showingAd, new com.renrafen.exercises.ads.listener.OnInterstitialShowListener() {
            @Override
            public void onInterstitialImpression() {
                FirebaseLog.getInstance().trackBiddingShow(placementId, showingAd.getSourceId());
                NoxLog.logSdk("[Bidding] show bidding ad interstitial onInterstitialImpression");
                if(showListener!=null) {
                    showListener.onInterstitialImpression();
                }
            }

            @Override
            public void onInterstitialClose() {
                NoxLog.logSdk("[Bidding] show bidding ad interstitial onInterstitialClose");
                if(showListener!=null) {
                    showListener.onInterstitialClose();
                }
            }

            @Override
            public void onInterstitialError(int errno, String error) {
                FirebaseLog.getInstance().trackBiddingShowError(placementId, showingAd.getSourceId(),
                        errno + error);
                NoxLog.logSdk("[Bidding] show bidding ad interstitial onInterstitialError code:" + errno + ",message:" + error);
                if(showListener!=null) {
                    showListener.onInterstitialError(errno, error);
                }
            }

            @Override
            public void onInterstitialClick() {
                FirebaseLog.getInstance().trackBiddingClick(placementId, showingAd.getSourceId());
                NoxLog.logSdk("[Bidding] show bidding ad interstitial onInterstitialClick");
                if(showListener!=null) {
                    showListener.onInterstitialClick();
                }
            }
        });
    }

    /**
     * Decides whether the SDK bid should be shown instead of the third-party result, checking in
     * order. Disabled bidding or no stored winner gives false. With no cached third-party price,
     * the result is true only when the third party has no ad ready. Otherwise the prices are
     * compared.
     */
    public boolean judgeBiddingWinner(String placementId) {
        if (!isBiddingEnabled(placementId)) {
            NoxLog.logSdk("[Bidding] judge bidding dsp win:false,reason:not support");
            return false;
        }
        if (!BiddingConfigStore.getInstance().hasWinner()) {
            FirebaseLog.getInstance().trackBiddingResult(placementId, 2, 0, 0,
                    "dsp not ready,try to use max.");
            NoxLog.logSdk("[Bidding] judge bidding dsp win:false,reason:dsp not ready");
            return false;
        }

        if (!ThirdBiddingCache.getInstance().hasResults()) {
            NoxLog.logSdk("[Bidding] judge bidding dsp win:true,reason:max not ready");
            boolean maxReady =
                    ThirdSpecialMediationManagerHelper.getInstance().hasAvailableAd("AppLovin", placementId);
            FirebaseLog.getInstance().trackBiddingResult(placementId, 1, 0, 0,
                    "max not ready,try to use dsp. max status:" + maxReady);
            // A third-party ad that is ready without a cached price is preferred over the SDK bid.
            return !maxReady;
        }

        float maxPrice = ThirdBiddingCache.getInstance().getThirdPrice();
        float dspPrice = BiddingConfigStore.getInstance().getWinner().getPrice();

        // A third-party price of -1 returns false before any tracking or logging.
        if (maxPrice == -1) {
            //max价格为-1时无法比较，视为dsp未胜出
            return false;
        }
        // Only a strictly higher price wins: SDK 0.5 against 0.4 gives true, tracked as 1, while
        // 0.4 against 0.4 gives false, tracked as 2.
        boolean win = dspPrice > maxPrice ? true : false;
        FirebaseLog.getInstance().trackBiddingResult(placementId, win ? 1 : 2, dspPrice, maxPrice,
                "price bidding winner");
        NoxLog.logSdk("[Bidding] judge bidding dsp win:" + win + ",reason:dsp price("
                + dspPrice + "),max price(" + maxPrice + ")");
        return win;
    }

    /**
     * Drops the first cached third-party result, only for placements with bidding enabled.
     */
    public void refreshBidCache(String placementId) {
        if (isBiddingEnabled(placementId)) {
            ThirdBiddingCache.getInstance().removeFirstResult();
        }
    }

}
