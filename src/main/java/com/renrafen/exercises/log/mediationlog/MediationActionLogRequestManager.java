/*
 * Presenter bound to a MediationActionLogContext; it creates one request per log and runs it.
 */
package com.renrafen.exercises.log.mediationlog;

import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.presenter.BasePresenter;
import com.renrafen.exercises.entity.SDKMediationActionLogRequestEntity;
import com.renrafen.exercises.entity.SDKResponseEntity;

public class MediationActionLogRequestManager extends BasePresenter<MediationActionLogContext> {

    public MediationActionLogRequestManager(MediationActionLogContext context) {
        super(context);
    }

    public void sendMediationActionLog(SDKMediationActionLogRequestEntity entity, int actionType, ResultCallback<SDKResponseEntity> callback) {
        // A new request is built per call so each one carries its own actionType URL;
        // BasePresenter's execute then runs it with the entity and callback.
        MediationActionLogRequest mediationActionLogRequest = MediationActionLogRequest.createRequest(context, actionType);
        execute(mediationActionLogRequest, entity, callback);
    }
}
