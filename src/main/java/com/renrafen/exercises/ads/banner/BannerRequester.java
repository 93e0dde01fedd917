/*
 * Presenter that runs a new BannerTask, built from its BannerContext, for each banner request,
 * passing the request entity and the result callback to BasePresenter.execute.
 */
package com.renrafen.exercises.ads.banner;

import com.renrafen.exercises.framework.presenter.BasePresenter;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.entity.SDKBannerAdResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;

public class BannerRequester extends BasePresenter<BannerContext> {

    public BannerRequester(BannerContext context) {
        super(context);
    }

    public void requestBannerAd(SDKRequestEntity entity,ResultCallback<SDKBannerAdResponseEntity> callback){
        execute(BannerTask.create(context), entity, callback);
    }
}
