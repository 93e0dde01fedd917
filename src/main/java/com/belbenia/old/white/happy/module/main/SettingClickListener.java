/*
 * Click handler for the home settings button that logs click_home_setting, starts SettingActivity
 * and applies the enter_anim and out_anim transitions.
 */
package com.belbenia.old.white.happy.module.main;

import android.content.Intent;
import android.view.View;

import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.other.SettingActivity;
import com.sweet.foryou.camera.R;

class SettingClickListener extends ViewClickListener {

    final  MainActivity activity;


    SettingClickListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onSingleClick(View v) {

        AnalyticsLogger.getInstance().logEvent("click_home_setting");
        activity.startActivity(new Intent(activity, SettingActivity.class));
        // overridePendingTransition has to follow startActivity directly to replace the default
        // transition for that launch.
        activity.overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);

    }
}
