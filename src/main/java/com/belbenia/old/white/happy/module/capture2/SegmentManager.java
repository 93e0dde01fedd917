/*
 * Counts the video clips recorded by the record button. A start asks the camera recorder to record
 * at the given speed, then has CaptureRecorder write to a new timestamped temp file. A stop is
 * handed to CaptureRecorder with a callback. The one instance is created lazily under the class
 * lock, and its counter decides whether a clip can be deleted.
 */
package com.belbenia.old.white.happy.module.capture2;

import com.belbenia.old.white.happy.common.utils.FileUtils;

import app.recorder.CameraRecorder;

import java.io.File;

/**
 * Records the clips (segments) of a video through {@link CaptureRecorder}: one segment per
 * press of the record button; the recorder joins them when the capture listener is set.
 */
public class SegmentManager {

    private static SegmentManager instance;

    /**
     * Only startSegment raises this and only deleteSegment lowers it, so it never goes below zero.
     * clear() sets it back to 0.
     */
    private int segmentCount;

    private SegmentManager() {
    }

    public static synchronized SegmentManager getInstance() {
        if (instance == null) {
            instance = new SegmentManager();
        }
        return instance;
    }

    public void startSegment(CaptureActivity activity, float speed) {
        CameraRecorder recorder = activity.getRecorder();
        // Without a recorder nothing starts and the count stays the same.
        if (recorder == null) {
            return;
        }
        recorder.startRecord(speed);
        // The name carries the current time in milliseconds, so each press writes its own file in
        // the temp directory.
        File file = new File(FileUtils.getTempDir(), "segment_" + System.currentTimeMillis() + ".mp4");
        CaptureRecorder.getInstance().startRecording(activity, file, activity.getRotation());
        segmentCount++;
    }

    public void stopSegment(CaptureActivity activity, Runnable onStopped) {
        CaptureRecorder.getInstance().stopWithCallback(activity, onStopped);
    }

    public void deleteSegment(CaptureActivity activity) {
        CameraRecorder recorder = activity.getRecorder();
        // The zero check stops a delete when no clip has been counted.
        if (recorder == null || segmentCount == 0) {
            return;
        }
        recorder.deleteLastClip();
        segmentCount--;
    }

    public void onRecordStart(CaptureActivity activity, float speed) {
        startSegment(activity, speed);
    }

    public void onRecordStop(CaptureActivity activity, Runnable onStopped) {
        stopSegment(activity, onStopped);
    }

    public boolean hasSegments() {
        return segmentCount > 0;
    }

    public void clear() {
        segmentCount = 0;
    }
}
