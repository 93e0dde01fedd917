/*
 * Presenter that turns a send call into an API task and runs it through BasePresenter.execute with
 * the caller's callback; action logs use ActionTypeRequest with the caller's entity.
 */
package com.renrafen.exercises.log;

import com.renrafen.exercises.framework.presenter.BasePresenter;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.entity.SDKActionLogRequestEntity;
import com.renrafen.exercises.entity.SDKResponseEntity;

public class ActionLogManager extends BasePresenter<ActionLogContext> {
    public ActionLogManager(ActionLogContext context) {
        super(context);
    }

    public void sendActionLog(int actionType, SDKActionLogRequestEntity sdkActionLogRequestEntity, ResultCallback<SDKResponseEntity> callback) {
        ActionTypeRequest request = ActionTypeRequest.create(context, actionType);
        execute(request, sdkActionLogRequestEntity, callback);
    }

    public void sendGetRequest(String url, ResultCallback<SDKResponseEntity> callback) {
        ActionGetRequest apiRequest = ActionGetRequest.create(context, url);
        // A tracker GET carries no entity, so null is passed as the request data.
        execute(apiRequest, null, callback);
    }
}
