package com.belbenia.old.white.happy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.sweet.foryou.camera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start command (README): the host creates MainApplication, then the manifest's launcher activity is launched,
 * it opens the home screen; what is on each screen is printed and saved as target/splash.png and target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    /**
     * Set only when this test started its own servers; resetProcess uses it to know whether to
     * stop them and clear feed.host.
     */
    private StandInServer server;

    @After
    public void resetProcess() {
        // Runs after every test so the singletons built here do not carry over into the next test
        // in the same JVM.
        ProcessSingletons.reset();
        if (server != null) {
            // the ad SDK keeps the address it read (later tests serve on its port); the feed setting goes
            server.stop();
            System.clearProperty("feed.host");
        }
    }

    @Test
    public void appStartsAndShowsLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        System.out.println("Application started: " + app.getClass().getName());
        ProcessSingletons.hostAdsService();
        Phone.setUp();
        // the stand-in feed and ad servers on this machine (README), unless the command names a feed host itself
        if (System.getProperty("feed.host") == null) {
            server = StandInServer.start(new File("stubs/server/data"));
            System.out.println("Stand-in servers: " + server.getHost());
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // With no launcher activity in the manifest the test ends here and passes without checking
        // any screen.
        if (found.isEmpty()) {
            return;
        }
        // Only the first match is launched, loaded by the class name the manifest gives.
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        System.out.println("Launcher activity: " + cls.getName());
        show(activity, "target/splash.png");
        // the splash stays at least a second, then opens the next screen
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Only one started activity is read; if the splash started none within the two seconds of
        // looper time, the next assertion fails.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Next screen: " + home.getClass().getName());
        // the home feed arrives from the server (the request lasts at least 600 ms)
        for (int i = 0; i < 50 && ((RecyclerView) home.findViewById(R.id.rv_main_content)).getAdapter().getItemCount() < 3; i++) {
            // Up to 50 rounds of 100 ms, about 5 s of real time: the sleep gives the network
            // thread time, the idle delivers what it posted to the main looper.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Read again after the loop, so a feed that never reached 3 items fails on the count
        // below.
        int rows = ((RecyclerView) home.findViewById(R.id.rv_main_content)).getAdapter().getItemCount();
        show(home, "target/screen.png");
        // header, 2 banner rows, 2 scene rows, footer
        assertEquals(6, rows);
        // a tap on the capture button opens the camera (storage and SDK checked, no "Initialization failed")
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.ll_main_capture).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        // The click may start the camera only after its checks finish, so this polls the same way,
        // for up to about 5 s.
        for (int i = 0; i < 50 && camera == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            camera = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, camera).setup().get();
        assertFalse(home.isFinishing() || capture.isFinishing());
    }

    /**
     * Lays the window out at a fixed 1080x1920 frame, prints its visible view tree and writes it
     * as a PNG; the folder in path must already exist or FileOutputStream throws.
     */
    private static void show(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Exact specs force 1080x1920 whatever the content asks for; without measure and layout
        // the decor has no size and draws nothing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        print(decor, "");
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }

    /**
     * One line per visible view, two spaces deeper per level; a view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews (and subclasses such as buttons) print their text, in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
