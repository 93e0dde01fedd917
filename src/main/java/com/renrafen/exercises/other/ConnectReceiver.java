/*
 * Broadcast receiver that, on each connectivity change, records in DeviceUtils.cachedNetworkType
 * whether an active network is connected or connecting.
 */
package com.renrafen.exercises.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrafen.exercises.utils.DeviceUtils;

/**
 * 监听网络状态
 */
public class ConnectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and other actions are ignored, which leaves the cached value untouched.
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo activeNetwork = null;
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    activeNetwork = connectivityManager.getActiveNetworkInfo();

                }
            } catch (Exception e) {
                String reason = "get network info error:" + e.toString();
            }
            // Stores 1 when connected or connecting and 0 otherwise; a failed lookup leaves
            // activeNetwork null and so stores 0.
            DeviceUtils.cachedNetworkType = (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) ? 1 : 0;
        }
    }
}
