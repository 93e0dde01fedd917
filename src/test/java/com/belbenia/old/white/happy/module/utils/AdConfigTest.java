/*
 * Checks that AdConfig.checkFrequency follows the "2&4" caps setting and starts counting again
 * once the stored day mark is two days old.
 */
package com.belbenia.old.white.happy.module.utils;

import com.belbenia.old.white.happy.ProcessSingletons;
import com.belbenia.old.white.happy.common.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }

    /** The result-page interstitial shows on the saves the frequency caps name, counted per day. */
    @Test
    public void interstitialFollowsFrequencyCapsAndRestartsAfterADay() {
        // Idling first lets the startup values land before the caps are set, so they cannot
        // overwrite "2&4".
        ShadowLooper.idleMainLooper(); // the start's remote-config values land first
        AdConfig config = AdConfig.getInstance();
        config.setFrequencyCaps("2&4");
        StringBuilder shown = new StringBuilder();
        // Four saves within one day give "nYnY": only the second and fourth show.
        for (int i = 0; i < 4; i++) {
            shown.append(config.checkFrequency() ? 'Y' : 'n');
        }
        // Moving adFrequencyTime back two days (2 * 86400000 ms) makes the fifth and sixth saves
        // count as the first and second of a new day, so they give "nY".
        PrefsManager.getInstance().putLong("adFrequencyTime", System.currentTimeMillis() - 2 * 86400000L);
        for (int i = 0; i < 2; i++) {
            shown.append(config.checkFrequency() ? 'Y' : 'n');
        }
        assertEquals("nYnYnY", shown.toString());
    }
}
