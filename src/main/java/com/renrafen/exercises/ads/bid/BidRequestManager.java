/*
 * Forwards each bid request to the inherited execute, building a new BidRequest per call so that
 * every request gets its own endpoint and tag.
 */
package com.renrafen.exercises.ads.bid;

import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.presenter.BasePresenter;
import com.renrafen.exercises.entity.SDKBidResponseEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;

/**
 * 竞价请求管理类
 * 负责分发竞价请求到具体的请求类中
 */
public class BidRequestManager extends BasePresenter<BidContext> {

    public BidRequestManager(BidContext context) {
        super(context);
    }

    /**
     * 竞价请求控制
     */
    public void requestBid(int bidType, SDKRequestEntity requestEntity, ResultCallback<SDKBidResponseEntity> resultCallback) {
        // createForType receives this presenter's BidContext, so the request shares the parent
        // context of the caller.
        execute(BidRequest.createForType(context, bidType), requestEntity, resultCallback);
    }

}
