/*
 * Network task that sends an SDKSALogRequestEntity as JSON to the analytics log endpoint.
 */
package com.renrafen.exercises.salog;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.entity.KSResponseEntity;
import com.renrafen.exercises.entity.SDKResponseEntity;
import com.renrafen.exercises.entity.SDKSALogRequestEntity;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.core.GsonUtils;
import com.renrafen.exercises.core.StackUtils;
import com.renrafen.exercises.setting.urls.ApiEndpoints;

public class SaLogRequest extends ApiTask<SDKSALogRequestEntity, SDKResponseEntity> {
    public SaLogRequest(BaseContext context, String url) {
        super(context, url);
    }

    /**
     * Targets ApiEndpoints.SA_LOG_URL and tags the request with the value
     * StackUtils.getCallerMethodName returns.
     */
    public static SaLogRequest create(BaseContext context){
        SaLogRequest request = new SaLogRequest(context, ApiEndpoints.SA_LOG_URL);
        request.setTag(StackUtils.getCallerMethodName());
        return request;
    }

    /**
     * No response parsing is done here; the method returns null for every reply.
     */
    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ApiRequest<SDKResponseEntity> apiRequest) {
        return null;
    }

    @Override
    protected String buildRequest(EntityHolder<SDKSALogRequestEntity> entity) {
        // The request body is the wrapped entity, serialized to a JSON string by GsonUtils.
        return GsonUtils.toJson(entity.getEntity());
    }
}
