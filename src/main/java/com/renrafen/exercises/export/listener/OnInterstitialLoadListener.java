/*
 * Load result for an interstitial: success hands over the loaded AiadInterstitial, while failure
 * gives an int code and a message.
 */
package com.renrafen.exercises.export.listener;

import com.renrafen.exercises.export.entity.AiadInterstitial;

public interface OnInterstitialLoadListener {
	void onInterstitialLoadSuccess(AiadInterstitial interstitial);

	void onInterstitialLoadFailed(int code,String msg);



}
