/*
 * Continues a bidding round once the MoPubMediation adapter has initialised. On success it loads
 * an interstitial for the prebid ad unit with a MopubLoadListener that reads the values kept here.
 * On failure it clears the manager's isRequesting flag and tracks code 0.
 */
package com.renrafen.exercises.ads.bidding;

import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.ads.mediation.OnAdapterInitListener;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.other.FirebaseLog;

class MopubInitListener implements OnAdapterInitListener{

    /**
     * These fields hold one round's values from BiddingManager.loadMopubBidAd; MopubLoadListener
     * reads manager, keywords and placementId straight from them.
     */
    final BiddingManager manager;
    final AbstractAdapter adapter;
    final AdUnitEntity adUnit;
    final PlacementEntity placement;
    final String keywords;
    final String placementId;

    MopubInitListener(BiddingManager manager, AbstractAdapter adapter, AdUnitEntity adUnit,
                      PlacementEntity placement, String keywords, String placementId) {
        this.manager=manager;
        this.adapter=adapter;
        this.adUnit=adUnit;
        this.placement=placement;
        this.keywords=keywords;
        this.placementId=placementId;
    }

    @Override
    public void onInitSuccess() {
        // The load listener gets this object, so the keywords used for pricing and the placement
        // id used for tracking stay tied to this round.
        adapter.loadAdapterInterstitialAd(adUnit, null, placement, new MopubLoadListener(this));
    }

    @Override
    public void onInitFailed() {
        NoxLog.logSdk("[Bidding] get bidding mopub ad failed adapter init failed");
        // Clearing the flag lets the next requestBiddingConfig call start a new round.
        manager.isRequesting = false;
        FirebaseLog.getInstance().trackBiddingRequest(0, placementId, "mopub adapter init failed");
    }
}
