package com.belbenia.old.white.happy.module.capture2.control;

import com.ralrilor.app.common.av.base.MediaFileInfo;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.utils.MediaUtils;

import app.recorder.callback.CaptureListener;

class CaptureCallback implements CaptureListener {

    final DeferredCapture deferred;

    CaptureCallback(DeferredCapture deferred) {
        this.deferred = deferred;
    }

    @Override
    public void onCaptured(MediaFileInfo info) {
        if (MediaUtils.isActivityGone(deferred.owner.getHost().getCaptureActivity())) {
            return;
        }
        deferred.owner.processCapture(info, deferred.finishAfter);
    }

    @Override
    public void onFailed() {
        if (MediaUtils.isActivityGone(deferred.owner.getHost().getCaptureActivity())) {
            return;
        }
        deferred.owner.getHost().setCaptureEnabled(true);
        if (BeautyPrefs.autoSave) {
            if (deferred.finishAfter) {
                deferred.owner.getHost().onFinish();
            }
        }
    }
}
