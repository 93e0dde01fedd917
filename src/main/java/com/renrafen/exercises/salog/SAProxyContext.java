/*
 * Context node that owns a SaProxyManager bound to itself and passes analytics log requests on to
 * it.
 */
package com.renrafen.exercises.salog;

import android.content.Context;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.entity.SDKResponseEntity;
import com.renrafen.exercises.entity.SDKSALogRequestEntity;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.model.ResultModel;

public class SAProxyContext extends BaseContext {

    SaProxyManager saProxyManager;
    public SAProxyContext(BaseContext parentCtx, Context context) {
        super(parentCtx, context);
        // The manager is created with this context, so the requests it builds run against it.
        saProxyManager = new SaProxyManager(this);
    }

    public void track(SDKSALogRequestEntity saLogRequest) {
        // Both callbacks are empty, so the caller of track learns nothing about success or
        // failure.
        saProxyManager.sendRequest(saLogRequest, new ResultCallback<SDKResponseEntity>() {

            @Override
            public void onSuccess(ResultModel<SDKResponseEntity> result) {

            }

            @Override
            public void onFailure(ResultModel<SDKResponseEntity> result) {

            }
        });
    }
}
