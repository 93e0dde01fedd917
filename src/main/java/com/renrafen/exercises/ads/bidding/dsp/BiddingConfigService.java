/*
 * Thin presenter that builds a fresh BiddingConfigApi task for each call. It runs the task through
 * the inherited execute, with the request entity and the callback that receives the parsed config.
 */
package com.renrafen.exercises.ads.bidding.dsp;

import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.presenter.BasePresenter;
import com.renrafen.exercises.entity.SDKBiddingConfigResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;

public class BiddingConfigService extends BasePresenter<BiddingConfigContext> {

    public BiddingConfigService(BiddingConfigContext context) {
        super(context);
    }

    public void requestConfig(SDKRequestEntity entity, ResultCallback<SDKBiddingConfigResponseEntity> callback) {
        execute(BiddingConfigApi.create(context), entity, callback);
    }
}
