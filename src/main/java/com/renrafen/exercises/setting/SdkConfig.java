package com.renrafen.exercises.setting;

/**
 * SDK的常量与存储key
 */
public class SdkConfig {

    /** 日志标签 */
    public static String TAG = "NoxmobiAds";

    /** SDK标识：名字_版本 */
    public static String sdkTag = "Noxmobi_3.2.7.7";

    /** 首次启动时间的存储key */
    public static String firstRunTimeKey = "nox_first_run_time";

    /** 用户id的存储key */
    public static String userIdKey = "nox_user_id";

    /** 服务端配置的存储key前缀 */
    public static String responseConfigKey = "nox_response_config";

    /** 测试模式：打开日志，提示信息中带上错误码 */
    public static boolean testMode = false;
}
