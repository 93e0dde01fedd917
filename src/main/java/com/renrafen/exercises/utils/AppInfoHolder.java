/*
 * Builds the appInfo request block from PackageManager data for the host app and caches it in a
 * static field.
 */
package com.renrafen.exercises.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.entity.KSUserAppInfoEntity;

/**
 * 当前应用的信息：请求里的appInfo块（只取一次）
 */
public class AppInfoHolder {

    private static KSUserAppInfoEntity appInfo;

    public static synchronized KSUserAppInfoEntity getAppInfo(Context context) {
        // Only a fully successful lookup is cached, so after a failure each call retries the
        // PackageManager query.
        if (appInfo != null) {
            return appInfo;
        }
        KSUserAppInfoEntity entity = new KSUserAppInfoEntity();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            entity.setPackageName(info.packageName);
            entity.setVersionName(info.versionName);
            // versionCode is the int field of PackageInfo.
            entity.setVersionCode(info.versionCode);
            entity.setFirstLaunchTime(info.firstInstallTime);
            entity.setLastUpdateTime(info.lastUpdateTime);
            ApplicationInfo applicationInfo = info.applicationInfo;
            if (applicationInfo != null) {
                entity.setAppName(String.valueOf(applicationInfo.loadLabel(pm)));
                // The system-app state is set only when applicationInfo is present; otherwise that
                // field and the app name stay unset.
                boolean system = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                entity.setIsSystemApp(system ? KSUserAppInfoEntity.STATE_SYSTEM_APP : KSUserAppInfoEntity.STATE_NOT_SYSTEM_APP);
            }
            entity.setIsUninstall(false);
        } catch (Exception e) {
            Logger.logWarn("AppInfoHolder", "get app info failed:" + e);
            entity.setPackageName(context.getPackageName());
            return entity;
        }
        appInfo = entity;
        return entity;
    }
}
