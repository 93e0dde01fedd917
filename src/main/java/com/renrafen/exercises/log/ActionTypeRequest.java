/*
 * Task that sends one action log to ApiEndpoints.ACTION_LOG_URL with the action type as a query
 * parameter and the request entity serialized as JSON; it parses no response.
 */
package com.renrafen.exercises.log;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.entity.KSResponseEntity;
import com.renrafen.exercises.entity.SDKActionLogRequestEntity;
import com.renrafen.exercises.entity.SDKResponseEntity;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.core.GsonUtils;
import com.renrafen.exercises.core.StackUtils;
import com.renrafen.exercises.setting.urls.ApiEndpoints;

import java.util.Locale;

public class ActionTypeRequest extends ApiTask<SDKActionLogRequestEntity, SDKResponseEntity> {

    public ActionTypeRequest(BaseContext baseContext, String url) {
        super(baseContext, url);
    }

    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ApiRequest<SDKResponseEntity> request) {
        return null;
    }

    @Override
    protected String buildRequest(EntityHolder<SDKActionLogRequestEntity> entityHolder) {
        SDKActionLogRequestEntity entity = entityHolder.getEntity();
        return GsonUtils.toJson(entity);
    }

    public static ActionTypeRequest create(BaseContext context, int actionType) {
        // With actionType 2001 the URL is ACTION_LOG_URL followed by ?actionType=2001;
        // Locale.ENGLISH keeps the number in ASCII digits whatever the device locale.
        String url = String.format(Locale.ENGLISH, "%s?actionType=%d", ApiEndpoints.ACTION_LOG_URL, actionType);
        ActionTypeRequest request = new ActionTypeRequest(context, url);
        // The tag is the caller's method name as reported by StackUtils.
        request.setTag(StackUtils.getCallerMethodName());
        return request;
    }
}
