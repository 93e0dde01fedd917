/*
 * Click handler that stores the tapped view in MainActivity.pendingClickView and then calls
 * checkPermissionAndInit, so the view is already set when that check runs.
 */
package com.belbenia.old.white.happy.module.main;

import android.view.View;

import com.belbenia.old.white.happy.core.listener.ViewClickListener;

class MainViewClickListener extends ViewClickListener {

    final  MainActivity activity;


    MainViewClickListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onSingleClick(View v) {
        activity.pendingClickView = v;
        activity.checkPermissionAndInit();
    }

}
