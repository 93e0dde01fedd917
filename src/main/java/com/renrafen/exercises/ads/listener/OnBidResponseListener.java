/*
 * Receives a bid response; on failure the response entity is passed too, along with a code and
 * message.
 */
package com.renrafen.exercises.ads.listener;

import com.renrafen.exercises.entity.SDKBidResponseEntity;

public interface OnBidResponseListener {
    void onSuccess(SDKBidResponseEntity bidResponseEntity);
    void onFailed(SDKBidResponseEntity bidResponseEntity, int code, String errorMsg);
}
