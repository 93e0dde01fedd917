/*
 * Delivers the bidding configuration on success; failure passes only a code and message, with no
 * entity.
 */
package com.renrafen.exercises.ads.listener;

import com.renrafen.exercises.entity.SDKBiddingConfigResponseEntity;

public interface OnBiddingConfigResponseListener {
    void onSuccess(SDKBiddingConfigResponseEntity bidResponseEntity);

    void onFailed(int code, String errorMsg);
}
