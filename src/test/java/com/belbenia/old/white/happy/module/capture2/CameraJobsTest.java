package com.belbenia.old.white.happy.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.content.Intent;
import android.widget.ImageView;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belbenia.old.white.happy.Phone;
import com.belbenia.old.white.happy.ProcessSingletons;
import com.belbenia.old.white.happy.common.utils.FileUtils;
import com.belbenia.old.white.happy.module.edit.MediaMakerActivity;
import com.belbenia.old.white.happy.module.gallery.GalleryActivity;
import com.belbenia.old.white.happy.module.edit.EditorFlowTest;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.module.gallery.Photos;
import com.belbenia.old.white.happy.module.capture2.fragment.EmojiEditFragment;
import com.belbenia.old.white.happy.module.capture2.fragment.PreviewPictureFragment;
import com.belbenia.old.white.happy.module.capture2.fragment.PreviewVideoFragment;
import com.belbenia.old.white.happy.module.capture2.view.ScaleRelativeLayout;
import com.belbenia.old.white.happy.module.colorplus.ColorPlusUtils;
import com.belbenia.old.white.happy.module.utils.LocationHelper;
import com.belbenia.old.white.happy.module.capture2.view.category.CategoryView;
import com.belbenia.old.white.happy.module.gifcapture.SimpleCaptureActivity;
import com.belbenia.old.white.happy.module.main.MainActivity;
import com.belbenia.old.white.happy.module.main.SplashActivity;
import com.belbenia.old.white.happy.module.other.DownloadAdActivity;
import com.belbenia.old.white.happy.module.other.PhotoResultActivity;
import com.belbenia.old.white.happy.module.watermark.WaterMarkActivity;
import com.sweet.foryou.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.belbenia.old.white.happy.base.config.AppConfig;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.io.File;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The camera's jobs as a user runs them, from home's capture button (MainActivity: a plain Intent for CaptureActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox that loads libnative-lib for the photo's sharpness check
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the 2-segment video runs before the GIF clip: after it, in one JVM, its preview did not come (cause not found)
public class CameraJobsTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        ProcessSingletons.hostAdsService();
    }

    /** the camera screens a test opened: closed afterwards, so the camera (a process-wide recorder) is free again */
    static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @After
    public void resetProcess() {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        opened.clear();
        ProcessSingletons.reset();
    }

    static CaptureActivity openCamera(Intent intent) {
        org.robolectric.android.controller.ActivityController<CaptureActivity> screen = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        opened.add(screen);
        CaptureActivity activity = screen.get();
        EditorFlowTest.layout(activity);
        waitFor(() -> activity.getRecorder() != null && activity.isPrepared());
        return activity;
    }

    static CaptureActivity openFromHome() {
        BeautyPrefs.initSettings(); // what home loads as it starts
        return openCamera(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
    }

    /** Runs the main looper (its clock too) until the condition holds, while the recorder's threads work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000; // the recorder stand-in runs ffmpeg: slow on a busy machine
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(20);
        }
    }

    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    /** A swipe on the preview: dx < 0 to the left (the next filter), dx > 0 to the right (the previous one). */
    static void swipe(View preview, int dx) {
        touch(preview, MotionEvent.ACTION_DOWN);
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        touch(preview, MotionEvent.ACTION_UP);
    }

    /** A tap on the shutter, or a press of the given length on the record ring. */
    static void press(View view, long ms) {
        touch(view, MotionEvent.ACTION_DOWN);
        settle(ms);
        touch(view, MotionEvent.ACTION_UP);
        settle(600);
    }

    static <T extends Fragment> T page(CaptureActivity activity, Class<T> type) {
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.isResumed()));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError();
    }

    static void selectCategory(CaptureActivity activity, int item) {
        ((CategoryView) activity.findViewById(R.id.view_category)).setCurrentItem(item);
        settle(1200);
    }

    @Test
    public void photoIsSavedAndShownInResult() {
        CaptureActivity activity = openFromHome();
        settle(500);
        press(activity.findViewById(R.id.short_video_view_capture), 0);
        PreviewPictureFragment preview = page(activity, PreviewPictureFragment.class);
        assertTrue(activity.isStopped()); // the result page covers the camera: no more frames
        ShadowActivity shadow = shadowOf(activity);
        shadow.clearNextStartedActivities(); // the ad process's init screen, started as the camera opened
        // a location fix and the geocoder's answer on the phone
        Address place = new Address(Locale.US);
        place.setCountryName("France");
        place.setLocality("Paris");
        shadowOf((Geocoder) ReflectionHelpers.getField(LocationHelper.getInstance(), "geocoder")).setFromLocation(List.of(place));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        preview.getView().findViewById(R.id.main_layout_image_watermark).performClick();
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent watermark = shadow.getNextStartedActivity();
        assertEquals(WaterMarkActivity.class.getName(), watermark.getComponent().getClassName());
        // the template of mood, address and date: its items show, the address the geocoder's; confirmed, they are in the photo
        Bitmap shot = ColorPlusUtils.getCachedBitmap();
        WaterMarkActivity screen = Robolectric.buildActivity(WaterMarkActivity.class, watermark).setup().visible().get();
        EditorFlowTest.layout(screen);
        ((RecyclerView) screen.findViewById(R.id.scroll_listview_id)).findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.custom_watermark_type).performClick();
        TextView address = screen.findViewById(R.id.address_text);
        waitFor(() -> "France Paris".equals(address.getText().toString()));
        EditorFlowTest.layout(screen);
        screen.findViewById(R.id.custom_watermark_commit).performClick();
        assertEquals(1021, shadowOf(screen).getResultCode());
        assertFalse(ColorPlusUtils.getCachedBitmap().sameAs(shot));
        shadow.receiveResult(watermark, 1021, null);
        settle(1000);
        preview.getView().findViewById(R.id.iv_image_save).performClick();
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent result = shadow.getNextStartedActivity();
        assertEquals(PhotoResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(new File(result.getStringExtra("key_result_path")).length() > 0);
        // the 3:4 shot of the upright phone is saved upright
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getStringExtra("key_result_path"), size);
        assertEquals("320x426", size.outWidth + "x" + size.outHeight);
    }

    /** A pose chosen in the top bar's pose panel: its picture (an asset pose) over the preview. */
    @Test
    public void chosenPoseShowsOverPreview() {
        CaptureActivity activity = openFromHome();
        settle(500);
        activity.findViewById(R.id.iv_capture_pose).performClick();
        EditorFlowTest.layout(activity);
        settle(500);
        RecyclerView poses = activity.findViewById(R.id.pose_recycler_view);
        poses.getChildAt(0).performClick();
        ImageView outline = activity.findViewById(R.id.iv_capture_pose_outline);
        waitFor(() -> outline.getDrawable() != null);
        assertEquals(View.VISIBLE, outline.getVisibility());
    }

    /** The gallery button with no shot yet: the gallery as home's edit entry opens it, and a picked photo opens the editor. */
    @Test
    public void galleryButtonPickedPhotoOpensEditor() throws Exception {
        String photo = Photos.inMediaStore(1).get(0);
        CaptureActivity activity = openFromHome();
        settle(500);
        ActivityNavigator.setLastClickTime(0L);
        activity.findViewById(R.id.view_capture_gallery).performClick();
        Activity gallery = EditorFlowTest.open(GalleryActivity.class, activity);
        settle(1000);
        EditorFlowTest.layout(gallery);
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery_photo);
        ActivityNavigator.setLastClickTime(0L);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_photo).performClick();
        Intent editor = EditorFlowTest.started(gallery, MediaMakerActivity.class);
        assertEquals(photo, editor.getStringExtra("keyMediaPath"));
    }

    /** Three segments, the last deleted (a first tap asks, a second deletes), the two left confirmed. */
    @Test
    public void confirmedTwoSegmentVideoOpensPreview() {
        CaptureActivity activity = openFromHome();
        selectCategory(activity, 2);
        View ring = activity.findViewById(R.id.camera_round_progress_bar);
        File folder = new File(com.ss.ttvesdk.tools.WorkspacePaths.getRecorderPath());
        for (int i = 1; i <= 3; i++) {
            press(ring, 300);
            settle(800);
            press(ring, 300);
            // the recorder stand-in's ffmpeg writes each clip before the next can start; the camera says when it is done
            waitFor(() -> ReflectionHelpers.<Boolean>getField(activity, "captureEnabled"));
        }
        File[] clips = folder.listFiles((dir, name) -> name.startsWith("clip_"));
        View delete = activity.findViewById(R.id.main_item_delete);
        delete.performClick();
        assertTrue(clips[0].exists() && clips[1].exists() && clips[2].exists());
        delete.performClick();
        settle(300);
        assertEquals(2, java.util.Arrays.stream(clips).filter(File::exists).count());
        assertTrue(activity.isRecording() == false && activity.getCategoryView().getRecordVideoState() == 6);
        activity.findViewById(R.id.main_item_confirm).performClick();
        page(activity, PreviewVideoFragment.class);
    }

    /** The GIF clip into its edit screen: a typed text and a served GIF sticker as layers, reversed, sped up (2/3 as
     * long), exported as a 256 px GIF into the camera folder. */
    @Test
    public void gifClipIsEditedAndExported() throws Exception {
        server.StandInServer servers = server.StandInServer.start(new File("stubs/server/data"));
        try {
            CaptureActivity activity = openFromHome();
            selectCategory(activity, 0);
            View ring = activity.findViewById(R.id.camera_round_progress_bar);
            press(ring, 300);
            settle(1500);
            press(ring, 300);
            EmojiEditFragment edit = page(activity, EmojiEditFragment.class);
            View root = edit.getView();
            root.findViewById(R.id.gif_add_text).performClick();
            android.app.Dialog text = ShadowDialog.getLatestDialog();
            ((android.widget.TextView) text.findViewById(R.id.edit_text)).setText("hello");
            text.findViewById(R.id.complete_btn).performClick();
            settle(1100); // the click guard
            root.findViewById(R.id.gif_tags).performClick();
            androidx.viewpager.widget.ViewPager pager = root.findViewById(R.id.gif_tag_pager);
            waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0 && ((ViewGroup) pager.getChildAt(0)).getChildCount() > 0);
            ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
            ScaleRelativeLayout layers = root.findViewById(R.id.watermark_layout);
            assertEquals(2, layers.getChildCount());
            assertTrue(layers.textCount == 1 && layers.gifCount == 1 && layers.getImageUuid().contains("gif_01"));
            // the typed text, where it lies on the clip, as the export places it in the GIF (a share of the frame)
            android.graphics.RectF typed = ((com.belbenia.old.white.happy.module.capture2.widget.MoveableFrameLayout) layers.getChildAt(0)).getRelateLocation();
            assertTrue(typed.toString(), typed.left >= 0 && typed.top >= 0 && typed.right <= 1 && typed.bottom <= 1 && !typed.isEmpty());
            settle(1100);
            root.findViewById(R.id.gif_add_text).performClick(); // a second text, emptied in its edit dialog: it goes, and no longer counts
            text = ShadowDialog.getLatestDialog();
            ((android.widget.TextView) text.findViewById(R.id.edit_text)).setText("bye");
            text.findViewById(R.id.complete_btn).performClick();
            ((com.belbenia.old.white.happy.module.capture2.widget.MoveableFrameLayout) layers.getChildAt(2)).onDoubleTap(null);
            text = ShadowDialog.getLatestDialog();
            ((android.widget.TextView) text.findViewById(R.id.edit_text)).setText("");
            text.findViewById(R.id.complete_btn).performClick();
            assertTrue(layers.getChildCount() == 2 && layers.textCount == 1);

            java.util.function.Supplier<String> playing = () -> ReflectionHelpers.getField(edit, "previewPath");
            String clip = playing.get();
            settle(1100);
            View sticker = layers.getChildAt(1); // both start at the clip's foot: the sticker is dragged up off the text
            int up = Math.round(sticker.getHeight() * sticker.getScaleY());
            touch(sticker, MotionEvent.ACTION_DOWN);
            long t = SystemClock.uptimeMillis();
            sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 - up, 0));
            sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 - up, 0));
            root.findViewById(R.id.gif_reciprocate).performClick();
            waitFor(() -> !clip.equals(playing.get()));
            String reversed = playing.get();
            settle(1100);
            root.findViewById(R.id.gif_accelerate).performClick();
            waitFor(() -> !reversed.equals(playing.get()));
            long length = Long.parseLong(metadata(reversed, MediaMetadataRetriever.METADATA_KEY_DURATION));
            assertEquals(length * 2 / 3, Long.parseLong(metadata(playing.get(), MediaMetadataRetriever.METADATA_KEY_DURATION)), 150);

            settle(1100);
            File folder = new File(FileUtils.getCameraDir());
            root.findViewById(R.id.main_layout_only_save).performClick();
            waitFor(() -> !edit.isAdded()); // saved, the edit screen closes
            File[] gifs = folder.listFiles((dir, name) -> name.endsWith(".gif"));
            assertEquals(1, gifs.length);
            assertEquals("256", metadata(gifs[0].getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            assertEquals(1, folder.list().length); // no layer file in the gallery
            // inside the text's box the frame shows the clip between the letters, not one solid colour
            java.awt.image.BufferedImage frame = javax.imageio.ImageIO.read(gifs[0]);
            java.util.Set<Integer> colours = new java.util.HashSet<>();
            for (int x = (int) (typed.left * frame.getWidth()) + 2; x < typed.right * frame.getWidth() - 2; x++) {
                for (int y = (int) (typed.top * frame.getHeight()) + 2; y < typed.bottom * frame.getHeight() - 2; y++) {
                    colours.add(frame.getRGB(x, y) & 0xc0c0c0); // the box's inside, coarse: the GIF's palette dithers
                }
            }
            assertTrue(colours.size() > 1);
        } finally {
            servers.stop();
            System.clearProperty("feed.host");
        }
    }

    /** what the phone's media retriever reads from the file */
    static String metadata(String video, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(video);
        return retriever.extractMetadata(key);
    }

    /** Hold the shutter: the clip's preview converts it to a GIF and saves it, then opens the result screen. */
    @Test
    public void heldVideoIsConvertedSavedAndShown() {
        CaptureActivity activity = openFromHome();
        settle(500);
        press(activity.findViewById(R.id.short_video_view_capture), 1500);
        View preview = page(activity, PreviewVideoFragment.class).getView();
        File folder = new File(FileUtils.getCameraDir());
        preview.findViewById(R.id.iv_video_save_gif).performClick();
        waitFor(() -> folder.list((dir, name) -> name.endsWith(".gif")).length == 1);
        settle(1100);
        ShadowActivity shadow = shadowOf(activity);
        shadow.clearNextStartedActivities();
        preview.findViewById(R.id.iv_video_save).performClick();
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent result = shadow.getNextStartedActivity();
        assertEquals(PhotoResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("key_result_path").endsWith(".mp4") && new File(result.getStringExtra("key_result_path")).length() > 0);
    }

    @Test
    public void systemCameraReturnsPhotoToCaller() {
        BeautyPrefs.beautyParams = null; // a fresh process: home, which loads the camera's settings, has not run
        Intent request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, request).setup().get();
        Intent forwarded = shadowOf(splash).getNextStartedActivity();
        while (!CaptureActivity.class.getName().equals(forwarded.getComponent().getClassName())) {
            forwarded = shadowOf(splash).getNextStartedActivity(); // the ad process's start screen comes first
        }
        CaptureActivity activity = openCamera(forwarded);
        settle(500);
        press(activity.findViewById(R.id.short_video_view_capture), 0);
        PreviewPictureFragment preview = page(activity, PreviewPictureFragment.class);
        preview.getView().findViewById(R.id.iv_image_save).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        opened.remove(opened.size() - 1).pause().stop().destroy(); // the camera goes as it finishes
    }

    static final String SCENES = "{\"version\":\"3\",\"items\":[{\"title\":\"Cute\",\"code\":\"camera_scenes_cute\",\"list\":["
            + "{\"name\":\"Cat\",\"uid\":\"cat\",\"version\":1,\"imageUrl\":\"\",\"isPaid\":false},"
            + "{\"name\":\"Crown\",\"uid\":\"crown\",\"version\":1,\"imageUrl\":\"\",\"isPaid\":true}]}]}";
    static final String FILTERS = "{\"version\":\"5\",\"items\":[{\"title\":\"Served\",\"code\":\"filter_served\",\"list\":["
            + "{\"uid\":\"served_one\",\"name\":\"One\",\"resUrl\":\"http://127.0.0.1:1/one.zip\",\"version\":1}]}]}";

    static final byte[] CAT_ZIP = zip("cat/content.json", "{}");

    static byte[] zip(String name, String text) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(bytes)) {
            out.putNextEntry(new java.util.zip.ZipEntry(name));
            out.write(text.getBytes());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return bytes.toByteArray();
    }

    static MockWebServer feed() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/files/cat.zip")) {
                    // OkDownload asks with HEAD first: the headers without the body
                    return "HEAD".equals(request.getMethod()) ? new MockResponse().setHeader("Content-Length", CAT_ZIP.length)
                            : new MockResponse().setBody(new okio.Buffer().write(CAT_ZIP));
                }
                String body = new String(Base64.getDecoder().decode(request.getRequestUrl().queryParameter("body")));
                if (request.getPath().startsWith("/camera/data/detail")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"uid\":\"cat\",\"version\":\"2\",\"resUrl\":\""
                            + request.getRequestUrl().resolve("/files/cat.zip") + "\"}}");
                }
                String code = body.contains("\"code\":\"scene\"") ? SCENES : body.contains("\"code\":\"filter\"") ? FILTERS : null;
                return code == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(code);
            }
        });
        server.start();
        System.setProperty("feed.host", server.url("").toString().replaceAll("/$", ""));
        return server;
    }

    @Test
    public void panelsShowServedItems() throws Exception {
        MockWebServer server = feed();
        try {
            CaptureActivity activity = openFromHome();
            settle(500);
            activity.findViewById(R.id.view_layout_scene).performClick();
            ViewGroup panels = activity.findViewById(R.id.fl_capture_panel_container);
            assertEquals(1, panels.getChildCount());
            TabLayout tabs = activity.getFaceUPropView().findViewById(R.id.tl_faceu_prop);
            waitFor(() -> tabs.getTabCount() > 1);
            // a free sticker: the unpaid user sees the ad page while it downloads, then it is on the camera
            tabs.getTabAt(tabs.getTabCount() - 1).select();
            EditorFlowTest.layout(activity);
            settle(500);
            androidx.viewpager.widget.ViewPager pager = activity.getFaceUPropView().findViewById(R.id.faceUProp_viewpager);
            RecyclerView page = pager.findViewWithTag(pager.getCurrentItem());
            page.getChildAt(0).findViewById(R.id.sticker_click_view).performClick();
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(DownloadAdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            waitFor(() -> "cat".equals(activity.getFaceUPropView().getCurEffectId()) && activity.getFaceUPropView().getCurEffect().status == 1);
            assertTrue(new File(activity.getFaceUPropView().getCurEffect().sceneDetail.downloadPath).isDirectory());
            activity.onBackPressed();
            assertEquals(0, panels.getChildCount());
            settle(1000);

            activity.findViewById(R.id.view_layout_filter).performClick();
            assertTrue(panels.getChildAt(0) == activity.getFilterPanel());
            // the asset filters at once, the served one merged in when the feed answers
            waitFor(() -> activity.getFilterPanel().getData().values().stream().anyMatch(l -> l.stream().anyMatch(f -> "served_one".equals(f.uuid))));
            RecyclerView filters = activity.getFilterPanel().findViewById(R.id.rv_filter);
            waitFor(() -> filters.getAdapter().getItemCount() > 4);
            activity.onBackPressed(); // closes the filter panel, not the camera
            assertTrue(panels.getChildCount() == 0 && !activity.isFinishing());
            settle(1000);

            activity.findViewById(R.id.view_layout_beauty).performClick();
            RecyclerView beauty = activity.getBeautyPanel().findViewById(R.id.rv_beauty);
            assertTrue(beauty.getAdapter().getItemCount() > 0);
            activity.getBeautyPanel().findViewById(R.id.tv_makeup_tab).performClick();
            RecyclerView makeup = (RecyclerView) ((ViewGroup) activity.getBeautyPanel().findViewById(R.id.make_up_beauty)).getChildAt(0);
            waitFor(() -> makeup.getAdapter() != null && makeup.getAdapter().getItemCount() > 0);
            activity.onBackPressed();
            activity.onBackPressed(); // the second back leaves the camera
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty("feed.host");
            server.shutdown();
        }
    }

    /** home's sticker card for scene_01, as MainActivity opens the camera for it (extras for home_action_tags) */
    static Intent stickerCard() {
        return new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("home_action", "home_action_tags")
                .putExtra("home_action_id", "scene_01").putExtra("home_camera_type", 1).putExtra("home_camera_ratio", 1).putExtra("page_from_pay", true);
    }

    /** Home's sticker card opens the camera on its scene once the scenes are served; the download lands in Mine, and
     * the sticker manager's delete (result 146) takes it out again. */
    @Test
    public void homeStickerCardAndStickerManager() throws Exception {
        server.StandInServer servers = server.StandInServer.start(new File("stubs/server/data"));
        try {
            CaptureActivity activity = openCamera(stickerCard());
            com.belbenia.old.white.happy.module.capture2.view.bottomctrl.FaceUPropView2 props = activity.getFaceUPropView();
            waitFor(() -> props.getSelectedEffect() != null && props.getSelectedEffect().status == 1);
            assertEquals("scene_01", props.getSelectedEffect().uid);
            File pack = new File(props.getSelectedEffect().sceneDetail.downloadPath);
            Object ve = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.getRecorder(), "recorder"), "veRecorder");
            waitFor(() -> pack.getPath().equals(ReflectionHelpers.getField(ve, "stickerPath")));
            props.findViewById(R.id.iv_cancel_faceu_prop).performClick();
            ((TabLayout) props.findViewById(R.id.tl_faceu_prop)).getTabAt(0).select();
            EditorFlowTest.layout(activity);
            settle(500);
            RecyclerView mine = ((androidx.viewpager.widget.ViewPager) props.findViewById(R.id.faceUProp_viewpager)).findViewWithTag(0).findViewById(R.id.rv_my_scene);
            assertEquals(2, mine.getAdapter().getItemCount()); // the delete item and the download
            mine.getChildAt(0).findViewById(R.id.sticker_click_view).performClick();
            Intent manage = shadowOf(activity).getNextStartedActivity();
            while (!com.belbenia.old.white.happy.module.other.StickManagerActivity.class.getName().equals(manage.getComponent().getClassName())) {
                manage = shadowOf(activity).getNextStartedActivity(); // the ad page of the download came first
            }
            Activity manager = Robolectric.buildActivity(com.belbenia.old.white.happy.module.other.StickManagerActivity.class, manage).setup().get();
            manager.findViewById(R.id.operator_text).performClick();
            settle(100); // the list draws its selection, as the next frame after a tap does
            manager.findViewById(R.id.delete_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
            waitFor(() -> shadowOf(manager).getResultCode() == 146 && !pack.exists());
            shadowOf(activity).receiveResult(manage, 146, null);
            assertEquals(1, mine.getAdapter().getItemCount());
        } finally {
            servers.stop();
            System.clearProperty("feed.host");
        }
    }

    /** The sticker card twice, back home in between: the second time the pack is on the phone, the ready scene is
     * unpacked at once, and its path goes on the new camera's recorder. */
    @Test
    public void homeStickerCardAgainPutsItsPackOnRecorder() throws Exception {
        server.StandInServer servers = server.StandInServer.start(new File("stubs/server/data"));
        try {
            for (int tap = 0; tap < 2; tap++) {
                CaptureActivity activity = openCamera(stickerCard());
                com.belbenia.old.white.happy.module.capture2.view.bottomctrl.FaceUPropView2 props = activity.getFaceUPropView();
                waitFor(() -> props.getSelectedEffect() != null && props.getSelectedEffect().status == 1);
                String pack = props.getSelectedEffect().sceneDetail.downloadPath;
                Object ve = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.getRecorder(), "recorder"), "veRecorder");
                waitFor(() -> pack.equals(ReflectionHelpers.getField(ve, "stickerPath")));
                opened.get(tap).pause().stop().destroy();
            }
        } finally {
            servers.stop();
            System.clearProperty("feed.host");
        }
    }

    /** what the recorder stand-in holds as its filter */
    static String filterOnRecorder(CaptureActivity activity) {
        Object recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.getRecorder(), "recorder"), "veRecorder");
        return String.valueOf(ReflectionHelpers.<String>getField(recorder, "filterPath"));
    }

    /** Two swipes on the preview: no filter (item 0), then the first built-in one, not on disk yet, so the swipe looks on
     * past item 0 for one that is; its pack downloads from the stand-in and goes on the recorder. A tap in the filter
     * panel puts another there. */
    @Test
    public void filterSwipeAndTapReachRecorder() throws Exception {
        server.StandInServer servers = server.StandInServer.start(new File("stubs/server/data"));
        try {
            CaptureActivity activity = openFromHome();
            RecyclerView filters = activity.getFilterPanel().findViewById(R.id.rv_filter);
            waitFor(() -> filters.getAdapter().getItemCount() > 3);
            View preview = activity.findViewById(R.id.surface_view_capture);
            swipe(preview, -810);
            swipe(preview, -810);
            waitFor(() -> filterOnRecorder(activity).endsWith("filter_natural"));
            assertTrue(new File(filterOnRecorder(activity), "filter.png").isFile());
            activity.findViewById(R.id.view_layout_filter).performClick();
            EditorFlowTest.layout(activity);
            filters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.filter_click_view).performClick();
            waitFor(() -> filterOnRecorder(activity).endsWith("filter_peach"));
        } finally {
            servers.stop();
            System.clearProperty("feed.host");
        }
    }

    /** On a fresh install no filter is on the phone: a swipe right at no filter (item 0) goes round to the last one,
     * which is not on disk, finds no other ready one in one round and returns; the camera goes on. The filter so chosen
     * is still the selected and highlighted one after the served list replaces the panel's list (ten seconds after the
     * camera opens). */
    @Test
    public void firstSwipeRightOnFreshInstallReturns() throws Exception {
        server.StandInServer servers = server.StandInServer.start(new File("stubs/server/data"));
        try {
            CaptureActivity activity = openFromHome();
            RecyclerView filters = activity.getFilterPanel().findViewById(R.id.rv_filter);
            waitFor(() -> filters.getAdapter().getItemCount() > 3);
            swipe(activity.findViewById(R.id.surface_view_capture), 810);
            String last = activity.getFilterPanel().getCurFilterId();
            List<com.belbenia.old.white.happy.common.bean.FilterSceneItem> items = ReflectionHelpers.getField(activity.getFilterPanel(), "filterItems");
            assertEquals(items.get(items.size() - 1).getUuid(), last); // round to the last one, whose pack downloads
            assertFalse(activity.isFinishing());
            waitFor(() -> filterOnRecorder(activity).endsWith(last));
            waitFor(() -> items.stream().anyMatch(f -> "filter_01".equals(f.getUuid())));
            assertEquals(last, activity.getFilterPanel().getCurFilterId());
            assertEquals(last, items.get(ReflectionHelpers.getField(filters.getAdapter(), "selectedPosition")).getUuid());
        } finally {
            servers.stop();
            System.clearProperty("feed.host");
        }
    }

    /** Home's filter card, as MainActivity opens the camera for it: the served filter of the card is selected once the
     * served filters are in the panel, and goes on the recorder. */
    @Test
    public void homeFilterCardSelectsItsFilter() throws Exception {
        server.StandInServer servers = server.StandInServer.start(new File("stubs/server/data"));
        try {
            CaptureActivity activity = openCamera(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                    .putExtra("home_action", "home_action_filter").putExtra("home_action_id", "filter_01")
                    .putExtra("home_camera_type", 1).putExtra("home_camera_ratio", 2).putExtra("home_camera_category", 0)
                    .putExtra("page_from_pay", true));
            waitFor(() -> filterOnRecorder(activity).endsWith("filter_01"));
            Object ve = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.getRecorder(), "recorder"), "veRecorder");
            assertEquals(0.8f, ReflectionHelpers.<java.util.Map<Integer, Float>>getField(ve, "intensities").get(app.model.EffectType.Filter.getValue()), 0.001f);
            assertTrue(activity.getFilterPanel().getParent() == activity.findViewById(R.id.fl_capture_panel_container));
            assertEquals("filter_01", activity.getFilterPanel().getCurFilterId());
        } finally {
            servers.stop();
            System.clearProperty("feed.host");
        }
    }

    /** The top bar's detail popup: the delay item cycles 3 s -> 7 s -> off from the mode the host reports; the
     * auto-save switch saves the next shot at once, and it becomes the last capture. */
    @Test
    public void timerAndAutoSave() {
        CaptureActivity activity = openFromHome();
        settle(500);
        activity.findViewById(R.id.iv_capture_detail).performClick();
        View delay = ShadowDialog.getLatestDialog().findViewById(R.id.main_layout_delay_capture);
        delay.performClick();
        assertEquals(3, BeautyPrefs.getDelayCapture());
        delay.performClick();
        assertEquals(7, BeautyPrefs.getDelayCapture());
        delay.performClick();
        assertEquals(0, BeautyPrefs.getDelayCapture());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_setting_autosave).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        settle(1000);
        press(activity.findViewById(R.id.short_video_view_capture), 0);
        waitFor(() -> !AppConfig.lastCapturePath.isEmpty());
        assertTrue(new File(AppConfig.lastCapturePath).length() > 0);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PreviewPictureFragment));
    }

    /** The watermark style dialog; a new ratio restarts the preview and sets the top bar, it opens no panel; confirm without a segment
     * opens no preview and puts the record button back. */
    @Test
    public void ratioChangeAndEmptyConfirm() {
        CaptureActivity activity = openFromHome();
        settle(500);
        // the watermark: its close clears the default one, a tap on it then offers the styles
        View watermark = activity.findViewById(R.id.watermark_compose_view);
        watermark.findViewById(R.id.top_right_view).performClick();
        press(watermark, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WatermarkSelectDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.iv_capture_camera_ratio).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_preview_size_1v1).performClick();
        waitFor(() -> activity.getCameraRatio() == 3);
        settle(500);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_capture_panel_container)).getChildCount());
        selectCategory(activity, 2);
        activity.findViewById(R.id.main_item_confirm).performClick();
        settle(500);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PreviewVideoFragment));
        assertEquals(4, activity.getCategoryView().getRecordVideoState());
    }

    /** The gallery's camera tile (PhotoAdapter) opens the simple camera; a shot without a face shows the prompt, whose
     * retry a finger reaches; a shot with a face goes back to the caller. */
    @Test
    public void simpleCaptureReturnsFacePhoto() {
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), SimpleCaptureActivity.class);
        SimpleCaptureActivity activity = Robolectric.buildActivity(SimpleCaptureActivity.class, tile).setup().get();
        EditorFlowTest.layout(activity);
        settle(1500);
        activity.showBitmap(Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888)); // the recorder's shot of a blank wall
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.belbenia.old.white.happy.module.gifyou.NoFacePromptDialog);
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        View decor = prompt.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(918, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        java.util.ArrayList<View> text = new java.util.ArrayList<>();
        decor.findViewsWithText(text, activity.getString(R.string.gif_capture_dialog_content), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(prompt.isShowing() && text.get(0).isShown());
        EditorFlowTest.tapCentre(decor, prompt.findViewById(R.id.tv_dialog_retry_capture));
        assertFalse(prompt.isShowing());
        activity.findViewById(R.id.short_video_gif_capture).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1113, shadowOf(activity).getResultCode());
        assertTrue(new File(shadowOf(activity).getResultIntent().getStringExtra("key_result_pic_path")).length() > 0);
    }

    /** Home reads the saved beauty, which the camera puts on its recorder when it comes; a value the slider sets is
     * saved as the camera closes and is on the recorder again after a new start. */
    @Test
    public void beautyIsOnRecorderFromStartAndKeptOverRestart() throws Exception {
        String smooth = app.recorder.storage.StoragePaths.getBeautyPath() + ":smooth";
        Robolectric.buildActivity(MainActivity.class).setup();
        CaptureActivity camera = openFromHome();
        java.util.Map<String, Float> nodes = standIn(camera.getRecorder(), "recorder", "veRecorder", "nodeValues");
        assertEquals(BeautyPrefs.Strength.defaultValue, nodes.get(smooth), 1e-4);
        camera.findViewById(R.id.view_layout_beauty).performClick();
        camera.getBeautyPanel().findViewById(R.id.tv_beauty_tab).performClick();
        item(camera, camera.getBeautyPanel().findViewById(R.id.rv_beauty), 0).performClick(); // Smooth
        EditorFlowTest.layout(camera);
        float set = EditorFlowTest.dragBeautySlider(camera).getProgress() / 100f;
        assertTrue(set != BeautyPrefs.Strength.defaultValue && set == nodes.get(smooth));
        opened.remove(0).pause().stop().destroy();

        ProcessSingletons.reset();
        ProcessSingletons.hostAdsService();
        Robolectric.buildActivity(MainActivity.class).setup();
        java.util.Map<String, Float> restarted = standIn(openFromHome().getRecorder(), "recorder", "veRecorder", "nodeValues");
        assertEquals(set, restarted.get(smooth), 1e-4);
    }

    /** a field of a field ... of the app's recorder or editor: what its VE SDK stand-in kept */
    static <T> T standIn(Object owner, String... fields) {
        for (String field : fields) {
            owner = ReflectionHelpers.getField(owner, field);
        }
        return (T) owner;
    }

    /** a list's item, scrolled into view (the panels' items are as wide as the list) */
    static View item(Activity activity, RecyclerView list, int position) {
        list.scrollToPosition(position);
        EditorFlowTest.layout(activity);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Home's beauty-selfie tile (first start) opens the camera on the style list: a served style downloads its make-up and
     * reaches the recorder and is back after a compare; then the make-up tab lists the served make-up, and a served lipstick downloads and applies. */
    @Test
    public void homeStyleTileAndServedMakeupReachRecorder() throws Exception {
        server.StandInServer servers = server.StandInServer.start(new File("stubs/server/data"));
        try {
            Intent tile = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
            CaptureActivity activity = openCamera(tile.putExtra("home_action", "home_action_style").putExtra("page_from_pay", true));
            RecyclerView styles = activity.getBeautyPanel().findViewById(R.id.style_recycler_view);
            waitFor(() -> styles.isShown() && styles.getAdapter().getItemCount() == 3);
            item(activity, styles, 2).findViewById(R.id.style_click_view).performClick(); // "Sweet"
            java.util.Map<String, Float> nodes = standIn(activity.getRecorder(), "recorder", "veRecorder", "nodeValues");
            String style = app.recorder.storage.StoragePaths.getMakeupRootPath() + "lip/lip_02"; // the folder its download filled
            waitFor(() -> nodes.containsKey(style + ":Internal_Makeup_Lips"));
            assertTrue(activity.isStyleMode() && nodes.get(app.recorder.storage.StoragePaths.getBeautyPath() + ":smooth") == 0.4f && new File(style).isDirectory());
            String[] styled = standIn(activity.getRecorder(), "recorder", "veRecorder", "composerNodes");
            View compare = activity.getBeautyPanel().findViewById(R.id.iv_beauty_compare);
            touch(compare, MotionEvent.ACTION_DOWN);
            touch(compare, MotionEvent.ACTION_UP); // the compare control, held and let go, gives the style back
            assertEquals(java.util.Arrays.asList(styled), java.util.Arrays.asList((String[]) standIn(activity.getRecorder(), "recorder", "veRecorder", "composerNodes")));
            assertEquals(0.4f, nodes.get(app.recorder.storage.StoragePaths.getBeautyPath() + ":smooth"), 1e-4);

            activity.getBeautyPanel().findViewById(R.id.tv_makeup_tab).performClick();
            RecyclerView makeup = (RecyclerView) ((ViewGroup) activity.getBeautyPanel().findViewById(R.id.make_up_beauty)).getChildAt(0);
            item(activity, makeup, 0).performClick(); // the lipstick tab: none, 2 bundled, 2 served
            item(activity, makeup, 2).performClick(); // "Rose", bundled: its folder is there
            assertTrue(new File(app.recorder.storage.StoragePaths.getMakeupDir() + "lip/lip_rose").isDirectory() && nodes.containsKey(app.recorder.storage.StoragePaths.getMakeupDir() + "lip/lip_rose:Internal_Makeup_Lips"));
            item(activity, makeup, 4).performClick(); // "Cherry", served
            String lip = app.recorder.storage.StoragePaths.getMakeupDir() + "lip/lip_01";
            waitFor(() -> nodes.containsKey(lip + ":Internal_Makeup_Lips"));
            assertTrue(new File(lip, "makeup.png").exists());
        } finally {
            servers.stop();
            System.clearProperty("feed.host");
        }
    }

    /** The app's start unpacks the watermark sticker; an unpaid user's held video is saved with it on the editor. */
    @Test
    public void savedVideoGetsWatermarkSticker() {
        opened.add(Robolectric.buildActivity(SplashActivity.class).setup());
        waitFor(com.belbenia.old.white.happy.module.utils.WatermarkStickerManager.getInstance()::isCopied);
        CaptureActivity activity = openFromHome();
        settle(500);
        press(activity.findViewById(R.id.short_video_view_capture), 1500);
        PreviewVideoFragment preview = page(activity, PreviewVideoFragment.class);
        shadowOf(activity).clearNextStartedActivities();
        preview.getView().findViewById(R.id.iv_video_save).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        java.util.List<String> stickers = standIn(preview, "player", "engine", "veEditor", "stickers");
        assertEquals(1, stickers.size());
        assertTrue(new File(stickers.get(0), "watermark.png").exists() && stickers.get(0).contains("watermark_sticker"));
    }
}
