/*
 * Turns one mediation ad event into a log request. getMediationActionLogEntity fills the shared
 * fields from the stored BaseContext and the device, session and app helpers. mediationActionLog
 * then adds the event's ad fields and passes the entity to the MediationActionLogContext
 * registered under a fixed key, which sends it. initMediationActionLog must run before any logging
 * call, because building the entity reads appContext.
 */
package com.renrafen.exercises.log.mediationlog;

import android.text.TextUtils;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.proxy.ContextProxy;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.entity.SDKMediationActionLogRequestEntity;
import com.renrafen.exercises.utils.AppInfoHolder;
import com.renrafen.exercises.utils.DeviceUtils;
import com.renrafen.exercises.utils.SessionUtils;

/**
 * Mediation 行为日志统计
 */
public class MediationActionLog {
    /**
     * Created lazily by getInstance; because it is public, it can also be assigned directly.
     */
    public static MediationActionLog instance;
    /**
     * Null until initMediationActionLog runs; getMediationActionLogEntity dereferences it without
     * a check.
     */
    private BaseContext appContext;
    /**
     * mediation 请求开始
     */
    public static final int ACTION_MEDIATION_REQUEST_START = 3000;
    /**
     * mediation 请求成功
     */
    public static final int ACTION_MEDIATION_REQUEST_SUCCESS = 3001;
    /**
     * mediation 展示
     */
    public static final int ACTION_MEDIATION_IMPRESSION = 3002;
    /**
     * mediation 点击
     */
    public static final int ACTION_MEDIATION_CLICK = 3003;


    public static MediationActionLog getInstance() {
        if (instance == null) {
            instance = new MediationActionLog();
        }
        return instance;
    }


    /**
     * Builds a new entity on each call, so events never share one; the ver field is a fixed string
     * and is not read from the context.
     */
    public SDKMediationActionLogRequestEntity getMediationActionLogEntity() {
        SDKMediationActionLogRequestEntity requestEntity = new SDKMediationActionLogRequestEntity();
        requestEntity.setToken(appContext.getAppInfo().getToken());
        requestEntity.setAppkey(appContext.getAppInfo().getAppkey());
        requestEntity.setVer("3.2.7.7");
        requestEntity.setDevice(DeviceUtils.getDeviceEntity(appContext.getContext()));
        requestEntity.setUserInfo(SessionUtils.getUserInfo(appContext.getContext()));
        requestEntity.setAppInfo(AppInfoHolder.getAppInfo(appContext.getContext()));
        return requestEntity;
    }

    public void initMediationActionLog(BaseContext messageContext) {
        this.appContext = messageContext;
    }

    /**
     * Overload for events without revenue: it passes null, which the full method treats as empty,
     * so the tag stays unset.
     */
    public void mediationActionLog(int actionType, int adSource, String placementId, String adUnitId, String appId, String bidRequestId, String configSessionId) {
        mediationActionLog(actionType, adSource, placementId, adUnitId, appId, null, bidRequestId, configSessionId);
    }

    /**
     * An empty placementId, adUnitId or revenue leaves that field unset, while appId, bidRequestId
     * and configSessionId are copied even when null. For example, a click event for placement "p1"
     * found in the config cache gets p1's ad type, and an unknown placement leaves adType unset.
     */
    public void mediationActionLog(int actionType, int adSource, String placementId, String adUnitId, String appId, String revenue, String bidRequestId, String configSessionId) {
        SDKMediationActionLogRequestEntity entity = getMediationActionLogEntity();
        if (!TextUtils.isEmpty(placementId)) {
            entity.setPlacementId(placementId);
        }
        if (!TextUtils.isEmpty(adUnitId)) {
            entity.setAdUnit(adUnitId);
        }
        entity.setAdSource(adSource);
        if (!TextUtils.isEmpty(revenue)) {
            entity.setTag(revenue);
        }
        entity.setApp(appId);
        //获取placement的广告类型
        PlacementEntity placementEntity = com.renrafen.exercises.crazycache.config.MediationConfigCache.getInstance().getPlacement(placementId);

        if (placementEntity != null) {
            entity.setAdType(placementEntity.getAdType());
        }
        entity.setBidRequestId(bidRequestId);
        entity.setConfigSessionId(configSessionId);
        // If no context is registered under this key, the event is dropped without error; a
        // registered object of another type would fail the cast.
        MediationActionLogContext mediationActionLogContext = (MediationActionLogContext) ContextProxy.getNoxContext("aiad_mediation_action_log_context");
        if (mediationActionLogContext != null) {
            mediationActionLogContext.mediationActionLog(entity, actionType);
        }
    }

}
