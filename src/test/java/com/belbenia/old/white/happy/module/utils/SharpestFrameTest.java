/*
 * Checks that MediaUtils.retrySnapshotFrame, asked for three frames, hands the sharpest of them to
 * its FrameCallback. A CameraRecorder subclass serves three prepared checkerboards in turn from
 * takePhoto. A SnapshotHost supplies that recorder and the activity to the retry. The retry runs
 * with a main-looper Handler, so idling the looper lets all three shots finish before the kept
 * frame is compared.
 */
package com.belbenia.old.white.happy.module.utils;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.belbenia.old.white.happy.ProcessSingletons;
import com.belbenia.old.white.happy.module.capture2.control.base.SnapshotHost;

import app.recorder.CameraRecorder;
import app.recorder.callback.FrameCallback;
import app.recorder.callback.PhotoCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A photo asks the camera for 3 frames and keeps the sharpest (libnative-lib's Laplacian variance). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharpestFrameTest {

    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }

    /** a grey checkerboard: the larger the contrast, the sharper (all below the 2000 that ends the retries early) */
    private static Bitmap checkerboard(int contrast) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                // Neighbouring pixels alternate between 128+contrast and 128-contrast. Contrast 5
                // therefore gives greys 133 and 123, the strongest edges of the three boards.
                int grey = 128 + ((x + y) % 2 == 0 ? contrast : -contrast);
                bitmap.setPixel(x, y, Color.rgb(grey, grey, grey));
            }
        }
        return bitmap;
    }

    @Test
    public void sharpestOfThreeFramesIsKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The sharpest board sits in the middle, so keeping the first or the last frame fails the
        // assertion.
        Bitmap[] frames = {checkerboard(2), checkerboard(5), checkerboard(1)};
        CameraRecorder camera = new CameraRecorder(activity, new SurfaceView(activity), 1, 1, 1) {
            // Counts the photos served and indexes into frames, so this recorder can serve at most
            // three.
            int shot;

            @Override
            public void takePhoto(int width, int height, int rotation, boolean isFront, PhotoCallback callback) {
                // Hands the frame straight to the callback rather than capturing from the surface.
                callback.onPhoto(frames[shot++]);
            }
        };
        SnapshotHost host = new SnapshotHost() {
            public CameraRecorder getRecorder() { return camera; }
            public int getCameraRatio() { return 0; }
            public void resetPreview() { }
            public int getRotation() { return 0; }
            public void refresh() { }
            public void showBitmap(Bitmap bitmap) { }
            public Activity getActivity() { return activity; }
        };
        Bitmap[] kept = new Bitmap[1];
        // 64 by 48 matches the boards' size and 3 is the number of frames requested. The other
        // arguments are passed as they stand.
        MediaUtils.retrySnapshotFrame(host, 64, 48, 3, System.currentTimeMillis(), null, -1.0, new FrameCallback() {
            public void onFrame(Bitmap bitmap) { kept[0] = bitmap; }
            public void onResult(int width, int height) { }
        }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame checks identity, so the callback must receive the very bitmap object served
        // as frames[1], not a copy.
        assertSame(frames[1], kept[0]);
    }
}
