/*
 * Owns the request manager for mediation action logs and sends each entity through it, ignoring
 * the result.
 */
package com.renrafen.exercises.log.mediationlog;

import android.content.Context;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.model.ResultModel;
import com.renrafen.exercises.entity.SDKMediationActionLogRequestEntity;
import com.renrafen.exercises.entity.SDKResponseEntity;

/**
 * Mediation 日志统计的上下文，持有请求manager并处理接口的回调
 */
public class MediationActionLogContext extends BaseContext {
    private MediationActionLogRequestManager manager = null;

    public MediationActionLogContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
        // Created once per context and given this context, so every log sent from this context
        // uses the same manager.
        manager = new MediationActionLogRequestManager(this);
    }

    public void mediationActionLog(SDKMediationActionLogRequestEntity entity, int actionType) {
        // Both callbacks are empty, so success and failure are discarded alike and the caller
        // learns nothing.
        manager.sendMediationActionLog(entity, actionType, new ResultCallback<SDKResponseEntity>() {
            @Override
            public void onSuccess(ResultModel<SDKResponseEntity> responseEntity) {
            }

            @Override
            public void onFailure(ResultModel<SDKResponseEntity> responseEntity) {
            }
        });
    }
}
