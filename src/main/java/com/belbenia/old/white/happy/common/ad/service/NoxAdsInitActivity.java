/*
 * Transparent activity in the ads process that initialises the ad SDK when needed and can show one
 * interstitial or rewarded ad. requestedAd stays non-zero only when such an ad was actually shown,
 * and then the first onResume skips the close check. After that, a resume closes the page unless
 * an app-open ad is showing. A FinishOpenEvent also closes it; the EventBus subscription lasts
 * from onCreate to onDestroy.
 */
package com.belbenia.old.white.happy.common.ad.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belbenia.old.white.happy.common.ad.AdManager;
import com.belbenia.old.white.happy.common.bean.event.FinishOpenEvent;
import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.adapters.admob.AppOpenAdsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告进程里的透明页: 初始化广告SDK(SDK 要用 Activity 展示激励视频); 广告进程回到前台时开屏广告(AppOpenAds)
 * 展示在它上面, 开屏关闭后结束
 */
public class NoxAdsInitActivity extends Activity {

    public static final String EXTRA_AD = "show_ad";
    public static final int AD_INTERSTITIAL = 1;
    public static final int AD_REWARDED = 2;

    /** 主进程要求展示的广告 */
    private int requestedAd;

    public static void start(Context context) {
        start(context, 0, null, null);
    }

    /** ad: 0 只初始化(开屏), AD_INTERSTITIAL 或 AD_REWARDED; scene 为插屏统计场景 */
    public static void start(Context context, int ad, String scene, Bundle args) {
        Intent intent = new Intent(context, NoxAdsInitActivity.class);
        // NEW_TASK is needed because callers such as the service start it from a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (args != null) {
            // args are copied first, so the show_ad and scene values written afterwards win over
            // keys of the same name.
            intent.putExtras(args);
        }
        intent.putExtra(EXTRA_AD, ad);
        intent.putExtra("scene", scene);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (!Noxmobi.getInstance().isSDKAvailable()) {
            AdManager.getInstance().initAds(this);
        }
        requestedAd = getIntent().getIntExtra(EXTRA_AD, 0);
        // An interstitial uses the scene extra, while a rewarded ad reads a stickerUid extra that
        // can only come through args. Any other value, including 0, counts as not shown.
        boolean shown = requestedAd == AD_INTERSTITIAL ? AdManager.getInstance().showInterstitialAd(getIntent().getStringExtra("scene"))
                : requestedAd == AD_REWARDED && AdManager.getInstance().showRewardedVideoAd(getIntent().getStringExtra("stickerUid"));
        if (!shown) {
            // With nothing shown, the first onResume goes straight to the close check.
            requestedAd = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 广告页盖在上面时留到它关闭后的下一次 onResume
        if (requestedAd != 0) {
            // Clearing the flag means only a single resume is skipped.
            requestedAd = 0;
            return;
        }
        // 开屏广告没有展示出来时不停留
        if (!AppOpenAdsHelper.getInstance().isShowingAd()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishOpen(FinishOpenEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters to match the registration in onCreate, so a destroyed page no longer gets
        // FinishOpenEvent.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
