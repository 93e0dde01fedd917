/*
 * Pairs a price with a bid object of any type T. BiddingConfigStore.setWinner compares results
 * only by price to keep the highest.
 */
package com.renrafen.exercises.ads.bidding.dsp;

/**
 * Bidding Result
 */
public class BiddingResult<T> {
    /**
     * bidding value, compared, highest first
     */
    private float price;

    /**
     * The Bidding Object
     */
    private T value;

    public T getValue() {
        return value;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setTag(String tag) {

    }

    public float getPrice() {
        return price;
    }
}
