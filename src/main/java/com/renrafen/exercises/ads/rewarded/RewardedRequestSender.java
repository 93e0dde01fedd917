/*
 * Sends the rewarded module's network requests through BasePresenter.execute: the server reward
 * callback and the video ad request. Each uses a task made for the context the presenter holds and
 * a ResultCallback supplied by the caller.
 */
package com.renrafen.exercises.ads.rewarded;

import com.renrafen.exercises.ads.callback.SdkCallbackTask;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.presenter.BasePresenter;
import com.renrafen.exercises.repository.EntityObserver;
import com.renrafen.exercises.entity.SDKCallBackRequestEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;
import com.renrafen.exercises.entity.SDKResponseEntity;
import com.renrafen.exercises.entity.SDKVideoAdResponseEntity;

public class RewardedRequestSender extends BasePresenter<RewardedContext> {

    public RewardedRequestSender(RewardedContext context) {
        super(context);
    }

    public void sendServerCallback(SDKCallBackRequestEntity requestEntity, ResultCallback<SDKResponseEntity> callback) {
        execute(SdkCallbackTask.create(context), requestEntity, callback);
    }

    /**
     * A new request task is made for each call and is given the placement id through onItemRemoved
     * before it is executed.
     */
    public void requestVideoAd(SDKRequestEntity sdkRequestEntity, ResultCallback<SDKVideoAdResponseEntity> callback) {
        EntityObserver task = RewardedVideoRequest.create(context);
        task.onItemRemoved(sdkRequestEntity.getPlacementId());
        execute(task, sdkRequestEntity, callback);
    }
}
