package com.renrafen.exercises.ads.banner;

import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.core.StackUtils;
import com.renrafen.exercises.entity.KSResponseEntity;
import com.renrafen.exercises.entity.SDKBannerAdResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;
import com.renrafen.exercises.repository.KeyedEntityStore;
import com.renrafen.exercises.setting.urls.ApiEndpoints;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Store task bound to the banner request endpoint. buildRequest serializes the SDKRequestEntity
 * held in the EntityHolder to JSON with Gson as the request body. parseResponse has the ApiRequest
 * decode the reply into a KSResponseEntity wrapping an SDKBannerAdResponseEntity.
 */
public class BannerTask extends KeyedEntityStore<SDKRequestEntity, SDKBannerAdResponseEntity> {

    public BannerTask(BaseContext base,String url) {
        super(base,url);
    }

    /**
     * The tag records the name of the method that called create(), found with StackUtils.
     */
    public static BannerTask create(BaseContext base) {
        BannerTask task=new BannerTask(base, ApiEndpoints.bannerRequestUrl);
        task.setTag(StackUtils.getCallerMethodName());
        return task;
    }

    @Override
    protected String buildRequest(EntityHolder<SDKRequestEntity> h) {
        SDKRequestEntity sdkRequestEntity = h.getEntity();
        // The entity is serialized again only for this log line; the returned body is a separate
        // serialization of the same entity.
        Logger.logWarn("BannerTask","makeRequestParams:::"+new Gson().toJson(sdkRequestEntity));
        Logger.logWarn("BannerTask","makeRequestParams:::size:::"+sdkRequestEntity.getPlacementIds());
        return new Gson().toJson(sdkRequestEntity);
    }

    @Override
    protected KSResponseEntity<SDKBannerAdResponseEntity> parseResponse(ApiRequest<SDKBannerAdResponseEntity> r) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can decode the
        // nested response type despite erasure.
        return  r.fetch(new TypeToken<KSResponseEntity<SDKBannerAdResponseEntity>>() {});
    }

}
