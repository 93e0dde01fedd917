/*
 * Rewarded video ad request: create builds one against the video request URL and tags it with the
 * calling method's name. buildRequest turns the held SDKRequestEntity into a JSON body with Gson,
 * and parseResponse reads the reply as a KSResponseEntity wrapping an SDKVideoAdResponseEntity.
 * The EntityObserver base class decides when these two overrides run.
 */
package com.renrafen.exercises.ads.rewarded;

import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.StackUtils;
import com.renrafen.exercises.entity.KSResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;
import com.renrafen.exercises.entity.SDKVideoAdResponseEntity;
import com.renrafen.exercises.repository.EntityObserver;
import com.renrafen.exercises.setting.urls.ApiEndpoints;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 激励视频广告请求
 */
public class RewardedVideoRequest extends EntityObserver<SDKRequestEntity, SDKVideoAdResponseEntity> {

    public RewardedVideoRequest(BaseContext context, String url) {
        super(context, url);
    }

    /**
     * 创建激励视频广告请求
     *
     * @param context 上下文
     * @return 激励视频广告请求实例
     */
    public static EntityObserver<SDKRequestEntity, SDKVideoAdResponseEntity> create(RewardedContext context) {
        RewardedVideoRequest request = new RewardedVideoRequest(context, ApiEndpoints.videoRequestUrl);
        request.setTag(StackUtils.getCallerMethodName());
        return request;
    }

    @Override
    protected KSResponseEntity<SDKVideoAdResponseEntity>
    parseResponse(ApiRequest<SDKVideoAdResponseEntity> apiRequest) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson can
        // build the nested SDKVideoAdResponseEntity instead of a plain map.
        return apiRequest.fetch(
                new TypeToken<KSResponseEntity<SDKVideoAdResponseEntity>>() {
                });
    }

    @Override
    protected String buildRequest(EntityHolder<SDKRequestEntity> requestHolder) {
        SDKRequestEntity request = requestHolder.getEntity();
        return new Gson().toJson(request);
    }
}
