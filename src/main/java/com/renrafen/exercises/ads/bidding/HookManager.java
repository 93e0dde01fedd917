/*
 * Static hook points that watch AppLovin interstitial loads and record which third-party placement
 * ids took part. hookInterstitialLoadMethod saves the requested MAX placement id. hookAdapterLoad
 * collects the adapter placement ids that ThirdBiddingCache has in its config into a shared list.
 * hookInterstitialLoadSuccess hands that list to the cache when an interstitial loads and then
 * starts a new list. The substitution in hookAdapterLoad uses the id from the latest
 * hookInterstitialLoadMethod call, so that call must come first for one load.
 */
package com.renrafen.exercises.ads.bidding;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.bidding.cache.ThirdBiddingCache;
import com.renrafen.exercises.debug.NoxLog;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

import java.util.LinkedList;
import java.util.List;

public class HookManager {

    private static final String TAG = "HookManager";

    /**
     * Ids gathered since the last hand-off or null load result; it is replaced with a new list
     * rather than emptied.
     */
    private static List<String> tempList = new LinkedList<>();
    private static String requestMaxPid = null;

    /**
     * True when the app's options turn third-party banner auto-refresh off.
     */
    public static boolean isNeedForbiddenBannerRefresh() {
        boolean result = !Noxmobi.getInstance().getNoxmobiOptions().isThirdBannerAutoRefresh();
        NoxLog.logSdkTagged(TAG, "isNeedForbiddenBannerRefresh :" + result);
        return result;
    }


    public static void hookAdapterLoad(String adapterClassName, MaxAdapterResponseParameters response) {
        NoxLog.logSdkTagged(TAG, "hookAdapterLoad class:" + adapterClassName + ",parameters third pid:"
                + response.getThirdPartyAdPlacementId() + ",response:" + response.getServerParameters());

        String finalId = response.getThirdPartyAdPlacementId();

        // The id "inter_regular" is replaced by the MAX placement id from the last load call,
        // which is null if none was made yet.
        if ("inter_regular".equals(finalId)) {
            finalId = requestMaxPid;
        }

        NoxLog.logSdkTagged(TAG, "hookAdapterLoad final thirdId:" + finalId);

        // Only ids included in the cache config are collected; all others are dropped.
        if (ThirdBiddingCache.getInstance().isIncludedInConfig(finalId)) {
            tempList.add(finalId);
        }
    }


    public static void hookInterstitialLoadFailed(String maxPid, int code) {
        NoxLog.logSdkTagged(TAG, "hookInterstitialLoadFailed pid:" + maxPid + ",code:" + code);
    }

    public static void hookInterstitialLoadMethod(String maxPid, MaxAdFormat maxAdFormat) {
        NoxLog.logSdkTagged(TAG, "hookInterstitialLoadMethod pid:" + maxPid
                + ",maxAdFormat:" + maxAdFormat.toString());
        requestMaxPid = maxPid;
    }

    public static void hookInterstitialLoadSuccess(MaxAd maxAd) {
        if (maxAd == null) {
            NoxLog.logSdkTagged(TAG, "hookInterstitialLoadSuccess maxAd: null , return");
            // A null ad discards the ids collected so far.
            tempList = new LinkedList<>();
            return;
        }
        NoxLog.logSdkTagged(TAG, "hookInterstitialLoadSuccess maxAd:" + maxAd.toString());
        if (tempList != null && tempList.size() > 0) {
            // A successful load of a non-interstitial format keeps the list, so its ids carry over
            // into the next load.
            if (maxAd.getFormat() == MaxAdFormat.INTERSTITIAL) {
                ThirdBiddingCache.getInstance().saveResult(tempList);
                tempList = new LinkedList<>();
            }

        }
    }

    public static void hookInterstitialThirdLoadMethod(String thirdPid) {
        NoxLog.logSdkTagged(TAG, "hookInterstitialThirdLoadMethod pid:" + thirdPid);
    }


}
