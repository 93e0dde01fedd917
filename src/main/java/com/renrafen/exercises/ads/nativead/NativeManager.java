/*
 * Presenter that sends native-ad requests for a NativeContext. requestNatives creates a fresh
 * NativeAdTask for each call and passes it, the request entity and the callback to the inherited
 * execute.
 */
package com.renrafen.exercises.ads.nativead;

import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.presenter.BasePresenter;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.entity.SDKNativeAdResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;

public class NativeManager extends BasePresenter<NativeContext> {

    public NativeManager(NativeContext context) {
        super(context);
    }

    public void requestNatives(SDKRequestEntity requestEntity, ResultCallback<SDKNativeAdResponseEntity> callback) {
        // A new task is created for each request, so its caller-method tag reflects where this
        // call came from.
        NativeAdTask task = NativeAdTask.create(context);
        Logger.logWarn("NativeManager", "placements size ---" + requestEntity.getPlacementIds());
        execute(task, requestEntity, callback);
    }
}
