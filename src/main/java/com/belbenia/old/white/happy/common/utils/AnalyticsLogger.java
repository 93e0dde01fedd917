/*
 * Sends Firebase Analytics events for camera controls, filters, stickers, GIF and music previews,
 * watermarks, makeup, styles, ad rewards, permissions and download or request failures. Most log
 * methods fill a Bundle and pass it, with a fixed or caller-given event name, to sendEvent, which
 * forwards it to the FirebaseAnalytics handle created once in the private constructor. That
 * constructor also sets the CC user property to the device country. A single instance is shared
 * through getInstance and built lazily by a holder class. Two builder methods return a Bundle
 * instead of sending it, and optional BeautyPanel settings are merged into several bundles through
 * addBottomControlParams.
 */
package com.belbenia.old.white.happy.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.common.bean.bannerBean.HomeCardConfig;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.BeautyPanel;
import com.butterflies.shopping.util.DeviceUtils;

import java.util.Locale;

/**
 * Callers reach it only through getInstance because the constructor is private; truncate and
 * getInstance are the only static methods.
 */
public class AnalyticsLogger {
    /**
     * Assigned once in the constructor; sendEvent and logEvent check it for null and drop the
     * event when it is absent.
     */
    private FirebaseAnalytics analytics;

    /**
     * The first call touches InstanceHolder, whose class initialization runs the constructor
     * exactly once; the JVM serializes that initialization, so concurrent first calls still get
     * one shared object.
     */
    public static AnalyticsLogger getInstance(){
        return InstanceHolder.instance;
    }

    private AnalyticsLogger(){
        // Binds to FirebaseAnalytics with the MainApplication instance as the context.
        analytics = FirebaseAnalytics.getInstance(MainApplication.getInstance());
        // The country is read only here, so a locale change later in the same process is not
        // reflected in this user property.
        analytics.setUserProperty("CC",getCountry(MainApplication.getInstance()));
    }
    /**
     * 字符串长度100切截
     */
    public static String truncate(String s){
        // Null and empty input both return an empty string, so callers never get null back.
        if( TextUtils.isEmpty(s)){
            return "";
        }
        // Example: a 150-character string becomes its first 99 characters, and so does one of
        // exactly 100; a 99-character string is returned unchanged.
        if( s.length() >= 100 ){
            try {
                s = s.substring(0,99);
            }catch (Exception e){}
        }
        return s;
    }

