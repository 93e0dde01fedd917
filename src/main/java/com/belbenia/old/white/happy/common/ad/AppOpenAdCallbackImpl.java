/*
 * Open-screen ad callback: on close it posts a FinishOpenEvent on the default EventBus for
 * subscribers to react to, and on impression it logs and records the ad_open_suc analytics event;
 * show errors are ignored.
 */
package com.belbenia.old.white.happy.common.ad;

import com.renrafen.exercises.export.listener.AppOpenAdCallback;
import com.belbenia.old.white.happy.common.bean.event.FinishOpenEvent;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.Logger;

import org.greenrobot.eventbus.EventBus;

class AppOpenAdCallbackImpl implements AppOpenAdCallback {
    AppOpenAdCallbackImpl(AdManager adManager) {
    }

    @Override
    public void onAdClosed() {
        Logger.log("setup onAdClosed");
        EventBus.getDefault().post(new FinishOpenEvent());
    }

    @Override
    public void onAdImpression() {
        Logger.log("\u5f00\u5c4f\u5e7f\u544a\u5c55\u793a\u6210\u529f");
        AnalyticsLogger.getInstance().logEvent("ad_open_suc");
    }

    @Override
    public void onAdShowError(int error, String msg) {
    }
}
