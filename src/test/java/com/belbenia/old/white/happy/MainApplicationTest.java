/*
 * Checks MainApplication start-up under Robolectric. A main-process start sets the download call
 * timeout, the version code, a first-open time saved in prefs, a region-based beauty preset, and
 * later the Remote Config defaults, which change region and presets. A Korean locale gets the
 * medium preset. An application started in the ":ads" process skips main-process setup. The
 * OkDownload, PrefsManager and AdConfig singletons are cleared after each test.
 */
package com.belbenia.old.white.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.utils.AdConfig;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /** The app's singletons outlive Robolectric's per-test application: a real process starts once. */
    @After
    public void resetProcessSingletons() {
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AdConfig.class, "instance", null);
    }

    /**
     * Polls up to 250 times, about 20 ms each, idling the main looper until the pref equals the
     * expected value. It returns silently on timeout, so the assertions that follow report the
     * failure.
     */
    static void waitFor(String key, String expected) throws InterruptedException {
        for (int i = 0; i < 250 && !expected.equals(PrefsManager.getInstance().getString(key)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mainProcessStartWiresDownloadsPrefsRegionAndRemoteConfig() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getInstance());
        DownloadOkHttp3Connection.Factory factory = (DownloadOkHttp3Connection.Factory) OkDownload.with().connectionFactory();
        // 100_000 ms is a 100-second call timeout on the OkHttp client behind downloads.
        assertEquals(100_000, factory.builder().build().callTimeoutMillis());
        assertEquals("83", AppConfig.versionCode);
        assertTrue(AppConfig.firstOpenTime > 0);
        // The first-open time is persisted under "key_first_open_time_1", and the in-memory value
        // must match it.
        assertEquals(AppConfig.firstOpenTime, PrefsManager.getInstance().getLong("key_first_open_time_1", 0L));
        // en-US: region "us", which RegionUtils counts with Spain: strong beauty preset
        assertEquals("us", AppConfig.region);
        assertEquals(0.4f, BeautyPrefs.Sharpen.defaultValue, 0f);

        // Remote Config answers with the in-app defaults (R.xml.remote_config_defaults); an empty region is "default"
        waitFor("key_remote_config_region", "default");
        assertEquals("default", AppConfig.region);
        assertTrue(AppConfig.showGpRateDialog);
        assertTrue(AdConfig.getInstance().isResultBannerEnabled());
        // Once the region becomes "default", the Sharpen default drops from 0.4 to 0.
        assertEquals(0f, BeautyPrefs.Sharpen.defaultValue, 0f);
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreanDeviceGetsMediumPreset() {
        // The ko-rKR qualifier gives region "kr", and Whiten then defaults to 0.7.
        assertEquals("kr", AppConfig.region);
        assertEquals(0.7f, BeautyPrefs.Whiten.defaultValue, 0f);
    }

    @Test
    public void adProcessStartTakesTheAdBranch() {
        // Clearing the singleton first lets the last assertion show that this start created no
        // OkDownload instance.
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        ActivityManager.RunningAppProcessInfo ads = new ActivityManager.RunningAppProcessInfo(
                base.getPackageName() + ":ads", Process.myPid(), null);
        // The shadow ActivityManager lists one process, named package plus ":ads", with this pid,
        // so the app finds itself running in that process.
        shadowOf((ActivityManager) base.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(ads));
        // Emptying versionCode beforehand means an empty value afterwards shows that the
        // main-process branch did not run.
        AppConfig.versionCode = "";

        MainApplication adApp = new MainApplication();
        adApp.attachBaseContext(base);
        adApp.onCreate();

        // The instance is set even on the ad branch.
        assertSame(adApp, MainApplication.getInstance());
        assertEquals("", AppConfig.versionCode);
        assertNull(ReflectionHelpers.getStaticField(OkDownload.class, "singleton"));
    }
}
