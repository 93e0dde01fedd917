/*
 * Controls a short video recording on the capture screen. start() begins a take through
 * onCaptureStart, which logs analytics, marks a pending capture, disables the capture button and
 * starts a segment. onTick shows the elapsed time and stops the take at 15 seconds. onCaptureStop
 * goes through finishRecording, which clears the pending flag and hands a DeferredCapture to
 * SegmentManager. processCapture then either compiles the clip straight into a saved video file or
 * opens the preview fragment with the current camera settings. The pendingCapture flag keeps one
 * stop for each start.
 */
package com.belbenia.old.white.happy.module.capture2.control;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.butterflies.shopping.util.StorageUtils;
import com.butterflies.shopping.util.ToastUtils;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.FileUtils;
import com.belbenia.old.white.happy.common.utils.LoadingDialogs;
import com.belbenia.old.white.happy.common.utils.MediaScanner;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.SegmentManager;
import com.belbenia.old.white.happy.module.capture2.fragment.PreviewVideoFragment;
import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.BeautyPanel;
import com.belbenia.old.white.happy.module.capture2.view.category.CaptureCategoryView;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.ralrilor.app.common.av.base.MediaFileInfo;
import com.sweet.foryou.camera.R;

import app.recorder.CameraRecorder;
import app.recorder.CameraSizes;
import app.recorder.PreviewRecorder;
import app.recorder.callback.RecordingCallback;

import java.io.File;

/**
 * 视频录制控制器
 */
public class VideoRecorder extends TimedCaptureController {

    /**
     * Set in onCaptureStart and cleared in finishRecording; while false, finishRecording does
     * nothing after the base stop call.
     */
    private boolean pendingCapture;

    public VideoRecorder(CaptureHost host) {
        super(host);
    }

    CaptureHost getHost() {
        return host;
    }

    /**
     * With auto-save on, the clip is watermarked and compiled into a new video file. Otherwise the
     * preview fragment is shown. If finish is true, host.onFinish() runs after the auto-save
     * compile succeeds or fails.
     */
    final void processCapture(final MediaFileInfo info, final boolean finish) {
        if (BeautyPrefs.autoSave) {
            final CameraRecorder recorder = host.getRecorder();
            if (recorder == null) {
                return;
            }
            recorder.startCapture();
            final ProgressDialog dialog = LoadingDialogs.createRotatingDialog(host.getCaptureActivity(), true);
            int ratio = host.getCameraRatio();
            final String dstPath = FileUtils.getVideoPath();
            int[] videoSize = CameraSizes.getPreviewSize(ratio);
            PreviewRecorder previewRecorder = new PreviewRecorder(host.getCaptureActivity());
            previewRecorder.load(info);

            // The watermark is added to the preview recorder before compile, so it is part of the
            // saved file.
            PreviewVideoFragment.applyWatermark(previewRecorder, host.getCameraRatio());

            // The output size comes from the preview size for the current camera ratio.
            previewRecorder.compile(videoSize[0], videoSize[1], dstPath, true, new RecordingCallback() {
                @Override
                public void onError(int errorCode, String message) {
                    // On error the same cleanup as on success runs. Capture is re-enabled, the
                    // last clip and the segments are dropped, both source files are deleted and
                    // the dialog is closed.
                    ToastUtils.show(host.getCaptureActivity().getResources().getString(R.string.save_video_error));
                    host.setCaptureEnabled(true);
                    host.getRecorder().deleteLastClip();
                    host.getCaptureActivity().discardSegments();
                    StorageUtils.deleteFile(info.getPaths()[0]);
                    StorageUtils.deleteFile(info.getPath());
                    dialog.dismiss();
                    if (finish) {
                        host.onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    // The saved file is prepared and scanned so it shows up in the media store
                    // before the success toast appears.
                    File videoFile = new File(dstPath);
                    MediaScanner.prepareFile(videoFile);
                    MediaScanner.scanFile(host.getCaptureActivity(), videoFile);
                    ConfirmDialog.showToastCenter(host.getCaptureActivity(), host.getCaptureActivity().getString(R.string.snakebar_save));
                    host.setCaptureEnabled(true);
                    host.getRecorder().deleteLastClip();
                    host.getCaptureActivity().discardSegments();
                    StorageUtils.deleteFile(info.getPaths()[0]);
                    StorageUtils.deleteFile(info.getPath());
                    dialog.dismiss();
                    if (finish) {
                        host.onFinish();
                    }
                }

                @Override
                public void onProgress(float progress) {

                }
            });
        } else {
            Bundle args = new Bundle();
            args.putBoolean("start_activity_from_capture", true);
            // The fragment is looked up by its tag first, so repeated captures reuse one fragment
            // and do not add copies.
            PreviewVideoFragment fragment = (PreviewVideoFragment)
                    host.getCaptureActivity().getSupportFragmentManager().findFragmentByTag("ShortVideoController");
            if (fragment == null) {
                fragment = new PreviewVideoFragment();
                host.getCaptureActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fl_fragment_preview_container, fragment, "ShortVideoController")
                        .commitAllowingStateLoss();
            }

            // The surface's window position and size are passed along with the camera, filter,
            // effect and beauty settings.
            int[] displayLoc = new int[2];
            host.getSurfaceView().getLocationInWindow(displayLoc);
            fragment.setupArguments(info, host.getCameraRatio(), host.getSurfaceView().getWidth(),
                    host.getSurfaceView().getHeight(), displayLoc, 1,
                    host.getFilterPanel().getCurFilterId(),
                    host.getCaptureActivity().getFaceUPropView().getCurEffectId(),
                    host.getBeautyPanel(),
                    String.valueOf(host.getBeautyLevel()),
                    host.isMirrored(),
                    host.getCameraFacing() != 1,
                    host.getDurationSeconds(),
                    host.isEffectEnabled(),
                    host.getRotation(),
                    host.getPreviewContainer().getWidth(),
                    host.getPreviewContainer().getHeight());

            host.setPreviewFragment(fragment);
            // Capture is re-enabled after 300 ms, but only if the activity is still alive.
            host.getCategoryView().postDelayed(() -> {
                if (!MediaUtils.isActivityGone(host.getCaptureActivity()))
                    host.setCaptureEnabled(true);
            }, 300);
            host.getCategoryView().updateDuration(0);
            host.resetUi();
            if (!host.isStyleMode()) {
                // Outside style mode the host is marked busy after the same 300 ms delay.
                new Handler().postDelayed(() -> host.setBusy(true), 300);
            }
        }
    }

