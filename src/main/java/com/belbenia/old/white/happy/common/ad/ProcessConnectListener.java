/*
 * Callback that AdsProcessClient invokes each time a non-null main-process handle is set.
 */
package com.belbenia.old.white.happy.common.ad;

public interface ProcessConnectListener {

    void onConnected();
}
