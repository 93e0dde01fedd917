/*
 * Defines the task that fetches the CPM bidding configuration. create points it at the configured
 * bidding config endpoint, buildRequest serializes the request entity to JSON with Gson, and
 * parseResponse reads the reply as a KSResponseEntity wrapping SDKBiddingConfigResponseEntity.
 * Sending the request and handing the parsed result on is left to the ApiTask base class, which
 * BiddingConfigService drives.
 */
package com.renrafen.exercises.ads.bidding.dsp;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.core.StackUtils;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.entity.KSResponseEntity;
import com.renrafen.exercises.entity.SDKBiddingConfigResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;
import com.renrafen.exercises.setting.urls.ApiEndpoints;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Doing CPM Bidding Config
 */
public class BiddingConfigApi extends ApiTask<SDKRequestEntity, SDKBiddingConfigResponseEntity> {

    public BiddingConfigApi(BaseContext context, String apiPath) {
        super(context, apiPath);
    }

    public static BiddingConfigApi create(BaseContext context) {
        String path = ApiEndpoints.biddingCpmConfigUrl;
        BiddingConfigApi api = new BiddingConfigApi(context, path);
        api.setTag(StackUtils.getCallerMethodName());
        return api;
    }

    @Override
    protected String buildRequest(EntityHolder<SDKRequestEntity> entity) {
        SDKRequestEntity requestEntity = entity.getEntity();
        Gson gson = new Gson();
        return gson.toJson(requestEntity);
    }

    @Override
    protected KSResponseEntity<SDKBiddingConfigResponseEntity> parseResponse(ApiRequest<SDKBiddingConfigResponseEntity> request) {
        NoxLog.logSdk("ConfigResult: " + request.getUrl());
        // The anonymous TypeToken subclass captures the full generic type, which a plain Class
        // object could not carry because of erasure.
        return request.fetch(new TypeToken<KSResponseEntity<SDKBiddingConfigResponseEntity>>() {
        });
    }

}
