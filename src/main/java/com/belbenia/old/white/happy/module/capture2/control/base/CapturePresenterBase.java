/*
 * Holds the capture host and offers empty reset, capture-start and capture-stop hooks for
 * subclasses to override.
 */
package com.belbenia.old.white.happy.module.capture2.control.base;

public class CapturePresenterBase {

    public CaptureHost host;

    public CapturePresenterBase(CaptureHost host) {
        this.host = host;
    }

    public void onReset() {
    }

    public void onCaptureStart(int captureState) {
    }

    public void onCaptureStop(){

    }
}
