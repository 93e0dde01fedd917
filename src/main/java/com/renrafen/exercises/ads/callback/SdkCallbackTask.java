/*
 * API task tied to the rewarded-callback endpoint. create() builds it with
 * ApiEndpoints.rewardedCallbackUrl and tags it with the calling method's name. buildRequest turns
 * the SDKCallBackRequestEntity held in the EntityHolder into a Gson JSON string that serves as the
 * request body.
 */
package com.renrafen.exercises.ads.callback;

import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.StackUtils;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.entity.KSResponseEntity;
import com.renrafen.exercises.entity.SDKCallBackRequestEntity;
import com.renrafen.exercises.entity.SDKResponseEntity;
import com.renrafen.exercises.setting.urls.ApiEndpoints;
import com.google.gson.Gson;

public class SdkCallbackTask extends ApiTask<SDKCallBackRequestEntity, SDKResponseEntity> {

    public SdkCallbackTask(BaseContext context, String url) {
        super(context, url);
    }

    /**
     * StackUtils supplies the name of the method that called create(), which becomes the task's
     * tag.
     */
    public static SdkCallbackTask create(BaseContext context) {
        SdkCallbackTask task = new SdkCallbackTask(context, ApiEndpoints.rewardedCallbackUrl);
        task.setTag(StackUtils.getCallerMethodName());
        return task;
    }

    @Override
    protected String buildRequest(EntityHolder<SDKCallBackRequestEntity> holder) {
        SDKCallBackRequestEntity sdkCallbackResponseEntity = holder.getEntity();
        return new Gson().toJson(sdkCallbackResponseEntity);
    }


    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ApiRequest<SDKResponseEntity> r) {
        return null;
    }



}
