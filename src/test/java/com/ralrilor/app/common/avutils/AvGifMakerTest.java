/*
 * Records a short clip with CameraRecorder into a temporary workspace, converts it to a GIF with
 * AvGifMaker.videoToGif, and decodes the result. Recording and conversion both report through
 * callbacks, so waitFor polls a one-slot array while idling the main looper. The clip is checked
 * for size and an 800 ms duration, and the GIF for a clean decode, a 90-pixel width and at least
 * four frames.
 */
package com.ralrilor.app.common.avutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Size;
import android.view.SurfaceView;

import com.belbenia.old.white.happy.ProcessSingletons;
import com.belbenia.old.white.happy.Phone;
import com.belbenia.old.white.happy.module.gifyou.codec.GifDecoder;
import com.ralrilor.app.common.av.base.MediaFileInfo;
import com.ss.ttvesdk.tools.TTVEUtils;
import com.ss.ttvesdk.tools.WorkspacePaths;

import app.recorder.CameraRecorder;
import app.recorder.callback.CaptureListener;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A clip from the camera (its recorder stand-in writes a real mp4) becomes a GIF through libavutils (ffmpeg). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvGifMakerTest {

    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void waitFor(Object[] result) throws InterruptedException {
        // Polls up to 1500 times at 20 ms, about 30 seconds, idling the main looper on each pass
        // so that posted callbacks run. A slot still null at the end fails the test.
        for (int i = 0; i < 1500 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
    }

    @Test
    public void recordedClipBecomesGifOfSeveralFrames() throws Exception {
        Phone.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // Pointing the workspace at the TemporaryFolder keeps the recorded files inside a folder
        // the rule deletes after the test.
        WorkspacePaths.setWorkspace(tmp.getRoot().getPath());
        CameraRecorder recorder = new CameraRecorder(app, new SurfaceView(app), 1, 1, 2);
        recorder.startRecord(1f);     // starts a clip
        // The 800 ms sleep sets the clip length that the duration check below expects.
        Thread.sleep(800);
        recorder.stopRecord();        // stops it
        MediaFileInfo[] clip = new MediaFileInfo[1];
        recorder.setCaptureListener(new CaptureListener() {
            public void onCaptured(MediaFileInfo info) { clip[0] = info; }
            public void onFailed() { }
        });
        waitFor(clip);
        // The first path of the captured media is the video file that gets converted.
        String video = clip[0].getPaths()[0];
        int[] info = TTVEUtils.getVideoInfo(video);
        // The check reads info[0] and info[1] as positive sizes and info[3] as a duration in ms,
        // within 150 ms of the 800 ms recorded.
        assertTrue(info[0] > 0 && info[1] > 0 && Math.abs(info[3] - 800) < 150);

        File gif = new File(tmp.getRoot(), "out.gif");
        Boolean[] done = new Boolean[1];
        // The output is sized 90 by 160; the callback stores the success flag in done for waitFor.
        AvGifMaker.videoToGif(video, null, 10, new Size(90, 160), gif.getPath(), ok -> done[0] = ok);
        waitFor(done);
        assertTrue(done[0]);
        GifDecoder decoder = new GifDecoder();
        // read returning 0 is the decoder's success code, and width 90 confirms the requested
        // size.
        assertEquals(0, decoder.read(Files.readAllBytes(gif.toPath())));
        assertEquals(90, decoder.getWidth());
        assertTrue(decoder.getFrameCount() >= 4);
    }
}
