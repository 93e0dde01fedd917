/*
 * Tests how SplashActivity routes its launch intent. A plain launch reaches MainActivity after a
 * worker-scheduled delay, and push extras become a HomeCardConfig. An intent brought to the front
 * just closes, and an image-capture request goes to the capture screen. After each test, three
 * static singleton fields are set back to null by reflection.
 */
package com.belbenia.old.white.happy.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.belbenia.old.white.happy.common.bean.bannerBean.HomeCardConfig;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.utils.AdConfig;
import com.liulishuo.okdownload.OkDownload;

import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @After
    public void resetProcessSingletons() {
        // Nulling these static fields means the next test builds new instances instead of reusing
        // this test's.
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AdConfig.class, "instance", null);
    }

    /** Splash schedules the next screen from a worker thread, at least 1 s after it opened. */
    private static Intent nextStarted(SplashActivity splash) throws InterruptedException {
        // Up to 100 rounds. Each sleeps 20 ms of real time so the worker thread can post, then
        // advances the main looper 1100 ms, past the 1 s minimum. Returns null if nothing started,
        // after about 2 s.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void launcherGoesOnToHome() throws Exception {
        // The full setup lifecycle runs here, and the next screen appears only through
        // nextStarted's polling.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromSplashActivity", false));
        assertTrue(splash.isFinishing());
        // The guide-page preference must be true after a normal launch.
        assertTrue(PrefsManager.getInstance().getBoolean("key_show_guide_page", false));
    }

    @Test
    public void pushDeepLinkOpensHomeWithCardConfig() {
        Intent push = new Intent(Intent.ACTION_MAIN)
                .putExtra("clickAction", "home_action_filter").putExtra("cameraCategory", "1")
                .putExtra("cameraEffectId", "f12").putExtra("cameraRatio", "2").putExtra("cameraType", "0");
        // Only create runs, and the next intent is already recorded without any looper idling.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).create().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        HomeCardConfig config = (HomeCardConfig) next.getSerializableExtra("homeCardConfig");
        assertEquals("home_action_filter", config.clickAction);
        assertEquals("f12", config.cameraEffectId);
        // The extras arrive as the strings "1", "2" and "0" and must come out as ints in the
        // config.
        assertEquals(1, config.cameraCategory);
        assertEquals(2, config.cameraRatio);
        assertEquals(0, config.cameraType);
        assertTrue(splash.isFinishing());
    }

    // A push card that names only its action crashed the app at launch instead of opening home
    @Test
    public void pushWithOnlyClickActionOpensHomeWithDefaults() {
        // Only clickAction is given; the camera fields are expected to default to 0.
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("clickAction", "home_action_filter");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).create().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeCardConfig config = (HomeCardConfig) next.getSerializableExtra("homeCardConfig");
        assertEquals("home_action_filter", config.clickAction);
        assertEquals(0, config.cameraType);
        assertEquals(0, config.cameraRatio);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void broughtToFrontJustCloses() {
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash finishes at create and starts nothing.
        Intent again = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, again).create().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void cameraRequestFromAnotherAppGoesToCapture() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, capture).create().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The capture activity is matched by its class name string, and the IMAGE_CAPTURE action
        // is passed through unchanged.
        assertEquals("com.belbenia.old.white.happy.module.capture2.CaptureActivity", next.getComponent().getClassName());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.getAction());
        assertTrue(splash.isFinishing());
    }
}
