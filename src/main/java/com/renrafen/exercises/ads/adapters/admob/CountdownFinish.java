/*
 * Single-method callback for a finished countdown; AppOpenAdsHelper uses it to remove its cover.
 */
package com.renrafen.exercises.ads.adapters.admob;

/**
 * 倒计时结束回调
 */
public interface CountdownFinish {
    void onFinish();
}
