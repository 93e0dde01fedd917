/*
 * Lifecycle adapter for OpenScreenLifecycleObserver that forwards only ON_START to onStart and
 * returns early on the onAny pass, since the observer has no ON_ANY method.
 */
package com.belbenia.old.white.happy.common.ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class OpenScreenLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final OpenScreenLifecycleObserver mReceiver;

    OpenScreenLifecycleObserver_LifecycleAdapter(OpenScreenLifecycleObserver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // onStart runs when no logger is given, or when the logger approves the call by the
            // name "onStart" and type 1.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
        }
    }
}
