/*
 * Posts a native-ad request to the native endpoint and parses the reply. buildRequest serialises
 * the held SDKRequestEntity to JSON with Gson, and parseResponse reads the body into a
 * KSResponseEntity wrapping SDKNativeAdResponseEntity. create sets the endpoint URL and tags the
 * task with the calling method's name.
 */
package com.renrafen.exercises.ads.nativead;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.core.StackUtils;
import com.renrafen.exercises.repository.EntityRepository;
import com.renrafen.exercises.entity.KSResponseEntity;
import com.renrafen.exercises.entity.SDKNativeAdResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;
import com.renrafen.exercises.setting.urls.ApiEndpoints;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class NativeAdTask extends EntityRepository<SDKRequestEntity, SDKNativeAdResponseEntity> {
    public NativeAdTask(BaseContext context, String requestUrl) {
        super(context, requestUrl);
    }

    public static NativeAdTask create(BaseContext context) {
        NativeAdTask task = new NativeAdTask(context, ApiEndpoints.nativeRequestUrl);
        // The tag is the name of the method that called create, so tasks can be told apart by
        // where they were started.
        task.setTag(StackUtils.getCallerMethodName());
        return task;
    }

    @Override
    protected KSResponseEntity<SDKNativeAdResponseEntity> parseResponse(ApiRequest<SDKNativeAdResponseEntity> request) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson builds
        // the nested SDKNativeAdResponseEntity rather than plain maps.
        return request.fetch(new TypeToken<KSResponseEntity<SDKNativeAdResponseEntity>>() {
        });
    }

    @Override
    protected String buildRequest(EntityHolder<SDKRequestEntity> entityEntityHolder) {
        SDKRequestEntity requestEntity = entityEntityHolder.getEntity();
        Logger.logWarn("NativeTaskVideo", "makeRequestParams:::size:::" + requestEntity.getPlacementIds());
        return new Gson().toJson(requestEntity);
    }
}
