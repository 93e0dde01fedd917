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

    public static void start(Context context) {
        Intent intent = new Intent(context, NoxAdsInitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (!Noxmobi.getInstance().isSDKAvailable()) {
            AdManager.getInstance().initAds(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
