/*
 * Drives the GIF face-swap screens by taps under Robolectric. setUp starts a MockWebServer that
 * serves zip packs from stubs/server/data and points the feed.host system property at it; tearDown
 * undoes this. Each test opens GifyouActivity the way the home tile does. It then waits for worker
 * output with waitFor, which polls while advancing the main looper. Produced GIFs are decoded with
 * GifDecoder to count frames or compare pixels. tap lays the window out as a 1080x1920 screen
 * before touching a view, and tests in native graphics mode call photoWithFace before opening any
 * screen.
 */
package com.belbenia.old.white.happy.module.gifyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.module.edit.EditorFlowTest;
import com.belbenia.old.white.happy.Phone;
import com.belbenia.old.white.happy.ProcessSingletons;
import com.belbenia.old.white.happy.common.bean.Gifyou;
import com.belbenia.old.white.happy.common.bean.edit.MediaData;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.module.gallery.GalleryActivity;
import com.belbenia.old.white.happy.module.gallery.adapter.PhotoAdapter;
import com.belbenia.old.white.happy.module.gallery.adapter.PhotoHolder;
import com.belbenia.old.white.happy.module.gifyou.codec.GifDecoder;
import com.google.android.material.tabs.TabLayout;
import com.sweet.foryou.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** GIF face swap from home's third header tile: catalogue tabs, packs from the feed host, GIFs made with a face,
 * the detail screen's favourite, face change, save and share, each by a tap on the screen. */
