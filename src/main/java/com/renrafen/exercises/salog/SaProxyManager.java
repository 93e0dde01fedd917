/*
 * Presenter that turns each log entity into a new SaLogRequest and runs it with the caller's
 * callback.
 */
package com.renrafen.exercises.salog;

import com.renrafen.exercises.entity.SDKResponseEntity;
import com.renrafen.exercises.entity.SDKSALogRequestEntity;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.presenter.BasePresenter;

public class SaProxyManager extends BasePresenter<SAProxyContext> {
    public SaProxyManager(SAProxyContext ctx) {
        super(ctx);
    }
    public void sendRequest(SDKSALogRequestEntity requestEntity,ResultCallback<SDKResponseEntity> callback){
        // A new request is built on every call from the presenter's context, so no task object is
        // reused between events.
        execute(SaLogRequest.create(context),requestEntity,callback);
    }
}
