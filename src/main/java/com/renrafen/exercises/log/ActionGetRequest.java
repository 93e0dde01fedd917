/*
 * Builds a tracker request task whose URL is the given address prefixed with GET:, with no request
 * body and no parsed response.
 */
package com.renrafen.exercises.log;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.entity.KSResponseEntity;
import com.renrafen.exercises.entity.SDKActionLogRequestEntity;
import com.renrafen.exercises.entity.SDKResponseEntity;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.core.StackUtils;

public class ActionGetRequest extends ApiTask<SDKActionLogRequestEntity, SDKResponseEntity> {

    public ActionGetRequest(BaseContext baseContext, String url) {
        super(baseContext, url);
    }

    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ApiRequest<SDKResponseEntity> request) {
        return null;
    }

    @Override
    protected String buildRequest(EntityHolder<SDKActionLogRequestEntity> entityHolder) {
        return null;
    }

    public static ActionGetRequest create(BaseContext context,String url) {
        // For example, a tracker URL u becomes GET:u before it is handed to the task.
        String realUrl = "GET:" + url; //辅助命令

        ActionGetRequest request = new ActionGetRequest(context, realUrl);
        // The tag comes from StackUtils.getCallerMethodName, so it names the method that called
        // create.
        request.setTag(StackUtils.getCallerMethodName());
        return request;
    }
}
