/*
 * Forwards interstitial ad requests to the presenter's execute, which runs them with the
 * InterstitialContext that owns this manager.
 */
package com.renrafen.exercises.ads.interstitial;

import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.presenter.BasePresenter;
import com.renrafen.exercises.entity.SDKInterstitialAdResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;

public class InterstitialManager extends BasePresenter<InterstitialContext> {
    public InterstitialManager(InterstitialContext context) {
        super(context);
    }

    public void request(SDKRequestEntity requestEntity,
                        ResultCallback<SDKInterstitialAdResponseEntity> callback) {
        // Each call creates a new InterstitialRequest, so separate loads do not share a request
        // object.
        execute(InterstitialRequest.create(context), requestEntity, callback);
    }
}
