/*
 * Events during interstitial display: an error with code and message, a click, a close and an
 * impression.
 */
package com.renrafen.exercises.export.listener;

public interface OnInterstitialShowListener {

    void onInterstitialError(int code,String msg);

    void onInterstitialClick();

    void onInterstitialClose();

    void onInterstitialImpression();


}