    /**
     * 国家信息
     *
     *  UNKNOWN         未知   调用方法错误
     */
    private String getCountry(Context context){
        Locale locale;
        // Stays UNKNOWN only when context is null; otherwise the locale's country code is
        // returned, which Locale gives as an empty string when the locale has no region.
        String country = "UNKNOWN";
        //7.0有多语言设置获取顶部的语言
        if (context != null) {
            // Fallback for releases before API 24, where the configuration holds one locale.
            locale = context.getResources().getConfiguration().locale;
            // From API 24 the configuration holds a ranked locale list; its first entry is the
            // user's top preference and replaces the fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = context.getResources().getConfiguration().getLocales();
                // An empty or null list keeps the fallback locale, so locale is never left unset
                // before getCountry.
                if (localeList != null && localeList.size() > 0) {
                    locale = localeList.get(0);
                }
            }
            country = locale.getCountry();
        }
        return country;
    }

    /**
     * Holder idiom: the instance is created when this class is first touched, which happens only
     * inside getInstance.
     */
    private static class InstanceHolder {
        private static AnalyticsLogger instance = new AnalyticsLogger();
    }

    /**
     * Records a failed download with its scene id and error code; reason and url are optional,
     * truncated to fit, and left out of the bundle when empty.
     */
    public void logDownloadFailure(String sceneId, int code ,String reason , String url){
        Bundle extBundle = new Bundle();
        extBundle.putString("sceneId", sceneId);
        extBundle.putInt("errorCode", code);
        if( !TextUtils.isEmpty(reason) ){
            extBundle.putString("reason",truncate(reason));
        }
        // AppConfig.languageCode is read at call time, so the event carries whatever value is set
        // globally when the failure is logged.
        if( !TextUtils.isEmpty(AppConfig.languageCode) ){
            extBundle.putString("languageCode",AppConfig.languageCode);
        }
        if( !TextUtils.isEmpty(url) ){
            extBundle.putString("url",truncate(url));
        }
        // Any exception from the device lookup is printed and skipped, so the event is still sent,
        // just without that parameter.
        try {
            extBundle.putString("mac",DeviceUtils.getMacAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getInstance returns the shared singleton, which is this same object.
        AnalyticsLogger.getInstance().sendEvent("common_download_failure", extBundle);
    }

    /**
     * Logs a failed scene request; the exception's toString, the class name followed by the
     * message when there is one, becomes the truncated reason.
     */
    public void logRequestSceneFailure(String sceneId, Exception e){
        Bundle extBundle = new Bundle();
        extBundle.putString("sceneId", sceneId);
        StringBuffer buffer = new StringBuffer();
        // A null exception leaves the buffer empty, so no reason key is added and only sceneId and
        // languageCode can appear.
        if( null != e && !TextUtils.isEmpty( e.toString() ) ){
            buffer.append(e.toString());
        }
        if( !TextUtils.isEmpty(buffer.toString()) ){
            extBundle.putString("reason",truncate(buffer.toString()));
        }
        if( !TextUtils.isEmpty(AppConfig.languageCode) ){
            extBundle.putString("languageCode",AppConfig.languageCode);
        }
        try {
            extBundle.putString("mac",DeviceUtils.getMacAddress());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AnalyticsLogger.getInstance().sendEvent("com_request_scene_failure_1", extBundle);
    }

    /**
     * Lets the panel write its own beauty settings into the bundle; a null panel adds nothing, so
     * every caller may pass null.
     */
    private void addBottomControlParams(Bundle bundle, BeautyPanel beautyPanel) {
        if (null != beautyPanel) beautyPanel.fillBeautyBundle(bundle);
    }

    /**
     * Sends an event with no parameters; dropped silently when the Firebase handle is null.
     */
    public void logEvent(String event){
        if( analytics == null){
            return;
        }
        analytics.logEvent(event, null);
    }
    //===================================================================
    //Result Activity
    //===================================================================
    public void logResultActivity(boolean fromCapture){
        // fromCapture is sent as a boolean here, while the capture bundles below encode the same
        // idea as fromType 0 or 1.
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromCapture", fromCapture);
        getInstance().sendEvent("result_activity", bundle);
    }
    //===================================================================
    //common 摄像头操作
    //===================================================================
    //选择摄像头切换
    public void logSwitchCamera(int cameraType,int cameraPos){
        // Both values are passed through as given; no range is checked here.
        Bundle bundle = new Bundle();
        bundle.putInt("cameraType", cameraType);
        bundle.putInt("cameraPos", cameraPos);
        AnalyticsLogger.getInstance().sendEvent("common_switch_camera", bundle);
    }
    //选择闪光模式
    public void logSwitchFlash(int cameraType,int cameraPos,int flashFlag){
        Bundle bundle = new Bundle();
        bundle.putInt("cameraType", cameraType);
        bundle.putInt("cameraPos", cameraPos);
        bundle.putInt("flashFlag", flashFlag);
        AnalyticsLogger.getInstance().sendEvent("common_switch_flash", bundle);
    }
    //选择倒计时模式
    public void logSwitchDelay(String delayFlag, int cameraPos){
        // delayFlag is a String here, an int in buildCaptureBundle and a boolean in
        // logCameraCapture, so the same key carries different types depending on the event.
        Bundle bundle = new Bundle();
        bundle.putInt("cameraPos", cameraPos);
        bundle.putString("delayFlag",delayFlag);
        AnalyticsLogger.getInstance().sendEvent("common_switch_delay", bundle);
    }
    //选择网格线模式
    public void logSwitchGrid(boolean cameraGrid, int cameraPos){
        Bundle bundle = new Bundle();
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putInt("cameraPos", cameraPos);
        AnalyticsLogger.getInstance().sendEvent("common_switch_grid", bundle);
    }

    //切换视频和拍照模式
    public void logSwitchMode(int cameraType){
        Bundle bundle = new Bundle();
        bundle.putInt("cameraPos", cameraType);
        AnalyticsLogger.getInstance().sendEvent("common_switch_mode", bundle);
    }

    //事件名由调用方传入，只带摄像头位置
    public void logCameraPosEvent(String eventName, int cameraPos){
        // The event name comes from the caller and is passed to Firebase unchanged, so it must
        // already be a valid Firebase event name; only cameraPos is attached.
        Bundle bundle = new Bundle();
        bundle.putInt("cameraPos", cameraPos);
        AnalyticsLogger.getInstance().sendEvent(eventName, bundle);
    }

    public void logSwitchResolution(int cameraPos,int cameraRatio){
        Bundle bundle = new Bundle();
        bundle.putInt("cameraRatio", cameraRatio);
        bundle.putInt("cameraPos", cameraPos);
        AnalyticsLogger.getInstance().sendEvent("common_switch_resolution", bundle);
    }
    ///选择滤镜算法模式
    public void logSwipeFilter(String actionSwipe,int cameraPos){
        // actionSwipe is sent as the caller gives it, next to the camera position.
        Bundle bundle = new Bundle();
        bundle.putString("actionSwipe",actionSwipe);
        bundle.putInt("cameraPos", cameraPos);
        AnalyticsLogger.getInstance().sendEvent("common_swipe_filter", bundle);
    }
    public void logApplyFilter(String filterId, int cameraType,boolean isSwipe){
        Bundle bundle = new Bundle();
        bundle.putString("filterId",filterId);
        bundle.putInt("cameraPos", cameraType);
        bundle.putBoolean("isSwipe", isSwipe);
        AnalyticsLogger.getInstance().sendEvent("common_apply_filter", bundle);
    }
    public void logApplySticker(String cateId, int cameraType){
        Bundle bundle = new Bundle();
        bundle.putString("sceneId",cateId);
        bundle.putInt("cameraPos", cameraType);
        AnalyticsLogger.getInstance().sendEvent("common_apply_sticker", bundle);
    }

    /**
     * Builds the bundle but does not send it; the caller picks the event name and passes the
     * result to sendEvent. fromType is 0 when isFromCapture is true and 1 otherwise. Beauty
     * settings are added last, so a beauty key with the same name as an earlier one replaces it.
     */
    public Bundle buildCaptureBundle(String filterId, String sceneId, boolean isFromCapture,
                          int cameraType, int cameraRatio, boolean cameraGrid, int delayFlag, boolean flashFlag,
                          BeautyPanel beautyPanel) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);

        bundle.putInt("cameraType", cameraType);
        bundle.putInt("cameraRatio", cameraRatio);
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putInt("delayFlag", delayFlag);
        bundle.putBoolean("flashFlag", flashFlag);

        addBottomControlParams(bundle, beautyPanel);
        return bundle;
    }
    /**
     * Shorter variant of buildCaptureBundle with only filter, scene, source, camera type and
     * beauty settings; also returned unsent.
     */
    public Bundle buildSceneBundle(String filterId, String sceneId, boolean isFromCapture,
                                     int cameraType,
                                     BeautyPanel beautyPanel) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        bundle.putInt("cameraType", cameraType);
        addBottomControlParams(bundle, beautyPanel);
        return bundle;
    }

    public void logCommonShowSquare(String sceneId){
        Bundle bundle = new Bundle();
        bundle.putString("sceneId", sceneId);
        // fromType is fixed at 2, next to the 0 and 1 that the capture bundles derive from
        // isFromCapture.
        bundle.putInt("fromType", 2);
        AnalyticsLogger.getInstance().sendEvent("common_show_square", bundle);
    }
    public void logCommonClickSquare(String sceneId){
        Bundle bundle = new Bundle();
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", 2);
        AnalyticsLogger.getInstance().sendEvent("common_click_square", bundle);
    }

    /**
     * Camera position and ratio arrive as strings here and are stored as strings, unlike the
     * int-based camera switch events above.
     */
    public void logCameraCapture(String eventName, String filterId, String sceneId, BeautyPanel beautyPanel,
                                 String cameraType, String cameraRatio, boolean cameraGrid,boolean delayFlag, int flashFlag,
                                 boolean isFromCapture) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        // Beauty settings go in before the camera keys, so on a name clash the camera values
        // written after them win.
        addBottomControlParams(bundle, beautyPanel);
        bundle.putString("cameraPos", cameraType);
        bundle.putString("cameraRatio", cameraRatio);
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putBoolean("delayFlag", delayFlag);
        bundle.putInt("flashFlag", flashFlag);
        // The caller supplies the event name, so one method serves several capture events.
        sendEvent(eventName, bundle);
    }

    //Long time filterId sceneId beatuyParams pos
    public void logGifClickCapture(String filterId, String sceneId, BeautyPanel beautyPanel, String cameraPos, boolean isFromCapture){
        // Sends filter, scene, source, beauty settings and camera position under
        // gif_click_capture.
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        addBottomControlParams(bundle, beautyPanel);
        bundle.putString("cameraPos", cameraPos);
        sendEvent("gif_click_capture", bundle);
    }

    public void logGifPreviewShare(String filterId, String sceneId, BeautyPanel beautyPanel, String cameraType,
                                   boolean isFromCapture,int textCount, int tagsCount, boolean textConversionFlag, boolean textConversionFlag2,
                                   boolean isAccelerate, boolean isReciprocate) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        addBottomControlParams(bundle, beautyPanel);
        // timeLength is filled from the cameraType argument.
        bundle.putString("timeLength", cameraType);
        bundle.putInt("textCount", textCount);
        bundle.putInt("tagsCount", tagsCount);
        bundle.putBoolean("textConversion", textConversionFlag);
        bundle.putBoolean("textConversion", textConversionFlag2);
        bundle.putBoolean("isAccelerate", isAccelerate);
        bundle.putBoolean("isReciprocate", isReciprocate);

        sendEvent("gif_preview_share", bundle);
    }

    /**
     * Each of the three tag methods sends only tagsId and differs from the others in event name.
     */
    public void logGifTagsRemove(String tagsId){
        Bundle bundle = new Bundle();
        bundle.putString("tagsId", tagsId);
        sendEvent("gif_preview_tags_remove", bundle);
    }

    /*
    Long time tags
     */
    public void logGifTagsAdd(String tagsId){
        Bundle bundle = new Bundle();
        bundle.putString("tagsId", tagsId);
        sendEvent("gif_preview_tags_add", bundle);
    }

    public void logGifTagsSave(String tagsId){
        Bundle bundle = new Bundle();
        bundle.putString("tagsId", tagsId);
        sendEvent("gif_preview_tags_save", bundle);
    }


    //===================================================================
    //gif 页面
    //===================================================================

    public void logGifPreviewSave(String filterId, String sceneId, BeautyPanel beautyPanel, String cameraType,
                                  boolean isFromCapture,int textCount, int tagsCount, boolean textConversionFlag1, boolean textConversionFlag2,
                                  boolean isAccelerate, boolean isReciprocate) {
        // Builds the same keys as logGifPreviewShare and sends them under gif_preview_save.
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        addBottomControlParams(bundle, beautyPanel);
        bundle.putString("timeLength", cameraType);
        bundle.putInt("textCount", textCount);
        bundle.putInt("tagsCount", tagsCount);
        bundle.putBoolean("textConversion", textConversionFlag1);
        bundle.putBoolean("textConversion", textConversionFlag2);
        bundle.putBoolean("isAccelerate", isAccelerate);
        bundle.putBoolean("isReciprocate", isReciprocate);

        sendEvent("gif_preview_save", bundle);
    }

    //===================================================================
    //video 相关功能埋点
    //===================================================================

    public void logMusicVideoPreviewShare(String filterId, String sceneId, BeautyPanel beautyPanel, String cameraType,
                                   String cameraRatio, boolean cameraGrid,boolean delayFlag, int flashFlag,
                                   boolean isFromCapture) {
        // The six music methods from here on build the same bundle as logCameraCapture and differ
        // only in their fixed event name.
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        addBottomControlParams(bundle, beautyPanel);
        bundle.putString("cameraPos", cameraType);
        bundle.putString("cameraRatio", cameraRatio);
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putBoolean("delayFlag", delayFlag);
        bundle.putInt("flashFlag", flashFlag);
        sendEvent("music_video_preview_share", bundle);
    }

    public void logMusicVideoPreviewGif(String filterId, String sceneId, BeautyPanel beautyPanel, String cameraType,
                                  String cameraRatio, boolean cameraGrid,boolean delayFlag, int flashFlag,
                                  boolean isFromCapture) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        addBottomControlParams(bundle, beautyPanel);
        bundle.putString("cameraPos", cameraType);
        bundle.putString("cameraRatio", cameraRatio);
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putBoolean("delayFlag", delayFlag);
        bundle.putInt("flashFlag", flashFlag);
        sendEvent("music_video_preview_gif", bundle);
    }

    public void logMusicVideoPreviewSave(String filterId, String sceneId, BeautyPanel beautyPanel, String cameraType,
                                   String cameraRatio, boolean cameraGrid,boolean delayFlag, int flashFlag,
                                   boolean isFromCapture) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        addBottomControlParams(bundle, beautyPanel);
        bundle.putString("cameraPos", cameraType);
        bundle.putString("cameraRatio", cameraRatio);
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putBoolean("delayFlag", delayFlag);
        bundle.putInt("flashFlag", flashFlag);
        sendEvent("music_video_preview_save", bundle);
    }

    public void logMusicPreviewGif(String filterId, String sceneId, BeautyPanel beautyPanel, String cameraType,
                                  String cameraRatio, boolean cameraGrid,boolean delayFlag, int flashFlag,
                                  boolean isFromCapture) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        addBottomControlParams(bundle, beautyPanel);
        bundle.putString("cameraPos", cameraType);
        bundle.putString("cameraRatio", cameraRatio);
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putBoolean("delayFlag", delayFlag);
        bundle.putInt("flashFlag", flashFlag);
        sendEvent("music_preview_gif", bundle);
    }

    public void logMusicPreviewSave(String filterId, String sceneId, BeautyPanel beautyPanel, String cameraType,
                                   String cameraRatio, boolean cameraGrid,boolean delayFlag, int flashFlag,
                                   boolean isFromCapture) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        addBottomControlParams(bundle, beautyPanel);
        bundle.putString("cameraPos", cameraType);
        bundle.putString("cameraRatio", cameraRatio);
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putBoolean("delayFlag", delayFlag);
        bundle.putInt("flashFlag", flashFlag);
        sendEvent("music_preview_save", bundle);
    }

    public void logMusicPreviewShare(String filterId, String sceneId, BeautyPanel beautyPanel, String cameraType,
                                   String cameraRatio, boolean cameraGrid,boolean delayFlag, int flashFlag,
                                   boolean isFromCapture) {
        Bundle bundle = new Bundle();
        bundle.putString("filterId", filterId);
        bundle.putString("sceneId", sceneId);
        bundle.putInt("fromType", isFromCapture ? 0 : 1);
        addBottomControlParams(bundle, beautyPanel);
        bundle.putString("cameraPos", cameraType);
        bundle.putString("cameraRatio", cameraRatio);
        bundle.putBoolean("cameraGrid", cameraGrid);
        bundle.putBoolean("delayFlag", delayFlag);
        bundle.putInt("flashFlag", flashFlag);
        sendEvent("music_preview_share", bundle);
    }

    //===================================================================
    //水印相关功能埋点
    //===================================================================

    /**
     * 水印模式--点击位置
     */
    public void logWaterPreviewClickLocation(String id){
        // Each watermark click method sends the template id under watermark_id and nothing else.
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id",id);
        sendEvent("water_preview_click_location", bundle);
    }
    /**
     * 水印模式--点击时间
     */
    public void logWaterPreviewClickDatepicker(String id){
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id",id);
        sendEvent("water_preview_click_datepicker", bundle);
    }
    /**
     * 水印模式--点击文字
     */
    public void logWaterPreviewClickText(String id){
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id",id);
        sendEvent("water_preview_click_text", bundle);
    }
    /**
     * 水印模式--换模版
     */
    public void logWaterPreviewChangeTemplate(String id){
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id",id);
        sendEvent("water_preview_change_template", bundle);
    }
    /**
     * 水印模式--点击关闭保存
     */
    public void logWaterPreviewClickClose(String id){
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id",id);
        sendEvent("water_preview_click_close", bundle);
    }

    /**
     * 水印模式--切换换模版
     */
    public void logWaterModeChangeTemplate(String id){
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id",id);
        sendEvent("water_mode_change_template", bundle);
    }
    /**
     * 水印模式--水印模版点击拍照
     */
    public void logWaterModeCapture(String id){
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id",id);
        sendEvent("water_mode_capture", bundle);
    }

    /**
     * 当用户编辑保存水印
     */
    public void logWatermarkSave(String eventName,String id,boolean isChangeLocation,
                                                 boolean isChangeTime,
                                                 boolean isChgangeText,
                                                 int isFromCapture){
        // The event name comes from the caller; save_from carries the int argument unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id", id);
        bundle.putBoolean("position_change", isChangeLocation);
        bundle.putBoolean("date_change", isChangeTime);
        bundle.putBoolean("location_change", isChgangeText);
        bundle.putInt("save_from", isFromCapture);
        sendEvent(eventName, bundle);
    }

    public void logWatermarkChange(String eventName,String id,boolean isChangePos,
                                                       boolean isChangeDate,
                                                       boolean isChangeLocation,
                                                       int isFromCapture){
        // Writes the same keys as logWatermarkSave, so both events can be compared on one set of
        // parameters.
        Bundle bundle = new Bundle();
        bundle.putString("watermark_id", id);
        bundle.putBoolean("position_change", isChangePos);
        bundle.putBoolean("date_change", isChangeDate);
        bundle.putBoolean("location_change", isChangeLocation);
        bundle.putInt("save_from", isFromCapture);
        sendEvent(eventName, bundle);
    }


    //===================================================================
    //美妆
    //===================================================================
    /**
     * 确认美妆
     */
    public void logMakeupItemKeepFinal(String makeupName, int pos){
        // makeup_progress carries the pos argument.
        Bundle bundle = new Bundle();
        bundle.putString("makeup_name", makeupName);
        bundle.putInt("makeup_progress", pos);
        sendEvent("makeup_item_keep_final", bundle);
    }



    //===================================================================
    //样式
    //===================================================================
    /**
     * 点击活跃icon次数统计
     */
    public void logStyleActiveItem(String makeupName){
        // style_id carries the makeupName argument.
        Bundle bundle = new Bundle();
        bundle.putString("style_id", makeupName);
        sendEvent("style_preview_active_item", bundle);
    }
    /**
     * 点击拍照按钮的次数
     */
    public void logStylePreviewSave(String makeupName,int pos){
        // The style methods from here down all send style_id and style_progress and differ only in
        // event name.
        Bundle bundle = new Bundle();
        bundle.putString("style_id",makeupName);
        bundle.putInt("style_progress", pos);
        sendEvent("style_preview_save", bundle);
    }

    /**
     * 点击画质增强并导出的次数
     */
    public void logStyleRetouchClick(String makeupName,int pos){
        Bundle bundle = new Bundle();
        bundle.putString("style_id",makeupName);
        bundle.putInt("style_progress", pos);
        sendEvent("style_retouch_click", bundle);
    }

    /**
     * 保存水印导出
     */
    public void logStylePreviewWaterButton(String makeupName,int pos){
        Bundle bundle = new Bundle();
        bundle.putString("style_id",makeupName);
        bundle.putInt("style_progress", pos);
        sendEvent("style_preview_water_button", bundle);
    }

    public void logStyleVideoCaptureSave(String makeupName,int pos){
        Bundle bundle = new Bundle();
        bundle.putString("style_id",makeupName);
        bundle.putInt("style_progress", pos);
        sendEvent("style_video_capture_save", bundle);
    }

    public void logStyleVideoPreviewShare(String makeupName,int pos){
        Bundle bundle = new Bundle();
        bundle.putString("style_id",makeupName);
        bundle.putInt("style_progress", pos);
        sendEvent("style_video_preview_share", bundle);
    }

    public void logStyleVideoPreviewGif(String makeupName,int pos){
        Bundle bundle = new Bundle();
        bundle.putString("style_id",makeupName);
        bundle.putInt("style_progress", pos);
        sendEvent("style_video_preview_gif", bundle);
    }

    public void logStyleVideoItemCapture(String makeupName,int pos){
        Bundle bundle = new Bundle();
        bundle.putString("style_id",makeupName);
        bundle.putInt("style_progress", pos);
        sendEvent("style_video_item_capture", bundle);
    }



    //===================================================================
    //移动端水印统计
    //===================================================================

    public void logWaterResCopyError(String error){
        Bundle bundle = new Bundle();
        // The reason is sent without truncate, unlike the download and request failure loggers.
        bundle.putString("reason", error);
        getInstance().sendEvent("water_res_copy_error", bundle);
    }


    //===================================================================
    //埋点
    //===================================================================
    public void logAdRewardClickCount(Bundle bundle) {
        // The four ad reward loggers forward the caller's bundle unchanged; the caller decides its
        // contents.
        getInstance().sendEvent("ad_reward_click_count", bundle);
    }
    public void logAdRewardSuccessCount(Bundle bundle){
        getInstance().sendEvent("ad_reward_success_count", bundle);
    }

    public void logAdRewardShowCount(Bundle bundle) {
        getInstance().sendEvent("ad_reward_show_count", bundle);
    }

    public void logAdRewardFinishCount(Bundle bundle) {
        getInstance().sendEvent("ad_reward_finish_count", bundle);
    }

    /**
     * Shared exit for every event sent with a bundle; a null handle turns each call into a silent
     * no-op.
     */
    public void sendEvent(String event, Bundle extParams){
        if( analytics == null){
            return;
        }
        analytics.logEvent(event, extParams);
    }

    //===================================================================
    //权限相关
    //===================================================================
    public void logStoragePermission(String p){
        // The four permission loggers each send the caller's string under permission_pos with
        // their own event name.
        Bundle bundle = new Bundle();
        bundle.putString("permission_pos", p);
        AnalyticsLogger.getInstance().sendEvent("click_permission_storage", bundle);
        String s = " click storage permission = " + p;
    }

    public void logCameraPermission(String p){
        Bundle bundle = new Bundle();
        bundle.putString("permission_pos", p);
        AnalyticsLogger.getInstance().sendEvent("click_permission_camera", bundle);
        String s = " click camera permission = " + p;
    }

    public void logAudioRecorderPermission(String p){
        Bundle bundle = new Bundle();
        bundle.putString("permission_pos", p);
        AnalyticsLogger.getInstance().sendEvent("click_permission_audio_recorder", bundle);
        String s = " click audio recorder permission = " + p;
    }

    public void logLocationPermission(String p){
        Bundle bundle = new Bundle();
        bundle.putString("permission_pos", p);
        AnalyticsLogger.getInstance().sendEvent("click_permission_location", bundle);
        String s = " click location permission = " + p;
    }

    public void logPosePhotoClick(String id){
        Bundle bundle = new Bundle();
        // poseId is sent as given; the two pose methods differ only in event name.
        bundle.putString("poseId", id);
        sendEvent("pose_photo_click", bundle);
    }
    public void logPosePhotoSave(String id){
        Bundle bundle = new Bundle();
        bundle.putString("poseId", id);
        sendEvent("pose_photo_save", bundle);
    }

    /**
     * Copies five fields from the card config; homeCardConfig must be non-null, or the first field
     * read throws NullPointerException before anything is sent.
     */
    public void logNewsPush(HomeCardConfig homeCardConfig) {
        Bundle bundle = new Bundle();
        bundle.putString("clickAction", homeCardConfig.clickAction);
        bundle.putInt("cameraCategory", homeCardConfig.cameraCategory);
        bundle.putString("cameraEffectId", homeCardConfig.cameraEffectId);
        bundle.putInt("cameraRatio", homeCardConfig.cameraRatio);
        bundle.putInt("cameraType", homeCardConfig.cameraType);
        getInstance().sendEvent("news_push", bundle);
    }

}
