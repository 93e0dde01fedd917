/*
 * Fetches the ad placement configuration for one placement id and reports the outcome through a
 * ConfigRequestCallback. On a valid response it stores the placement in the mediation config cache
 * and the placement store, then saves capping data. updateConfig builds the request from app info
 * plus device, session and app details and hands it to the ConfigRequester created in the
 * constructor. The requester's result is then routed to onSuccess or onFailed. Every path treats a
 * null callback as having no listener.
 */
package com.renrafen.exercises.crazycache.config;

import android.content.Context;

import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.configration.PlacementStore;
import com.renrafen.exercises.framework.callback.ResultCallback;
import com.renrafen.exercises.framework.model.ResultModel;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.debug.NoxLog;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.entity.SDKConfigRequestEntity;
import com.renrafen.exercises.utils.AppInfoHolder;
import com.renrafen.exercises.utils.DeviceUtils;
import com.renrafen.exercises.utils.SessionUtils;

public class ConfigRequestContext extends BaseContext {

    private static final String TAG = "[ConfigRequestContext]";

    private ConfigRequester configRequestManager = null;

    public ConfigRequestContext(BaseContext parentCtx, Context context) {
        super(parentCtx, context);
        configRequestManager = new ConfigRequester(this);
    }

    private void onFailed(final ConfigRequestCallback callback) {

        NoxLog.logSdk(TAG + "get ad config failed, callback");
        if (callback != null) {
            callback.onFailure();
        }

    }

    private void onSuccess(final String placementId, final ResultModel<PlacementEntity> result,
            final ConfigRequestCallback callback) {
        // A result counts as success only when errNum is 0 and the data is non-null; for example,
        // errNum 0 with null data still goes to onFailed, so the caller gets exactly one callback
        // either way.
        boolean isSuccess = result.getErrNum() == 0;
        PlacementEntity entity = isSuccess ? result.getData() : null;
        if (isSuccess && entity != null) {
            MediationConfigCache.getInstance().putPlacement(placementId, entity);
            PlacementStore.getInstance().putPlacement(placementId, entity);
            AdPlacementManager.getInstance().saveCappingData(getContext(), placementId);
            NoxLog.logSdk(TAG + "get ad config success");
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            onFailed(callback);
        }
    }

    // 请求广告位配置
    public void updateConfig(final String placementId, final ConfigRequestCallback callback) {
        // Reports failure instead of throwing when no requester is available.
        if (configRequestManager == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        SDKConfigRequestEntity configEntity = new SDKConfigRequestEntity();
        configEntity.setAppKey(getAppInfo().getAppkey());
        configEntity.setToken(getAppInfo().getToken());
        configEntity.setVer("3.2.7.7");
        configEntity.setDevice(DeviceUtils.getDeviceEntity(getContext()));
        configEntity.setUserInfo(SessionUtils.getUserInfo(getContext()));
        configEntity.setAppInfo(AppInfoHolder.getAppInfo(getContext()));
        configEntity.setPlacementId(placementId);
        // The request's geo is fixed at "US" here rather than taken from getGeo().
        configEntity.setGeo("US");
        configEntity.setM(111);
        // The anonymous callback captures placementId and callback, so the cached entry is filed
        // under the id that was requested.
        configRequestManager.loadPlacement(configEntity, new ResultCallback<PlacementEntity>() {
            @Override
            public void onSuccess(ResultModel<PlacementEntity> resultModel) {
                ConfigRequestContext.this.onSuccess(placementId, resultModel, callback);
            }

            @Override
            public void onFailure(ResultModel<PlacementEntity> resultModel) {
                ConfigRequestContext.this.onFailed(callback);
            }
        });
    }

}
