/*
 * Builds the userInfo request block from an in-memory user id, falling back to values stored
 * through SPHelper.
 */
package com.renrafen.exercises.utils;

import android.content.Context;

import com.renrafen.exercises.ads.adapters.admob.SPHelper;
import com.renrafen.exercises.entity.SDKUserFeatureEntity;
import com.renrafen.exercises.setting.SdkConfig;

/**
 * 用户/会话信息：请求里的userInfo块
 */
public class SessionUtils {

    /**
     * The id is volatile so a value set on one thread is seen by request-building threads.
     */
    private static volatile String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static SDKUserFeatureEntity getUserInfo(Context context) {
        SDKUserFeatureEntity entity = new SDKUserFeatureEntity();
        String id = userId;
        // A null in-memory id falls back to the stored id, else "". An id set to "" does not fall
        // back.
        if (id == null) {
            id = SPHelper.getString(context, SdkConfig.userIdKey, "");
        }
        entity.setUserId(id);
        // The install channel is empty until DeviceUtils.fetchInstallReferrer has finished its
        // background save.
        entity.setInstallChannel(DeviceUtils.getInstallReferrer(context));
        entity.setFirstStartTime(SPHelper.getString(context, SdkConfig.firstRunTimeKey, ""));
        return entity;
    }
}
