/*
 * Carries one bid request to the SDK server on top of ApiTask, which is given the parent context
 * and endpoint URL. buildRequest turns the SDKRequestEntity into a JSON body with Gson.
 * parseResponse turns the reply into an SDKBidResponseEntity wrapped in a KSResponseEntity with
 * error number 0.
 */
package com.renrafen.exercises.ads.bid;

import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.GsonUtils;
import com.renrafen.exercises.core.StackUtils;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.entity.KSResponseEntity;
import com.renrafen.exercises.entity.SDKBidResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;
import com.renrafen.exercises.setting.urls.ApiEndpoints;
import com.google.gson.Gson;

/**
 * 竞价请求类
 * 请求SDK服务端，把实时竞价请求交给SDK服务端进行处理
 */
public class BidRequest extends ApiTask<SDKRequestEntity, SDKBidResponseEntity> {

    public BidRequest(BaseContext parentContext, String url) {
        super(parentContext, url);
    }

    /**
     * Maps bid types 1 to 3 to their prebid endpoints; any other value matches no case and leaves
     * url null.
     */
    public static BidRequest createForType(BaseContext parentContext, int bidType) {
        String url = null;
        switch (bidType) {
            case BidContext.BID_BANNER:
                url = ApiEndpoints.PREBID_BANNER_URL;
                break;
            case BidContext.BID_VIDEO:
                url = ApiEndpoints.PREBID_VIDEO_URL;
                break;
            case BidContext.BID_INTERSTITIAL:
                url = ApiEndpoints.PREBID_INTERSTITIAL_URL;
                break;
        }
        BidRequest bidRequest = new BidRequest(parentContext, url);
        // The tag is whatever StackUtils.getCallerMethodName returns at creation time.
        bidRequest.setTag(StackUtils.getCallerMethodName());
        return bidRequest;
    }

    @Override
    protected KSResponseEntity<SDKBidResponseEntity> parseResponse(ApiRequest<SDKBidResponseEntity> apiRequest) {
        //判断请求是否成功，并把竞价信息返回到相应实体中
        try {
            // Any exception while deserializing is printed, and the method then returns null
            // instead of a wrapper, so the caller must handle a null result.
            SDKBidResponseEntity responseEntity = GsonUtils.fromJson(
                    apiRequest.getUrl(), SDKBidResponseEntity.class);
            KSResponseEntity<SDKBidResponseEntity> data = new KSResponseEntity<>();
            // Error number 0 marks the parsed response as successful.
            data.setErrNum(0);
            data.setResponseData(responseEntity);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected String buildRequest(EntityHolder<SDKRequestEntity> entity) {
        SDKRequestEntity requestEntity = entity.getEntity();
        // A new Gson instance serializes the whole request entity, including width, height and geo
        // when they were set.
        return new Gson().toJson(requestEntity);
    }

}
