/*
 * Tests PhotoResultActivity, which the manifest places in a process named with an :ads suffix.
 * setUp runs Phone.setUp and MemberPayActivityTest.linkAdsProcess; tearDown stops the server only
 * if one was started, then resets the singletons. openResult goes through
 * PhotoResultActivity.start and builds the screen from the intent recorded on the starting
 * activity. One test checks the pre-fetched banner and its click report; the other checks that the
 * Home button finishes the result screen and the editor and that MainActivity is started.
 */
package com.belbenia.old.white.happy.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belbenia.old.white.happy.Phone;
import com.belbenia.old.white.happy.ProcessSingletons;
import com.belbenia.old.white.happy.common.ad.AdManager;
import com.belbenia.old.white.happy.common.ad.service.NoxAdsInitActivity;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.module.edit.MediaMakerActivity;
import com.belbenia.old.white.happy.module.main.MainActivity;
import com.belbenia.old.white.happy.module.pay.MemberPayActivityTest;
import com.google.android.gms.ads.AdView;
import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.NoxmobiShowTest;
import com.sweet.foryou.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The result screen, which runs in the :ads process: its banner from the pre-fetch, and the user's choice sent to the main process. */
@RunWith(RobolectricTestRunner.class)
public class PhotoResultActivityTest {

    /**
     * Only the banner test assigns this, so it is null in the other test.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        MemberPayActivityTest.linkAdsProcess();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.shutdown();
        }
        ProcessSingletons.reset();
    }

    private static PhotoResultActivity openResult(Activity from, int type, String path) {
        // The last argument is true only for type 0.
        PhotoResultActivity.start(from, type, path, "image/*", false, null, false, type == 0);
        return Robolectric.buildActivity(PhotoResultActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void bannerOfThePrefetchFillsTheResultScreenAndReportsItsClick() throws Exception {
        server = NoxmobiShowTest.startSspServer();
        // The wait below needs an available banner source after this activity is set up.
        Robolectric.buildActivity(NoxAdsInitActivity.class).setup();
        NoxmobiShowTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Noxmobi.getInstance().hasAvailableAdSource(AdManager.BANNER_PLACEMENT_ID);
            }
        });
        PhotoResultActivity page = openResult(Robolectric.buildActivity(Activity.class).setup().get(), 0, "/sdcard/a.jpg");
        shadowOf(Looper.getMainLooper()).idle();
        // ad_bottom_bg must be gone once the banner is filled.
        assertEquals(View.GONE, page.findViewById(R.id.ad_bottom_bg).getVisibility());
        View adView = find((ViewGroup) page.findViewById(R.id.photo_result_ad_view));
        adView.performClick();
        RecordedRequest request;
        // Each takeRequest waits up to 10 s. Requests are skipped until one whose path ends with
        // actionType=3003; a timeout yields null, which ends the loop and fails the assertion.
        do {
            request = server.takeRequest(10, TimeUnit.SECONDS);
        } while (request != null && !request.getPath().endsWith("actionType=3003"));
        assertTrue(request != null);
    }

    /** the network's banner view in the result screen's banner */
    private static View find(ViewGroup group) {
        // Depth-first search in child order that returns the first AdView found, or null if there
        // is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof AdView ? child : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeOfTheResultScreenReachesTheEditorThroughTheAdProcessLink() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "edit.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64x64 JPEG on external storage gives the editor a file it can open.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.setLastClickTime(0);
        ActivityNavigator.startMediaMaker(home, null, 0, photo.getPath(), false);
        // the editor opened the result screen over itself: it is created and stopped
        MediaMakerActivity editor = Robolectric.buildActivity(MediaMakerActivity.class, shadowOf(home).getNextStartedActivity()).create().start().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Type 1 passes false as start's last argument.
        PhotoResultActivity page = openResult(editor, 1, photo.getPath());
        page.findViewById(R.id.photo_result_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertTrue(editor.isFinishing());
        // The result screen's component is declared in the :ads process.
        assertTrue(page.getPackageManager().getActivityInfo(page.getComponentName(), 0).processName.endsWith(":ads"));
        Intent started;
        // Drains the application's started intents until one targets MainActivity; null means none
        // was started.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && !MainActivity.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started != null);
    }
}
