package com.renrafen.exercises;

import com.renrafen.exercises.ads.entity.NoxAd;
import com.renrafen.exercises.ads.listener.OnAdClickOpenListener;
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnInterstitialShowListener;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.export.listener.OnRewardedVideoShowListener;
import com.renrafen.exercises.export.listener.OnWaitListener;

/**
 * Public face of the ad SDK. In AdsSdkImpl, the banner and native listener methods and
 * setRewardedCallbackSupport do nothing until init2 has built the MainContext. Placement ids
 * passed to the show, wait, cancelWait and hasAvailableAd2 methods are first mapped through
 * RCConfigManager.getRealSSPPlacementId. Callers pass their own ids and must cancel with the same
 * id they registered with.
 */
public interface AdsSdk{


    /**
     * 获取当前SDK的版本号
     */
    String getVersion();

    /**
     * 上报展示
     * @param ad 广告
     */
    void reportAdShown(NoxAd ad);

    /**
     * 上报点击
     * @param ad 广告
     */
    void reportAdClick(NoxAd ad);


    /**
     * 上报点击
     * @param ad 广告
     * @param listener 事件参数
     */
    void reportAdClickOpen(NoxAd ad,OnAdClickOpenListener listener);

    /**
     * 查询广告位类型
     * @param placement 广告位id
     */
    void checkPlacement(String placement);

    /**
     * 注册banner状态回调
     * @param placement 广告位id
     * @param listener 加载回调
     */
    void registerBannerListener(String placement, OnBannerShowListener listener);

    /**
     * 移除banner加载回调
     * @param placement 广告位id
     */
    void removeBannerListener(String placement);

    /**
     * 显示插页广告
     * @param placement 广告位id
     * @param listener 事件参数
     */
    void showInterstitial2(String placement, OnInterstitialShowListener listener);


    /**
     * 注册广告加载成功回调
     * @param placement 广告位id
     * @param listener 加载回调
     */
    void registerNativeListener(String placement, OnNativeShowListener listener);

    /**
     * 移除广告加载成功回调
     * @param placement 广告位id
     */
    void removeNativeListener(String placement);

    /**
     * 展示激励视频
     * @param placement 广告位id
     * @param listener 加载回调
     */
    void showRewardedVideo(String placement, OnRewardedVideoShowListener listener);

    /**
     * 广告位是否可用
     * @param placement 广告位id
     * @return 是否可用
     */
    boolean hasAvailableAd2(String placement);

    /**
     * 等待广告加载
     * @param placement 广告位id
     * @param listener 加载回调
     */
    void waitForAd(String placement, OnWaitListener listener);

    /**
     * 取消请求
     * @param placement 广告位id
     */
    void cancelRequest(String placement);

    /**
     * 取消等待
     * @param placement 广告位id
     */
    void cancelWait(String placement);

    /**
     * 用appToken初始化
     * @param platToken 应用token, appId or auid
     * @param platAppKey 分配的appkey
     */
    void init2(String platToken, String platAppKey);

    /**
     * 使用测试环境
     * @param useTestEnv 是否使用测试环境
     */

    void useTestEnvironment(boolean useTestEnv);

    void release();

    /**
     * 检查sdk是否已经初始化
     */
    boolean isInitialized();

    /**
     * 获取SDK版本号
     */
    int getSdkCode();

    /**
     * 设置激励视频回调支持
     * @param isCallBack 是否支持回调
     * @param supportCallback 回调参数
     */
    void setRewardedCallbackSupport(boolean isCallBack, String supportCallback);
}
