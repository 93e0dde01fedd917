/*
 * Requests a real-time bid from the SDK server for one placement and turns the outcome into
 * listener calls. getBidResponse fills an SDKRequestEntity from the optional ad size and from the
 * parent context's app key, token and geo. It then hands the entity, with a bid type, to the
 * BidRequestManager made in the constructor. The callback sorts the reply into four outcomes:
 * success, failure code 2 when no top bid is present, code 3 when the data is null, or the
 * server's own error number and message.
 */
package com.renrafen.exercises.ads.bid;

import android.content.Context;

import com.renrafen.exercises.ads.listener.OnBidResponseListener;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.model.ResultModel;
import com.renrafen.exercises.entity.SDKBidResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;
import com.renrafen.exercises.export.entity.AdSize;

public class BidContext extends BaseContext {

    /**
     * Bid type codes passed through to BidRequest.createForType, which picks the endpoint from
     * this value.
     */
    public static final int BID_BANNER = 1;
    public static final int BID_VIDEO = 2;
    public static final int BID_INTERSTITIAL = 3;
    public static final int BID_NATIVE = 4;
    public static final int BID_REWARD_VIDEO = 5;

    /**
     * Created once in the constructor with this context as its owner, so every bid request from
     * this context goes through the same manager.
     */
    private BidRequestManager bidManager;

    public BidContext(BaseContext parent, Context context) {
        super(parent, context);
        this.bidManager = new BidRequestManager(this);
    }

    /**
     * 通过SDK服务端发起实时竞价请求
     */
    public void getBidResponse(int bidType, String placementId, AdSize adSize, final OnBidResponseListener onBidResponseListener) {
        //构造SDK向服务端请求的实体对象
        SDKRequestEntity entity = new SDKRequestEntity();
        // Width and height stay unset when no size is given; BiddingManager passes null here for
        // its interstitial bids.
        if (adSize != null) {
            entity.setW(adSize.getWidth());
            entity.setH(adSize.getHeight());
        }
        //初始化请求的基础参数
        entity.initRequestEntity(context, parentContext.getAppInfo().getAppkey(), placementId,
                parentContext.getAppInfo().getToken());
        entity.setGeo(parentContext.getGeo());
        //向服务端交付竞价请求，并回调结果
        bidManager.requestBid(bidType, entity, new ResultCallback<SDKBidResponseEntity>() {
            @Override
            public void onSuccess(final ResultModel<SDKBidResponseEntity> resultModel) {
                //对服务端返回的实体对象进行处理
                SDKBidResponseEntity responseEntity = resultModel.getData();
                if (responseEntity != null) {
                    // Keywords are parsed for every non-null response, before the top-bid check
                    // decides between success and failure.
                    responseEntity.parseKeywords();
                    if(responseEntity.isContainTopBid()){
                        //正常结果情况的回调
                        if (onBidResponseListener != null) {
                            onBidResponseListener.onSuccess(responseEntity);
                        }
                    } else {
                        //竞价失败的回调，码为2
                        if (onBidResponseListener == null) {
                            return;
                        }
                        // No entity is handed back on failure; the first argument of onFailed is
                        // always null from this method.
                        onBidResponseListener.onFailed(null,2,"bid fail");
                    }
                } else {
                    //返回结果为空的回调，码为3
                    if (onBidResponseListener == null) {
                        return;
                    }
                    onBidResponseListener.onFailed(null,3,"bid result null");
                }
            }

            @Override
            public void onFailure(ResultModel<SDKBidResponseEntity> resultModel) {
                //异常结果情况的回调
                if (onBidResponseListener != null) {
                    // Transport or server errors keep the error number and message from the
                    // ResultModel instead of a fixed code.
                    onBidResponseListener.onFailed(null,resultModel.getErrNum(),resultModel.getMessage());
                }
            }
        });
    }



}
