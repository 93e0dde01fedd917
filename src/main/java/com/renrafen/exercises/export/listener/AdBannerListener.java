package com.renrafen.exercises.export.listener;

import com.renrafen.exercises.export.entity.AiadBanner;

/**
 * Banner callbacks covering load, error with code and message, impression and click.
 */
public interface AdBannerListener {
    /**
     * 广告已加载
     * @param aiadBanner 广告
     */
    void onAdLoaded(AiadBanner aiadBanner);

    /**
     * 广告出错
     * @param code 错误码
     * @param msg 错误消息
     */
    void onAdError(int code, String msg);

    /**
     * 广告曝光回调
     */
    void onAdImpression();

    /**
     * 广告点击回调
     */
    void onAdClick();
}
