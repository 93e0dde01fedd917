/*
 * Describes one interstitial ad API call: it posts an SDKRequestEntity as JSON to the interstitial
 * endpoint. It then parses the reply into a wrapped SDKInterstitialAdResponseEntity, with the
 * ApiTask base running the call.
 */
package com.renrafen.exercises.ads.interstitial;

import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.StackUtils;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.entity.KSResponseEntity;
import com.renrafen.exercises.entity.SDKInterstitialAdResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;
import com.renrafen.exercises.setting.urls.ApiEndpoints;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class InterstitialRequest extends ApiTask<SDKRequestEntity,
        SDKInterstitialAdResponseEntity> {

    public InterstitialRequest(BaseContext context, String url) {
        super(context, url);
    }

    /**
     * 创建插屏广告请求
     *
     * @param context 上下文
     * @return 插屏广告请求实例
     */
    public static InterstitialRequest create(BaseContext context) {
        InterstitialRequest request = new InterstitialRequest(context,
                ApiEndpoints.interstitialRequestUrl);
        // Tags the request with the name of the calling method, taken from the stack.
        request.setTag(StackUtils.getCallerMethodName());
        return request;
    }

    @Override
    protected KSResponseEntity<SDKInterstitialAdResponseEntity>
    parseResponse(ApiRequest<SDKInterstitialAdResponseEntity> apiRequest) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can build the
        // nested response entity.
        return apiRequest.fetch(
                new TypeToken<KSResponseEntity<SDKInterstitialAdResponseEntity>>() {
                });
    }

    @Override
    protected String buildRequest(EntityHolder<SDKRequestEntity> requestHolder) {
        SDKRequestEntity request = requestHolder.getEntity();
        // The request body is the whole request entity serialized by Gson, using its field names.
        return new Gson().toJson(request);
    }

}
