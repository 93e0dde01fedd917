/*
 * Runs CameraRecorder and PreviewRecorder under Robolectric in a temporary workspace. The main
 * test records a short clip and waits for the capture listener, then checks the file, loads it
 * into a preview and compiles an mp4. Two smaller tests cover loading an empty clip file and the
 * failure reported when no clip was recorded. The process singletons are reset after each test.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceView;

import com.ralrilor.app.common.av.base.MediaFileInfo;
import com.ss.ttvesdk.tools.WorkspacePaths;

import app.recorder.callback.CaptureListener;
import app.recorder.callback.RecordingCallback;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// the media engine needs no app start-up, so a plain Application hosts it
@RunWith(RobolectricTestRunner.class)
public class CameraRecorderTest {

    /**
     * Clears the app-wide singletons so the next test starts the way a new process would.
     */
    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * JUnit makes a new instance for each test method, so captured starts null and failures starts
     * at 0 in every test.
     */
    private MediaFileInfo captured;
    private int failures;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clips and outputs go into the per-test TemporaryFolder, which the rule deletes
        // afterwards.
        WorkspacePaths.setWorkspace(tmp.getRoot().getPath());
    }

    private CameraRecorder newRecorder() {
        return new CameraRecorder(app, new SurfaceView(app), 1, 1, 1);
    }

    /**
     * Sets the listener, then polls up to 100 times, about 20 ms each. On each pass it idles the
     * main looper so that posted callbacks run. It stops at the first captured clip or the first
     * failure, and returns silently on timeout.
     */
    private void join(CameraRecorder recorder) throws InterruptedException {
        recorder.setCaptureListener(new CaptureListener() {
            @Override
            public void onCaptured(MediaFileInfo info) {
                captured = info;
            }

            @Override
            public void onFailed() {
                failures++;
            }
        });
        for (int i = 0; i < 100 && captured == null && failures == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recordedClipIsJoinedAndExported() throws Exception {
        CameraRecorder recorder = newRecorder();
        // The recording lasts about 30 ms before stopRecord.
        recorder.startRecord(1f);     // starts a clip
        Thread.sleep(30);
        recorder.stopRecord();        // stops it
        join(recorder);

        assertNotNull(captured);
        String video = captured.getPaths()[0];
        assertTrue(new File(video).exists());
        assertTrue(CameraSizes.getVideoDurationMs(video) >= 0);

        // A one-element array lets the anonymous callback set a flag that the test reads
        // afterwards.
        final boolean[] done = new boolean[1];
        PreviewRecorder preview = new PreviewRecorder(app);
        // The test expects load to return 0 for a captured clip.
        assertEquals(0, preview.load(captured));
        File out = new File(tmp.getRoot(), "out.mp4");
        preview.compile(720, 1280, out.getPath(), true, new RecordingCallback() {
            @Override
            public void onFinish() {
                done[0] = true;
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // This is checked right after compile returns, so onFinish must already have run by then.
        assertTrue(done[0]);
        assertTrue(out.exists());
    }

    // previewing an empty clip file crashed the preview page instead of opening it
    @Test
    public void previewOfAnEmptyClipLoads() throws Exception {
        File clip = tmp.newFile("empty.mp4");
        // The clip's path is passed as its only label.
        MediaFileInfo info = new MediaFileInfo.Builder().setLabels(new String[]{clip.getPath()}).build();
        assertEquals(0, new PreviewRecorder(app).load(info));
    }

    @Test
    public void joiningWithoutAClipFails() throws Exception {
        join(newRecorder());
        // Exactly one failure is expected when no clip exists.
        assertEquals(1, failures);
    }
}
