/*
 * Robolectric tests for the capture screen's custom views: the round record button's segment
 * deletion and quick-tap stop, and the mode strip's change notices. Each test builds its view
 * directly on the application context and hangs a listener on it that records callbacks, either by
 * appending their names to a string or by collecting the chosen items, then asserts on that
 * record. The ads service is hosted before each test, and process singletons are reset after it.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.belbenia.old.white.happy.module.capture2.view.category.CameraProgressListener;
import com.belbenia.old.white.happy.module.capture2.view.category.CameraRoundProgressBar;
import com.belbenia.old.white.happy.module.capture2.view.category.CategoryView;

import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CaptureViewsTest {

    @Before
    public void hostAdsService() {
        ProcessSingletons.hostAdsService();
    }

    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }

    /**
     * One application context from Robolectric, used to build every view in this class.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    // 分段录制：第一次点删除只进入待确认，第二次才删掉最后一段
    @Test
    public void deleteSegmentNeedsConfirm() {
        CameraRoundProgressBar bar = new CameraRoundProgressBar(context, null);
        StringBuilder calls = new StringBuilder();
        // Appends each callback's name in the order it arrives; canStartRecord returns true so
        // nothing blocks recording.
        bar.setCameraProgressListener(new CameraProgressListener() {
            public void onRecordStart() { calls.append("start;"); }
            public void onRecordStop() { calls.append("stop;"); }
            public void onRecordFinish() { calls.append("finish;"); }
            public void onSegmentDeleted() { calls.append("deleted;"); }
            public void onDeletePending() { calls.append("pending;"); }
            public boolean canStartRecord() { return true; }
        });
        // Two segments are loaded so the bar has a last one to remove.
        bar.setSegments(new ArrayList<>(Arrays.asList(2_000_000L, 1_000_000L)), new TextView(context), false);

        // The first tap only flags the rollback and reports onDeletePending; no segment is removed
        // yet.
        bar.onDeleteClick();
        assertTrue(bar.isRollbackPending());
        assertEquals("pending;", calls.toString());

        // The second tap clears the flag and reports onSegmentDeleted once after the pending call.
        bar.onDeleteClick();
        assertFalse(bar.isRollbackPending());
        assertEquals("pending;deleted;", calls.toString());
    }

    // 快速点一下录制键：开始后马上停止，录制要在 200ms 后自动停下并通知，不能一直录着等第二次点击
    @Test
    public void quickTapStillStopsRecording() throws InterruptedException {
        CameraRoundProgressBar bar = new CameraRoundProgressBar(context, null);
        StringBuilder calls = new StringBuilder();
        bar.setCameraProgressListener(new CameraProgressListener() {
            public void onRecordStart() { calls.append("start;"); }
            public void onRecordStop() { calls.append("stop;"); }
            public void onRecordFinish() { }
            public void onSegmentDeleted() { }
            public void onDeletePending() { }
            public boolean canStartRecord() { return true; }
        });
        // Start followed at once by pause stands for a tap too short to hold.
        bar.startRecording();
        bar.pauseRecording();
        Thread.sleep(250); // the bar times the segment by System.currentTimeMillis, which is the real clock here
        // Advances the main looper's clock by 300 ms, so work the bar posted with a delay runs;
        // the sleep above moves the real clock.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(bar.isRecording());
        // Exactly one start and one stop, and onRecordFinish is left empty here so it can't show
        // in the trace.
        assertEquals("start;stop;", calls.toString());
    }

    // 模式条：切到新模式通知一次，重复选中同一模式不再通知
    @Test
    public void categoryChangeNotifiesOnce() {
        CategoryView view = new CategoryView(context);
        ArrayList<Integer> changes = new ArrayList<>();
        view.setItemChangeListener(new CategoryView.ItemChangeListener() {
            public void onItemChanged(int which) { changes.add(which); }
            public void onScrollStart() { }
        });
        view.setCurrentItem(1);
        // Choosing item 1 again is the duplicate that must not add a second entry.
        view.setCurrentItem(1);
        view.setCurrentItem(2);
        assertEquals(Arrays.asList(1, 2), changes);
    }
}
