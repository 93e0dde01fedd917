/*
 * Runs later against MainActivity and asks AppRater for the review prompt, but only while the
 * activity is still alive, AppConfig.showGpRateDialog is on and AppRater.isOlderThanOneDay accepts
 * AppConfig.firstOpenTime.
 */
package com.belbenia.old.white.happy.module.main;

import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.common.utils.AppRater;
import com.belbenia.old.white.happy.module.utils.MediaUtils;

class DelayedPromptRunnable  implements Runnable {


    final  MainActivity activity;

    DelayedPromptRunnable(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        if (!MediaUtils.isActivityGone(activity) && AppConfig.showGpRateDialog && AppRater.isOlderThanOneDay(AppConfig.firstOpenTime)) {
            AppRater.requestReview(activity);
        }
    }
}
