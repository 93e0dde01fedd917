/*
 * Requests the bidding configuration for one placement and reports the outcome to an optional
 * listener. getBiddingConfig builds the request from the parent context's app key, token and geo,
 * then sends it through the service. On a reply it first stores the placement's root entities in
 * BiddingConfigStore. It reports success only if the store then says a config is loaded. A null
 * reply, an unloaded store and a transport failure each reach onFailed with their own code.
 */
package com.renrafen.exercises.ads.bidding.dsp;

import android.content.Context;

import com.renrafen.exercises.ads.listener.OnBiddingConfigResponseListener;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.model.ResultModel;
import com.renrafen.exercises.entity.SDKBiddingConfigResponseEntity;
import com.renrafen.exercises.entity.SDKBiddingConfigRootEntity;
import com.renrafen.exercises.entity.SDKRequestEntity;

import java.util.ArrayList;

public class BiddingConfigContext extends BaseContext {

    /**
     * Created once in the constructor and bound to this context, so every request from this
     * context goes through it.
     */
    private BiddingConfigService biddingConfigManager;

    public BiddingConfigContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
        biddingConfigManager = new BiddingConfigService(this);
    }

    public void getBiddingConfig(final String placementId,
                                 final OnBiddingConfigResponseListener configResponseListener) {
        SDKRequestEntity requestEntity = new SDKRequestEntity();
        // Needs a parent context with app info; the app key and token both come from it.
        requestEntity.initRequestEntity(context, parentContext.getAppInfo().getAppkey(),
                placementId, parentContext.getAppInfo().getToken());

        requestEntity.setGeo(parentContext.getGeo());
        biddingConfigManager.requestConfig(requestEntity, new ResultCallback<SDKBiddingConfigResponseEntity>() {

            @Override
            public void onSuccess(ResultModel<SDKBiddingConfigResponseEntity> entityResultModel) {
                SDKBiddingConfigResponseEntity responseEntity = entityResultModel.getData();
                if (null != responseEntity) {
                    ArrayList<SDKBiddingConfigRootEntity> configRootEntity = responseEntity.getPids();
                    BiddingConfigStore.getInstance().cachePlacementConfig(placementId, configRootEntity);
                    // The loaded flag covers the whole store and is never reset there. So a reply
                    // that lacks this placement still reports success if an earlier call loaded
                    // any placement.
                    if (BiddingConfigStore.getInstance().isConfigLoaded()) {
                        if (configResponseListener != null) {
                            configResponseListener.onSuccess(responseEntity);
                        }
                    } else {
                        // bidding config is unable
                        if (configResponseListener != null) {
                            // Code -2 means data arrived but no placement config has been loaded
                            // in the store.
                            configResponseListener.onFailed(-2, "bidding config unable");
                        }
                    }
                } else {
                    if (configResponseListener != null) {
                        // Code -3 means the call succeeded but carried no data.
                        configResponseListener.onFailed(-3, "bidding config result null");
                    }
                }
            }

            @Override
            public void onFailure(ResultModel<SDKBiddingConfigResponseEntity> entityResultModel) {
                if (configResponseListener != null) {
                    // Transport or server failures pass their own error number and message through
                    // unchanged.
                    configResponseListener.onFailed(entityResultModel.getErrNum(), entityResultModel.getMessage());
                }
            }
        });
    }

}
