/*
 * Takes a still photo from the camera preview. startCapture plays the default sound, logs one
 * analytics event chosen by mode, and asks MediaUtils.retryCaptureFrame for a frame sized to the
 * current camera ratio. It passes a CaptureCallback carrying this controller, the watermark and
 * the host bitmap. The frame then flows through ProcessBitmapTask, which reads savedPath from
 * here, and ends in showPreview or an auto-save. The SoundPlayer is created in the constructor and
 * released in onReset.
 */
package com.belbenia.old.white.happy.module.capture2.control;

import android.graphics.Bitmap;
import android.os.Handler;

import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.FileUtils;
import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.belbenia.old.white.happy.module.capture2.control.base.CapturePresenterBase;
import com.belbenia.old.white.happy.module.capture2.fragment.PreviewPictureFragment;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.BeautyPanel;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.SoundPlayer;
import com.belbenia.old.white.happy.module.utils.WatermarkUtils;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;

import app.recorder.CameraSizes;

import java.util.ArrayList;

/**
 * Controller for Photo Capture
 */
public class PhotoCaptureController extends CapturePresenterBase {
    /**
     * Cleared at the start of every capture.
     */
    protected ArrayList<Long> timestamps;
    protected SoundPlayer helper;
    /**
     * Output path alias fetched anew for each capture. ProcessBitmapTask reads it when applying
     * the watermark.
     */
    protected String savedPath;

    public PhotoCaptureController(CaptureHost host) {
        super(host);
        timestamps = new ArrayList<>();
        // Loaded once with the capture activity; startCapture plays it and onReset releases it.
        SoundPlayer soundPlayer = new SoundPlayer(1, 3);
        soundPlayer.loadDefaultSound(host.getCaptureActivity());
        helper = soundPlayer;
    }

    /**
     * Reuses the fragment tagged "PreviewCaptureFragment" or creates one without adding it;
     * setPreviewFragment hands it to the host. Category is 1 normally and 2 in music mode, where
     * the style id and progress are also passed when a style panel exists.
     */
    final void showPreview(Bitmap b) {
        PreviewPictureFragment fragment = (PreviewPictureFragment) this.host.getCaptureActivity()
                .getSupportFragmentManager().findFragmentByTag("PreviewCaptureFragment");
        if (fragment == null) {
            fragment = new PreviewPictureFragment();
        }

        int[] location = new int[2];
        this.host.getSurfaceView().getLocationInWindow(location);
        int category = 1;
        if (this.host.isMusicMode()) {
            category = 2;
            BeautyPanel panel = this.host.getStyleView();
            if (panel != null) {
                fragment.setStyle(panel.getCurStyleId(), panel.getCurStyleProgress());
            }
        }

        // The watermark flag is set only when a watermark exists and its styleId is 9.
        boolean watermark = this.host.getWatermark() != null && this.host.getWatermark().styleId == 9;
        fragment.setPreviewData(
                b, this.host.getCameraRatio(),
                this.host.getSurfaceView().getWidth(),
                location, this.host.getRotation(),
                category, watermark);
        this.host.setPreviewFragment(fragment);
    }

    @Override
    public void onReset() {
        // Releases the sound player before the base reset runs.
        helper.release();
        super.onReset();
    }

    public void startCapture(int mode, boolean inStyleMode) {
        timestamps.clear();
        savedPath = FileUtils.getVideoPathAlias();

        // When the beauty level is 3, the host is locked for the capture and unlocked 300 ms after
        // the frame request.
        boolean hasGuide = this.host.getBeautyLevel() == 3;
        if (hasGuide) {
            this.host.setLocked(true);
        }

        this.host.setPaused(true);
        helper.playDefault();
        final WatermarkBean watermarkBean = this.host.getWatermark();
        // Exactly one event is sent, checked in this order: style mode, then locked, then a
        // watermark whose styleId is not -1, then the default button event. Because the lock is
        // set just above, a beauty level of 3 outside style mode logs the guide event.
        if (inStyleMode) {
            AnalyticsLogger.getInstance().sendEvent("click_pic_style", this.host.getCaptureActivity().getCaptureEventBundle());
        } else if (this.host.isLocked()) {
            AnalyticsLogger.getInstance().sendEvent("click_pic_guide", this.host.getCaptureActivity().getCaptureEventBundle());
        } else if (watermarkBean != null && watermarkBean.styleId != -1) {
            String watermarkId = WatermarkUtils.getWatermarkId(watermarkBean.styleId);
            AnalyticsLogger.getInstance().logWaterModeCapture(watermarkId);
        } else {
            AnalyticsLogger.getInstance().sendEvent("music_click_capture_button", this.host.getCaptureActivity().getCaptureEventBundle());
        }

        Bitmap base = this.host.getBitmap();
        // applyAspectRatio adjusts the preview size array in place before its two values are used
        // as width and height.
        int[] size = CameraSizes.getPreviewSize(this.host.getCameraRatio());
        MediaUtils.applyAspectRatio(size, this.host.getCameraRatio());
        // Mode 2 passes 1 to retryCaptureFrame; every other mode passes 3.
        int num = mode == 2 ? 1 : 3;
        final Bitmap b = base;
        // new Handler() binds to the looper of the thread calling startCapture.
        MediaUtils.retryCaptureFrame(this.host, size[0], size[1], num, System.currentTimeMillis(), null, -1.0,
                new CaptureCallback(this, watermarkBean, b, inStyleMode), new Handler());
        if (hasGuide) {
            new Handler().postDelayed(() -> {
                host.setLocked(false);
            }, 300L);
        }
    }
}