@RunWith(RobolectricTestRunner.class)
public class GifyouTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own server and port.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        ProcessSingletons.hostAdsService();
        Phone.setUp();
        // the packs of the catalogue's resUrl, as the stand-in server serves them
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The request path is appended to a directory relative to the working directory:
                // /files/gifyou/a.zip maps to stubs/server/data/files/gifyou/a.zip.
                File zip = new File("stubs/server/data" + request.getPath());
                // Any path outside /files/gifyou/, or any file that does not exist, gets 404.
                if (!request.getPath().startsWith("/files/gifyou/") || !zip.isFile()) {
                    return new MockResponse().setResponseCode(404);
                }
                // HEAD answers with the file size in Content-Length and no body.
                if ("HEAD".equals(request.getMethod())) {
                    return new MockResponse().setHeader("Content-Length", zip.length());
                }
                try {
                    // The whole file is read into memory on each GET; a read failure is answered
                    // with 500.
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(zip.toPath())));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        String url = server.url("/").toString();
        // server.url("/") ends in a slash; dropping it leaves scheme, host and port, so paths can
        // be appended to feed.host.
        System.setProperty("feed.host", url.substring(0, url.length() - 1));
    }

    @After
    public void tearDown() throws Exception {
        // Clears feed.host and stops the server before the singletons are reset.
        System.clearProperty("feed.host");
        server.shutdown();
        ProcessSingletons.reset();
    }

    @Test
    public void tileShowsCatalogueAndMakesGifs() throws Exception {
        Activity activity = openFromHomeTile();
        TabLayout tabs = activity.findViewById(R.id.tab_layout_gifyou);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Mine", tabTitle(tabs, 0));
        assertEquals("Hot", tabTitle(tabs, 1));
        assertEquals("Funny", tabTitle(tabs, 2));
        // the hot tab has the paid GIF: its tab shows the pro icon
        assertEquals(View.VISIBLE, tabs.getTabAt(1).getCustomView().findViewById(R.id.iv_gif_tab).getVisibility());
        assertEquals(View.GONE, tabs.getTabAt(2).getCustomView().findViewById(R.id.iv_gif_tab).getVisibility());

        // The GIF for gif_hot_02 is written by background work. waitFor polls until the file
        // exists and fails the test if it never appears; the file must then decode to three
        // frames.
        File made = new File(FaceGifManager.getResultGifPath("gif_hot_02"));
        waitFor(made::exists);
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.read(Files.readAllBytes(made.toPath())));
        assertEquals(3, decoder.getFrameCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailFavouriteFaceChangeAndSave() throws Exception {
        // Called for its effect on the native graphics runtime; the photo file is not used in this
        // test.
        photoWithFace();
        Activity activity = openFromHomeTile();
        waitFor(() -> new File(FaceGifManager.getResultGifPath("gif_hot_01")).exists());
        RecyclerView list = activity.findViewById(R.id.rv_gifyou_page);
        // Laid out first, because findViewHolderForAdapterPosition only finds holders after a
        // layout pass.
        layout(activity);
        tap(activity, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gif_click_bg));
        // The tap only records the start request; the detail activity is built by hand from that
        // intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifyouDetailActivity.class.getName(), next.getComponent().getClassName());
        GifyouDetailActivity detail = Robolectric.buildActivity(GifyouDetailActivity.class, next).setup().get();

        tap(detail, detail.findViewById(R.id.ll_gifyou_detail_favorite));
        boolean mine = false;
        // After the favourite tap, gif_hot_01 must appear in the list of the first catalogue
        // title.
        for (Gifyou gifyou : GifyouRepository.getInstance().getTitles().get(0).list) {
            mine |= gifyou.uid.equals("gif_hot_01");
        }
        assertTrue(mine);

        // another face: the folded face strip opens at a tap, then a tap on a face makes the GIF again with it
        View strip = detail.findViewById(R.id.view_gifyou_detail_indicate);
        tap(detail, strip.findViewById(R.id.fl_indicate_container));
        // Advances the main looper by 400 ms so work the strip posted runs before its list is
        // read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        RecyclerView faces = strip.findViewById(R.id.rv_gifyou_content);
        long before = FaceGifManager.getInstance().getCurrentFaceKey();
        File made = new File(FaceGifManager.getResultGifPath("gif_hot_01"));
        // Stamps the file with modification time 1000 as a marker. Only a fresh write of the file
        // changes it, and that is what the wait below detects.
        assertTrue(made.setLastModified(1000));
        tap(detail, faces.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item_content));
        // The current face key changes at the tap itself, before the GIF is rebuilt.
        assertTrue(before != FaceGifManager.getInstance().getCurrentFaceKey());
        waitFor(() -> made.exists() && made.lastModified() != 1000);

        // save: the GIF with the watermark goes to the camera folder
        File camera = new File(com.belbenia.old.white.happy.common.utils.FileUtils.getCameraDir());
        ViewClickListener.reset();
        tap(detail, detail.findViewById(R.id.fl_gifyou_download_click));
        // The camera folder must end up with exactly one file, and it must decode to three frames.
        waitFor(() -> camera.list().length == 1);
        assertEquals(3, frames(camera.listFiles()[0]).length);

        // share (more): the system's share sheet gets the GIF
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_SEND), null);
        ResolveInfo sheet = new ResolveInfo();
        sheet.activityInfo = new ActivityInfo();
        sheet.activityInfo.packageName = "android";
        sheet.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(chooser, sheet);
        ViewClickListener.reset();
        tap(detail, detail.findViewById(R.id.ll_share_more));
        Intent[] shown = new Intent[1];
        waitFor(() -> {
            // Drains every started intent, keeping the latest chooser one and skipping any others.
            for (Intent i; (i = shadowOf(detail).getNextStartedActivity()) != null; ) {
                shown[0] = Intent.ACTION_CHOOSER.equals(i.getAction()) ? i : shown[0];
            }
            return shown[0] != null;
        });
        // The chooser carries the actual send intent under EXTRA_INTENT.
        Intent send = shown[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // a tap on "more" shares and saves nothing more
        assertEquals(1, camera.list().length);
    }

    /** job 20: the user adds an own face from a gallery photo; the GIF is made again with it, drawn where the face is */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownFaceFromGalleryIsDrawnOnEveryFrame() throws Exception {
        File photoFile = photoWithFace();
        Activity activity = openFromHomeTile();
        File made = new File(FaceGifManager.getResultGifPath("gif_hot_01"));
        waitFor(made::exists);
        // Frames made with the default face, kept as the baseline for the comparison below.
        Bitmap[] defaultFace = frames(made);

        // the gallery button of the face strip, then a photo with a face
        View strip = activity.findViewById(R.id.view_gifyou_indicate).findViewById(R.id.fl_indicate_container);
        // A single ACTION_DOWN at (1, 1) on the strip container, sent without a layout pass, must
        // start the gallery.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        MediaData item = new MediaData();
        item.setPath(photoFile.getPath());
        // A one-item adapter built outside the gallery's own list, so that binding and clicking
        // its holder picks photoFile.
        PhotoAdapter adapter = new PhotoAdapter(gallery, Collections.singletonList(item), null, 1);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(gallery), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        ViewClickListener.reset();
        ((PhotoHolder) holder).photo.performClick();
        waitFor(gallery::isFinishing);
        // Hands the gallery's result intent back to the GIF screen as its activity result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // Three stored face records are expected after the pick.
        assertEquals(3, NoxCleanerDbManager.getInstance().getGifyouFaceDao().loadAll().size());

        waitFor(made::exists);
        Bitmap[] ownFace = frames(made);
        assertEquals(3, ownFace.length);
        // Only the top-left 48x64 area of each frame is examined. Pixels with x 12 to 35 and y 0
        // to 43 (24 x 44 = 1056 pixels) count as face, and more than 50 of them must differ from
        // the default face. Pixels with x below 6 or y above 50 must be unchanged. The band
        // between these two areas is not checked.
        for (int f = 0; f < ownFace.length; f++) {
            int inFace = 0;
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 48; x++) {
                    boolean same = ownFace[f].getPixel(x, y) == defaultFace[f].getPixel(x, y);
                    if (x >= 12 && x < 36 && y < 44) {
                        inFace += same ? 0 : 1;
                    } else if (x < 6 || y > 50) {
                        assertTrue("frame " + f + " pixel " + x + "," + y, same);
                    }
                }
            }
            assertTrue("frame " + f + ": " + inFace, inFace > 50);
        }
    }

    // a photo with a face; it also uses the native graphics runtime once on the test's thread, which initialises it
    // before the app's worker threads use it in parallel (their first use at the same time deadlocks the host JVM)
    private static File photoWithFace() throws Exception {
        // A 300x400 blue photo with a skin-coloured 140x200 oval drawn from (80, 100) to (220,
        // 300).
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(90, 140, 200));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(230, 190, 160));
        new Canvas(photo).drawOval(80, 100, 220, 300, paint);
        File photoFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The decoded bitmap is discarded; only the decode itself matters, as the comment above
        // the method says.
        BitmapFactory.decodeFile(photoFile.getPath());
        return photoFile;
    }

    private static Bitmap[] frames(File gif) throws Exception {
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.read(Files.readAllBytes(gif.toPath())));
        Bitmap[] frames = new Bitmap[decoder.getFrameCount()];
        for (int i = 0; i < frames.length; i++) {
            decoder.advance();
            // Each frame is copied into a new immutable ARGB_8888 bitmap before the decoder
            // advances.
            frames[i] = decoder.getFrame().copy(Bitmap.Config.ARGB_8888, false);
        }
        return frames;
    }

    private static Activity openFromHomeTile() throws Exception {
        // home's third header tile (MainActivity.onClick, 1002)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifyouActivity.class).putExtra("home_type", "home_emoji");
        Activity activity = Robolectric.buildActivity(GifyouActivity.class, intent).setup().get();
        // Runs work posted during setup before the caller inspects the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String tabTitle(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_gif_tab)).getText().toString();
    }

    /** a finger's tap at the middle of the view, on the screen laid out as a phone's */
    private static void tap(Activity activity, View view) {
        layout(activity);
        // Hit-testing starts from the decor view, so the touch lands on whatever view is drawn at
        // the target's centre.
        EditorFlowTest.tapCentre(activity.getWindow().getDecorView(), view);
    }

    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Measured and laid out at an exact 1080x1920, so view bounds and tap points are the same
        // on each call.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 30 ms real sleep plus 30 ms of main looper time, about 9 s of wall
        // time. The final assertion fails the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }
}
