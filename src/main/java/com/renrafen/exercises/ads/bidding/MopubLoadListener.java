/*
 * Ends a bidding round when the interstitial load returns. On success it wraps the ad in a
 * BiddingResult tagged with the keywords and priced by parseBidPrice, then stores it as the
 * BiddingConfigStore winner that judgeBiddingWinner and showBiddingAd read. It also clears
 * isRequesting and tracks code 1. On failure it clears the flag and tracks code 0.
 */
package com.renrafen.exercises.ads.bidding;

import com.renrafen.exercises.ads.bidding.dsp.BiddingResult;
import com.renrafen.exercises.ads.bidding.dsp.BiddingConfigStore;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.listener.OnInterstitialLoadListener;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.other.FirebaseLog;

class MopubLoadListener implements OnInterstitialLoadListener {

    final MopubInitListener initListener;

    MopubLoadListener(MopubInitListener initListener) {
        this.initListener = initListener;
    }

    @Override
    public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
        BiddingResult<InterstitialAd> biddingResult = new BiddingResult<>();
        biddingResult.setValue(interstitialAd);
        biddingResult.setTag(initListener.keywords);
        // Keywords without a readable hb_pb price give 0, so such a winner loses the price
        // comparison to any positive third-party price.
        biddingResult.setPrice(initListener.manager.parseBidPrice(initListener.keywords));
        BiddingConfigStore.getInstance().setWinner(biddingResult);
        initListener.manager.isRequesting = false;
        FirebaseLog.getInstance().trackBiddingRequest(1, initListener.placementId,
                "success keywords:" + initListener.keywords);
        NoxLog.logSdk("[Bidding] get bidding mopub ad success keywords:" + initListener.keywords);
    }

    @Override
    public void onInterstitialLoadFailed(int errorCode, String message) {
        NoxLog.logSdk("[Bidding] get bidding mopub ad failed,code:" + errorCode + ",message:" + message);
        // The flag is cleared without storing anything, so this round leaves no winner behind.
        initListener.manager.isRequesting = false;
        FirebaseLog.getInstance().trackBiddingRequest(0, initListener.placementId,
                "mopub load failed," + errorCode + message);
    }
}
