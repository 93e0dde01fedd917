/*
 * Context that owns an ActionLogManager and offers two sends: a JSON action log for an action
 * type, and a GET request to a single tracker URL. Both pass callbacks with empty bodies, so
 * success and failure are dropped without telling the caller.
 */
package com.renrafen.exercises.log;

import android.content.Context;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.entity.SDKActionLogRequestEntity;
import com.renrafen.exercises.entity.SDKResponseEntity;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.model.ResultModel;

public class ActionLogContext  extends BaseContext {

    ActionLogManager manager;

    public ActionLogContext(BaseContext parent, Context context) {
        super(parent, context);
        // The manager is created once per context and given this context, which it uses to build
        // each request.
        manager = new ActionLogManager(this);
    }

    public void actionLog(int actionType, SDKActionLogRequestEntity sdkActionLogRequestEntity){
        manager.sendActionLog(actionType, sdkActionLogRequestEntity, new ResultCallback<SDKResponseEntity>() {
            @Override
            public void onSuccess(ResultModel<SDKResponseEntity> result) {

            }

            @Override
            public void onFailure(ResultModel<SDKResponseEntity> result) {

            }
        });
    }

    public void actionLog(String url){
        manager.sendGetRequest(url, new ResultCallback<SDKResponseEntity>() {
            @Override
            public void onSuccess(ResultModel<SDKResponseEntity> result) {

            }

            @Override
            public void onFailure(ResultModel<SDKResponseEntity> result) {

            }
        });
    }
}
