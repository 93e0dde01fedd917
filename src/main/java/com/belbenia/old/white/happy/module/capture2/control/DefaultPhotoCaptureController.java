/*
 * Photo capture controller that adds nothing to PhotoCaptureController; it only passes the host to
 * the parent constructor.
 */
package com.belbenia.old.white.happy.module.capture2.control;

import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;

/**
 * Default Photo Capture
 */
public class DefaultPhotoCaptureController extends PhotoCaptureController {
    public DefaultPhotoCaptureController(CaptureHost host) {
        super(host);
    }
}
