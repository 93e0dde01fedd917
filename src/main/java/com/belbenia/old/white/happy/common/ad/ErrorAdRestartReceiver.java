/*
 * Broadcast receiver that, for any intent it gets, logs and calls rebind on the MainProcessHelper
 * singleton; the intent's action and extras are never read.
 */
package com.belbenia.old.white.happy.common.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenia.old.white.happy.common.utils.Logger;

public class ErrorAdRestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("ErrorAdRestartBroadcastReceiver onReceive");
        MainProcessHelper.getInstance().rebind();
    }
}