    /**
     * The base stop always runs first. The rest is skipped when the host is null, the activity is
     * gone or no capture is pending, so a second stop after one take does nothing.
     */
    public void finishRecording(boolean finish) {
        super.onCaptureStop();
        if (host != null && !MediaUtils.isActivityGone(host.getCaptureActivity())) {
            if (!pendingCapture) {
                return;
            }
            if (!host.isStyleMode()) {
                AnalyticsLogger.getInstance().sendEvent("photo_tap_capture_button", host.getCaptureActivity().getCaptureSource());
            }
            pendingCapture = false;
            // Moves the category view to state 2, the same value start() passes to onCaptureStart.
            host.getCategoryView().setCaptureState(2);
            CameraRecorder recorder = host.getRecorder();
            if (recorder != null && host.getCaptureActivity() != null) {
                // The finish flag travels inside the DeferredCapture handed to SegmentManager.
                SegmentManager.getInstance().onRecordStop(host.getCaptureActivity(),
                        new DeferredCapture(this, recorder, finish));
            }
        }
    }

    @Override
    public void onCaptureStart(int state) {
        super.onCaptureStart(state);
        host.resetProgress();
        if (!host.isStyleMode()) {
            // Regular mode logs the full camera setup. Style mode logs only the style id and
            // progress, or "unknown" and 0 when there is no beauty panel.
            AnalyticsLogger.getInstance().logCameraCapture("music_video_click_capture", host.getFilterPanel().getCurFilterId(), host.getPropView().getCurEffectId(), host.getBeautyPanel(), String.valueOf(host.getBeautyLevel()), String.valueOf(host.getCameraRatio()), host.isMirrored(), host.getCameraFacing() != 1, host.getDurationSeconds(), host.isEffectEnabled());
        } else {
            BeautyPanel beautyPanel = host.getBeautyPanel();
            if (beautyPanel != null) {
                AnalyticsLogger.getInstance().logStyleVideoItemCapture(beautyPanel.getCurStyleId(), beautyPanel.getCurStyleProgress());
            } else {
                AnalyticsLogger.getInstance().logStyleVideoItemCapture("unknown", 0);
            }
        }
        // Capture stays disabled until processCapture turns it back on.
        pendingCapture = true;
        host.setCaptureEnabled(false);
        host.getCategoryView().updateDuration(0);

        if (host.getRecorder() != null) {
            // The segment starts with the second entry of speedOptions, and only when a recorder
            // exists.
            SegmentManager.getInstance().onRecordStart(host.getCaptureActivity(), speedOptions[1]);
        }
    }

    @Override
    public void onCaptureStop() {
        finishRecording(false);
    }

    @Override
    protected void onTick(long millis) {
        // Time is counted only while the recording state is 3 or 1.
        CaptureCategoryView categoryView = host.getCategoryView();
        if (categoryView != null &&
                (categoryView.getRecordVideoState() == 3
                        || categoryView.getRecordVideoState() == 1)) {
            // For example, millis 15000 gives 15.0 seconds, which reaches the limit and stops the
            // take.
            float recordSeconds = millis / 1000.0f;
            categoryView.updateDuration(recordSeconds);
            if (recordSeconds >= 15.0f) {
                // The stop runs through finishRecording(false), so the take is processed without
                // finishing the screen.
                onCaptureStop();
                ToastUtils.show(host.getCaptureActivity().getResources().getString(R.string.record_success));
            }
        }
    }

    @Override
    public void start() {
        // Every start uses capture state 2.
        onCaptureStart(2);
    }
}
