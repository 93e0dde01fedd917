/*
 * Robolectric test that checks, through the lines ShadowLog captures, how
 * Logger.LogWriter.writeChunked splits long text into log lines.
 */
package com.renrafen.exercises.core;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }

    /** the SDK's log lines reach android.util.Log: long content in 2048-character lines, in order, at the given level */
    @Test
    public void longContentIsWrittenInChunksAtItsLevel() {
        StringBuilder content = new StringBuilder();
        // Builds "0,1,2,..." until it reaches at least 5000 characters. Each step adds at most
        // five, so the length stays below 6144 and splits into 2048, 2048 and the rest (over 900):
        // three lines.
        for (int i = 0; content.length() < 5000; i++) {
            content.append(i).append(',');
        }
        Logger.LogWriter.writeChunked(Log.WARN, "NoxTest", content.toString());
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("NoxTest");
        assertEquals(3, lines.size());
        assertEquals(2048, lines.get(0).msg.length());
        assertEquals(Log.WARN, lines.get(2).type);
        // Joining the three lines back shows that no character is lost, duplicated or reordered at
        // a chunk boundary.
        assertEquals(content.toString(), lines.get(0).msg + lines.get(1).msg + lines.get(2).msg);
    }
}
