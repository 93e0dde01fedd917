/*
 * Holds one configured source, its price taken from cpm and its ad unit id. BiddingConfigStore
 * builds these items, and ThirdBiddingCache treats a price of 0 as unpriced.
 */
package com.renrafen.exercises.ads.bidding.dsp;

public class BiddingItem {
    /**
     * bidding value
     */
    private float price;

    /**
     * bidding unit identity
     */
    private String adUnitId;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setType(Integer type) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
