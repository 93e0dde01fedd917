/*
 * An ApiTask that sends one mediation action-log entity as JSON to the mediation log endpoint,
 * with the action type carried in the URL query.
 */
package com.renrafen.exercises.log.mediationlog;

import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.GsonUtils;
import com.renrafen.exercises.core.StackUtils;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.entity.KSResponseEntity;
import com.renrafen.exercises.entity.SDKMediationActionLogRequestEntity;
import com.renrafen.exercises.entity.SDKResponseEntity;
import com.renrafen.exercises.setting.urls.ApiEndpoints;

public class MediationActionLogRequest extends ApiTask<SDKMediationActionLogRequestEntity, SDKResponseEntity> {

    public static MediationActionLogRequest createRequest(BaseContext baseContext, int actionType) {
        String apiEndPoint = ApiEndpoints.mediationActionLogUrl;
        // For example, actionType 3002 gives the endpoint followed by "?actionType=3002".
        String url = apiEndPoint + "?actionType=" + actionType;
        //创建请求的task
        MediationActionLogRequest request = new MediationActionLogRequest(baseContext, url);
        // Tags the request with the name StackUtils reports for the calling method.
        request.setTag(StackUtils.getCallerMethodName());
        return request;
    }

    public MediationActionLogRequest(BaseContext baseContext, String url) {
        super(baseContext, url);
    }

    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ApiRequest<SDKResponseEntity> apiRequest) {
        // Returns null for every response, so no response entity is produced from the server
        // reply.
        return null;
    }

    @Override
    protected String buildRequest(EntityHolder<SDKMediationActionLogRequestEntity> entityHolder) {
        // The request body is the Gson JSON of the held entity.
        return GsonUtils.toJson(entityHolder.getEntity());
    }
}
