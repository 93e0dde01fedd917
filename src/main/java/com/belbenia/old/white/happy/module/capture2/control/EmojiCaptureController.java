/*
 * Records one short clip and, once the recorder reports the saved file, opens it in the emoji
 * editor fragment. start() begins the tick loop through TimedCaptureController, seeds durations
 * with one entry and starts recording at speedOptions[1]. onTick then overwrites that entry with
 * the elapsed time, so the category view can draw progress. onCaptureStop either mutes and
 * re-enables capture while the host still reports recording, or calls finishCapture. finishCapture
 * stops the recorder and installs a listener that drops missing or too-short files and otherwise
 * logs analytics and opens the editor.
 */
package com.belbenia.old.white.happy.module.capture2.control;

import android.text.TextUtils;

import com.butterflies.shopping.util.FileUtils;
import com.ralrilor.app.common.av.base.MediaFileInfo;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.belbenia.old.white.happy.module.capture2.fragment.EmojiEditFragment;
import com.belbenia.old.white.happy.module.utils.MediaUtils;

import app.recorder.CameraRecorder;
import app.recorder.CameraSizes;
import app.recorder.callback.CaptureListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Captures a short clip and opens it in the emoji editor.
 */
public class EmojiCaptureController extends TimedCaptureController {
    /**
     * Elapsed time per clip in microseconds (milliseconds times 1000). start() adds the single
     * entry that onTick updates.
     */
    private ArrayList<Long> durations;

    public EmojiCaptureController(CaptureHost host) {
        super(host);
        durations = new ArrayList<>();
    }

    /**
     * Reuses the fragment tagged "EmojiEditFragment" or adds a new one; commitAllowingStateLoss
     * lets the add go through even after state saving. The editor then receives the clip plus the
     * surface geometry, filter, effect, style, mirror and rotation of the preview.
     */
    private void showEmojiEdit(MediaFileInfo fileInfo) {
        EmojiEditFragment fragment = (EmojiEditFragment) this.host
                .getCaptureActivity().getSupportFragmentManager()
                .findFragmentByTag("EmojiEditFragment");
        if (fragment == null) {
            fragment = new EmojiEditFragment();
            this.host.getCaptureActivity().getSupportFragmentManager()
                    .beginTransaction().add(fragment, "EmojiEditFragment")
                    .commitAllowingStateLoss();
        }

        // Window position of the surface, passed along with its width so the editor can line up
        // with the preview.
        int[] location = new int[2];
        this.host.getSurfaceView().getLocationInWindow(location);
        fragment.setupData(
                fileInfo, this.host.getCameraRatio(),
                this.host.getSurfaceView().getWidth(),
                this.host.getCategoryView().getHeight(),
                this.host.getCaptureActivity().getResources().getDisplayMetrics().heightPixels,
                location,
                this.host.getFilterPanel().getCurFilterId(),
                this.host.getPropView().getCurEffectId(),
                this.host.getStyleView(),
                this.host.isMirrored(),
                this.host.getRotation()
        );
        this.host.setPreviewFragment(fragment);
    }

    private void resetControls() {
        host.setBusy(true);
    }

    /**
     * Re-enables capture 300 ms later through the category view's queue, so it always runs after
     * the rest of the current capture callback, including showEmojiEdit.
     */
    private void resumeAfterDelay() {
        host.getCategoryView().postDelayed(() -> {
            host.setCaptureEnabled(true);
            host.setBusy(true);
        }, 300L);
    }
    /**
     * Call order matters: super.onCaptureStop sends a final onTick while durations still holds the
     * entry from start(), and the list is cleared only afterwards.
     */
    public void onCaptureStop() {
        super.onCaptureStop();

        // While the host still reports recording, this only mutes and re-enables capture.
        // Otherwise finishCapture stops the recorder and collects the file.
        if (host.isRecording()) {
            host.setMuted(true);
            host.setCaptureEnabled(true);
            host.setBusy(true);
        } else {
            finishCapture();
        }

        durations.clear();
        host.getCategoryView().showRecordedTimesHidden(durations, false);
        host.getCategoryView().updateRecordIcon();
        host.resetUi();
    }

    /**
     * Replaces the last entry. For example, 1,250 ms elapsed is stored as 1,250,000. The list must
     * already hold an entry, which start() provides.
     */
    protected void onTick(long duration) {
        durations.set(
                durations.size() - 1, duration * 1000L);
        host.getCategoryView().showRecordedTimes(durations, false);
    }

    /**
     * super.start() schedules the first tick 100 ms out, so durations is cleared and reseeded with
     * 0 before any onTick reads it.
     */
    public void start() {
        super.start();
        host.resetProgress();
        host.setCaptureEnabled(false);
        host.getCategoryView().applyRecordState(host.getCategoryView().getRecordVideoState());
        durations.clear();
        durations.add(0L);
        CameraRecorder recorder = host.getRecorder();
        if (recorder != null) {
            // speedOptions[1] is 1.0, the middle of the three speeds.
            recorder.startRecord(speedOptions[1]);
        }
    }

    /**
     * Returns without doing anything when there is no recorder. The capture state is updated
     * before the activity check, and the listener is attached only while the activity is alive.
     */
    public void finishCapture() {
        CameraRecorder recorder = host.getRecorder();
        if (recorder == null) {
            return;
        }
        recorder.stopRecord();
        host.getCategoryView().setCaptureState(4);
        if (MediaUtils.isActivityGone(this.host.getCaptureActivity())) {
            return;
        }
        recorder.setCaptureListener(new CaptureListener() {
            public void onCaptured(MediaFileInfo info) {
                String path = "";
                // Only the first path is used. Null info or an empty path array leaves path empty,
                // which cancels the capture.
                if (info != null && info.getPaths().length > 0) {
                    path = info.getPaths()[0];
                }

                // Missing, deleted or too short recordings are discarded
                boolean cancel = false;
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (!file.exists()) {
                        cancel = true;
                    } else if (CameraSizes.getVideoDurationMs(path) < 500) {
                        FileUtils.deleteFile(file);
                        cancel = true;
                    }
                } else {
                    cancel = true;
                }

                if (cancel) {
                    host.setCaptureEnabled(true);
                } else {
                    // When info has a path, that path is deleted and info is replaced by
                    // MediaUtils.copyConfig's result before it reaches the editor.
                    if (info != null && info.getPath() != null) {
                        FileUtils.deletePath(info.getPath());
                        info = MediaUtils.copyConfig(info);
                    }
                    AnalyticsLogger.getInstance().logGifClickCapture(
                            host.getFilterPanel().getCurFilterId(),
                                    host.getPropView().getCurEffectId(), host.getStyleView(),
                            String.valueOf(host.getDurationSeconds()),
                            host.isMirrored());
                    resumeAfterDelay();
                    showEmojiEdit(info);
                }
            }

            // On failure the controls are reset and capture is re-enabled.
            public void onFailed() {
                resetControls();
                host.setCaptureEnabled(true);
            }
        });
    }
}
