/*
 * Collects device facts for ad requests. getDeviceEntity reads build, display, network, carrier
 * and MAC data on each call. The advertising id is fetched separately by reflection and cached,
 * and getDeviceEntity adds it only after fetchAdvertisingId has stored it. The install source is
 * looked up on a pool thread, saved through SPHelper, and read back by getInstallReferrer for
 * SessionUtils.
 */
package com.renrafen.exercises.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.renrafen.exercises.ads.adapters.admob.SPHelper;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.core.ThreadPools;
import com.renrafen.exercises.entity.SDKDeviceEntity;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息：请求里的device块、GAID、安装来源
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";
    private static final String KEY_INSTALL_REFERRER = "nox_install_referrer";

    /** 网络状态：-1 未知, 0 无网络, 1 已连接（由ConnectReceiver更新） */
    public static int cachedNetworkType = -1;

    /** 已取得的GAID */
    private static volatile String advertisingId;

    /**
     * 取Google广告id，需在子线程调用；没有Google Play服务时返回空串
     */
    public static String fetchAdvertisingId(Context context) {
        // Any stored result is returned, including "" from a failed lookup, so a failure is never
        // retried in this process.
        if (advertisingId != null) {
            return advertisingId;
        }
        String id = "";
        try {
            // Reflection avoids a compile-time dependency on Play services; a missing class or a
            // failed call lands in the Throwable catch and yields "".
            Class<?> clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getInfo = clientClass.getMethod("getAdvertisingIdInfo", Context.class);
            // getAdvertisingIdInfo is static, hence the null receiver. It does blocking work,
            // which is why the method must not run on the main thread.
            Object info = getInfo.invoke(null, context);
            if (info != null) {
                Object value = info.getClass().getMethod("getId").invoke(info);
                if (value != null) {
                    id = value.toString();
                }
            }
        } catch (Throwable e) {
            Logger.logWarn(TAG, "get advertising id failed:" + e);
        }
        advertisingId = id;
        return id;
    }

    /**
     * 在后台记录安装来源（安装器包名），供用户信息的installChannel使用
     */
    public static void fetchInstallReferrer(final Context context) {
        // The application context is used so the queued task does not hold on to an Activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ThreadPools.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                String referrer = "";
                try {
                    String installer = appContext.getPackageManager().getInstallerPackageName(appContext.getPackageName());
                    if (installer != null) {
                        referrer = installer;
                    }
                } catch (Exception e) {
                    Logger.logWarn(TAG, "get install referrer failed:" + e);
                }
                // "" is stored even on failure or when there is no installer, so readers see an
                // empty channel rather than a stale value.
                SPHelper.saveString(appContext, KEY_INSTALL_REFERRER, referrer);
            }
        });
    }

    static String getInstallReferrer(Context context) {
        return SPHelper.getString(context, KEY_INSTALL_REFERRER, "");
    }

    /**
     * A random UUID with dashes removed leaves 32 hex characters.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * A new entity is built on every call, so network type, carrier and MAC reflect the moment of
     * the request.
     */
    public static SDKDeviceEntity getDeviceEntity(Context context) {
        SDKDeviceEntity entity = new SDKDeviceEntity();
        entity.setMake(Build.MANUFACTURER);
        entity.setModel(Build.MODEL);
        entity.setHwv(Build.DEVICE);
        entity.setOs("android");
        entity.setOsv(Build.VERSION.RELEASE);
        entity.setLanguage(Locale.getDefault().getLanguage());
        // js is hard-set to 1 and os to "android" for every request.
        entity.setJs(1);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        entity.setW(metrics.widthPixels);
        entity.setH(metrics.heightPixels);
        entity.setPpi(metrics.densityDpi);
        entity.setPxratio(metrics.density);
        entity.setDevicetype(isTablet(context) ? SDKDeviceEntity.DEVICE_TABLET : SDKDeviceEntity.DEVICE_PHONE);
        entity.setConnectiontype(getConnectionType(context));
        entity.setCarrier(getCarrier(context));
        entity.setMac(getMacAddress(context));
        // Until fetchAdvertisingId has finished, ifa stays unset rather than empty.
        if (advertisingId != null) {
            entity.setIfa(advertisingId);
        }
        return entity;
    }

    /**
     * Masks the size bits of screenLayout; large or xlarge counts as a tablet, and small or normal
     * as a phone.
     */
    private static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getNetworkOperatorName();
            }
        } catch (Exception e) {
            Logger.logWarn(TAG, "get carrier failed:" + e);
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    private static int getConnectionType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                return SDKDeviceEntity.CONNECT_UNKNOWN;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return SDKDeviceEntity.CONNECT_WIFI;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return SDKDeviceEntity.CONNECT_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return SDKDeviceEntity.CONNECT_4G;
                    default:
                        return SDKDeviceEntity.CONNECT_3G;
                }
            }
        } catch (Exception e) {
            Logger.logWarn(TAG, "get connection type failed:" + e);
        }
        return SDKDeviceEntity.CONNECT_UNKNOWN;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            Logger.logWarn(TAG, "get mac failed:" + e);
        }
        return "";
    }
}
