/*
 * Registers one connectivity-change receiver for the whole process, on the application context.
 */
package com.renrafen.exercises.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.other.ConnectReceiver;

/**
 * 初始化的最后一步：监听网络状态
 */
public class SdkInitializer {

    private static ConnectReceiver connectReceiver;

    public static synchronized void initialize(Context context) {
        // Repeat calls and null contexts are no-ops. The receiver is stored only after
        // registration succeeds, so a failed attempt lets a later call try again.
        if (connectReceiver != null || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            ConnectReceiver receiver = new ConnectReceiver();
            appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            connectReceiver = receiver;
        } catch (Exception e) {
            Logger.logWarn("SdkInitializer", "register network receiver failed:" + e);
        }
    }
}
