/*
 * Takes a still photo from the camera preview, plays a shutter sound and shows the watermarked
 * result on the host. takeSnapshot resets the preview and picks a temp output path, then asks
 * MediaUtils for frames. Each frame is copied and watermarked on a background task, and the result
 * goes to the host on success. A missing frame or the end of capture refreshes the host on the UI
 * thread. The sound player is created in the constructor and must be freed through release().
 */
package com.belbenia.old.white.happy.module.capture2.control;

import android.graphics.Bitmap;
import android.os.Handler;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.ToastUtils;
import com.belbenia.old.white.happy.common.utils.FileUtils;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.control.base.SnapshotHost;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.SoundPlayer;
import com.sweet.foryou.camera.R;

import app.recorder.CameraSizes;
import app.recorder.callback.FrameCallback;

import java.util.ArrayList;

public class PhotoCapture {

    /**
     * Cleared at the start of every snapshot.
     */
    protected ArrayList<Long> frameTimes = new ArrayList<>();
    private SnapshotHost host;
    /**
     * Created and loaded once in the constructor and freed only by release().
     */
    protected SoundPlayer limiter;
    protected String outputPath;

    public PhotoCapture(SnapshotHost host) {
        this.host = host;
        SoundPlayer lim = new SoundPlayer(1, 3);
        lim.loadDefaultSound(host.getActivity());
        limiter = lim;
    }

    private void saveBitmap(Bitmap bitmap) {
        host.showBitmap(bitmap);
    }

    public void release() {
        limiter.release();
    }

    /**
     * captureState 2 asks for a single frame; any other value asks for three.
     */
    public void takeSnapshot(int captureState) {
        frameTimes.clear();
        // Stored in a field because the background watermark task reads it after this method
        // returns.
        outputPath = FileUtils.getTempDir();
        host.resetPreview();
        limiter.playDefault();

        int[] pictureSize = CameraSizes.getPictureSize(host.getCameraRatio());
        int numFrames = 3;
        if (captureState == 2) {
            numFrames = 1;
        }

        MediaUtils.retrySnapshotFrame(host, pictureSize[0], pictureSize[1], numFrames,
                System.currentTimeMillis(), null, -1.0, new FrameCallback() {

                    @Override
                    public void onFrame(final Bitmap bitmap) {
                        // A null frame is handled as the end of capture: onResult(0, 0) refreshes
                        // the host.
                        if (bitmap != null) {
                            AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Bitmap>() {
                                @Override
                                public Bitmap doInBackground() {
                                    // The frame is copied into a mutable ARGB_8888 bitmap before
                                    // the watermark is drawn, so the bitmap handed to onFrame is
                                    // not changed.
                                    Bitmap appendBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    return MediaUtils.addWatermark(host.getActivity(),
                                            outputPath,
                                            appendBmp,
                                            host.getRotation(), !BeautyPrefs.autoSave);
                                }

                                @Override
                                public void onSuccess(Bitmap result) {
                                    // The task may finish after the screen has closed, so the
                                    // result is dropped if the activity is gone.
                                    if (host == null || MediaUtils.isActivityGone(host.getActivity())) {
                                        return;
                                    }
                                    if (result != null && !result.isRecycled()) {
                                        saveBitmap(result);
                                    } else {
                                        // A null or already recycled result shows a save-failure
                                        // toast instead of the image.
                                        ToastUtils.show(R.string.save_image_failure);
                                    }
                                }
                            });
                        } else {
                            onResult(0, 0);
                        }
                    }

                    @Override
                    public void onResult(int code, int errCode) {
                        if (host == null || MediaUtils.isActivityGone(host.getActivity())) {
                            return;
                        }
                        // Callbacks may arrive off the main thread, so the refresh is posted to
                        // the UI thread.
                        host.getActivity().runOnUiThread(() -> host.refresh());
                    }
                }, new Handler());
    }
}
