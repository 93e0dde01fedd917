/*
 * Process-wide settings held in public static fields that any code can read or overwrite. The
 * language and region codes take the default Locale when the class loads and do not follow later
 * locale changes. The other strings start empty, the flags start false except
 * loopAnimationEnabled, and the two path lists start empty.
 */
package com.belbenia.old.white.happy.base.config;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 全局运行时配置（远程配置开关、地区、版本等），在 MainApplication / RemoteConfigHelper 中赋值。
 */
public class AppConfig {

    /** 请求公共参数 */
    public static String languageCode = Locale.getDefault().getLanguage();
    public static String regionCode = Locale.getDefault().getCountry();
    public static String versionCode = "";

    /** 远程配置 / 本地判定的地区：us, es, kr ... */
    public static String region = "";
    /** 滤镜资源所用国家：india, id ... */
    public static String country = "";

    /** 首次打开时间（应用内评价） */
    public static long firstOpenTime;
    public static long homeBigImageControl;
    public static long cameraStartTime;

    public static boolean homeUseDynamicPic;
    public static boolean inAppReviewed;
    public static boolean captureGifFirstPop;
    public static boolean showGpRateDialog;
    public static boolean loopAnimationEnabled = true;
    public static boolean isPromptDisabled;
    public static boolean shortcutDismissed;
    public static boolean FILTER_CAPTURED;

    /** 最近一次拍摄 / 保存的路径 */
    public static String lastCapturePath = "";
    public static ArrayList<String> capturePaths = new ArrayList<>();
    public static ArrayList<String> savedImagePaths = new ArrayList<>();
}
