/*
 * Runnable that, when run, installs on the recorder a capture listener built from this object,
 * carrying the owning VideoRecorder and whether to finish afterwards.
 */
package com.belbenia.old.white.happy.module.capture2.control;

import app.recorder.CameraRecorder;

class DeferredCapture implements Runnable {

    final VideoRecorder owner;
    final CameraRecorder recorder;
    final boolean finishAfter;

    DeferredCapture(VideoRecorder owner, CameraRecorder recorder, boolean finishAfter) {
        this.owner = owner;
        this.recorder = recorder;
        this.finishAfter = finishAfter;
    }

    @Override
    public void run() {
        recorder.setCaptureListener(new CaptureCallback(this));
    }
}
