/*
 * Sends a placement configuration request. buildRequest turns the holder's SDKConfigRequestEntity
 * into a JSON body with Gson. parseResponse logs the request URL and reads the reply as a
 * KSResponseEntity wrapping a PlacementEntity. create() points a new task at
 * ApiEndpoints.configInfoUrl and tags it before it is executed.
 */
package com.renrafen.exercises.crazycache.config;

import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.StackUtils;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.entity.KSResponseEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.entity.SDKConfigRequestEntity;
import com.renrafen.exercises.setting.urls.ApiEndpoints;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 抓取广告位配置信息接口
 */
public class ConfigRequestTask extends ApiTask<SDKConfigRequestEntity,PlacementEntity> {

    public ConfigRequestTask(BaseContext context, String baseUrl) {
        super(context, baseUrl);
    }

    public static ConfigRequestTask create(BaseContext context) {
        ConfigRequestTask task = new ConfigRequestTask(context, ApiEndpoints.configInfoUrl);
        // The tag is whatever StackUtils.getCallerMethodName returns at this point.
        task.setTag(StackUtils.getCallerMethodName());
        return task;
    }

    @Override
    protected KSResponseEntity<PlacementEntity> parseResponse(ApiRequest<PlacementEntity> apiRequest) {
        // Any exception thrown while fetching or parsing is swallowed and turned into a null
        // response, so the base task sees null rather than an exception.
        try {
            NoxLog.logSdk("ConfigResult: " + apiRequest.getUrl());
            return apiRequest.fetch(new TypeToken<KSResponseEntity<PlacementEntity>>(){});
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected String buildRequest(EntityHolder<SDKConfigRequestEntity> holder) {
        SDKConfigRequestEntity entity = holder.getEntity();
        // A new Gson instance is made on each call; a null entity serializes to the JSON text
        // null.
        return new Gson().toJson(entity);
    }

}
