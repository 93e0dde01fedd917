package com.belbenia.old.white.happy.module.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.belbenia.old.white.happy.Phone;
import com.belbenia.old.white.happy.ProcessSingletons;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.common.bean.asset.FilterAssetMgr;
import com.belbenia.old.white.happy.common.bean.netbean.BaseEffect;
import com.belbenia.old.white.happy.engine.edit.EditDataManager;
import com.belbenia.old.white.happy.engine.edit.FrameData;
import com.belbenia.old.white.happy.engine.render.adjust.AdjustParams;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.CameraJobsTest;
import com.belbenia.old.white.happy.module.edit.crop.view.CropView;
import com.belbenia.old.white.happy.module.edit.sticker.StickerFragment;
import com.belbenia.old.white.happy.module.edit.view.SaveSubscribeDialog;
import com.belbenia.old.white.happy.module.other.PhotoResultActivity;
import com.belbenia.old.white.happy.module.pay.MemberPayActivity;
import com.belbenia.old.white.happy.module.watermark.WaterMarkActivity;
import com.belbenia.old.white.happy.module.gallery.GalleryActivity;
import com.belbenia.old.white.happy.module.gallery.Photos;
import com.belbenia.old.white.happy.module.main.MainActivity;
import com.sweet.foryou.camera.R;

import app.recorder.storage.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EditorFlowTest {

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    /** What a new process starts with, though the JVM keeps the app's statics: the ad process linked afresh, no last
     * click remembered (the clock starts over in each test), and the device a phone. */
    public static void newProcess() throws Exception {
        MainProcessHelper helper = MainProcessHelper.getInstance();
        ReflectionHelpers.setField(helper, "isConnected", false);
        ReflectionHelpers.setField(helper, "isBinding", false);
        ReflectionHelpers.setField(helper, "remoteService", null);
        ProcessSingletons.hostAdsService();
        helper.initBinding(RuntimeEnvironment.getApplication(), false);
        ViewClickListener.reset();
        ActivityNavigator.setLastClickTime(0L);
        Phone.setUp();
    }

    @After
    public void resetProcess() {
        StickerFragment.selectedEffect = null;
        ProcessSingletons.reset();
    }

    /** the next screen {@code from} started of class {@code cls} (others it started on the way, e.g. the ad init, pass) */
    public static Intent started(Activity from, Class<?> cls) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!cls.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    public static <T extends Activity> T open(Class<T> cls, Activity from) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().visible().get();
    }

    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** home's retouch tile -> gallery -> the newest photo opens the editor; dragging the adjust slider sets AdjustParams;
     * the filter tab has the built-in filters; save writes the JPEG and opens the result screen */
    @Test
    public void editorOpensFromGalleryAndAdjustReachesParams() throws Exception {
        List<String> photos = Photos.inMediaStore(3);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_main_modify_image).performClick();
        idle();
        GalleryActivity gallery = open(GalleryActivity.class, home);
        idle();
        layout(gallery);
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery_photo);
        assertEquals(3, grid.getAdapter().getItemCount());
        ReflectionHelpers.setStaticField(com.belbenia.old.white.happy.common.utils.ActivityNavigator.class, "lastClickTime", 0L);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_photo).performClick();
        assertEquals(photos.get(0), shadowOf(gallery).peekNextStartedActivity().getStringExtra("keyMediaPath"));
        MediaMakerActivity editor = open(MediaMakerActivity.class, gallery);
        idle();
        layout(editor);
        SeekBar seekBar = editor.findViewById(R.id.view_point_seek_bar);
        AdjustParams params = ReflectionHelpers.getField(editor, "adjustParams");
        float before = params.getBrightness();
        long t = SystemClock.uptimeMillis();
        float y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, seekBar.getWidth() * 0.9f, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, seekBar.getWidth() * 0.9f, y, 0));
        assertNotEquals(before, params.getBrightness(), 1e-4);
        // the filter tab lists the built-in filters of assets/filter/info.txt
        ((TabLayout) editor.findViewById(R.id.bottom_tab_layout)).getTabAt(2).select();
        idle();
        int filters = 0;
        for (List<FilterSceneItem> tab : FilterAssetMgr.getInstance().getFilterData().values()) {
            filters += tab.size();
        }
        assertEquals(3, filters);
        // a tap on one selects it in its tab's colour
        layout(editor);
        View filter = ((RecyclerView) editor.findViewById(R.id.rv_filter)).findViewHolderForAdapterPosition(1).itemView;
        filter.findViewById(R.id.filter_click_view).performClick();
        assertEquals(editor.getColor(R.color.abc_text_cursor_material), ((TextView) filter.findViewById(R.id.tv_filter_desc)).getCurrentTextColor());
        // save: the read-back frame is written as a JPEG and the result screen opens on it
        afterFrameRead(editor, 0);
        String saved = started(editor, PhotoResultActivity.class).getStringExtra("key_result_path");
        assertTrue(saved.endsWith(".jpg"));
        assertEquals(60, BitmapFactory.decodeFile(saved).getWidth());
    }

    /** the filter tab opens on Natural; a tap on Peach while its pack still downloads (served slowly) puts Peach on the
     * editor at its intensity once the pack is there (the intensity step re-applied the filter it read, Natural) */
    @Test
    public void filterTappedWhileItsPackDownloadsGoesOn() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try { // the stand-in server's filter packs, Peach's slowly; OkDownload asks with HEAD first
                    byte[] zip = java.nio.file.Files.readAllBytes(new java.io.File("stubs/server/data" + request.getPath()).toPath());
                    MockResponse answer = "HEAD".equals(request.getMethod()) ? new MockResponse().setHeader("Content-Length", zip.length)
                            : new MockResponse().setBody(new okio.Buffer().write(zip));
                    return request.getPath().contains("peach") ? answer.throttleBody(32, 300, java.util.concurrent.TimeUnit.MILLISECONDS) : answer;
                } catch (java.io.IOException e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
        System.setProperty("feed.host", server.url("").toString().replaceAll("/$", ""));
        try {
            MediaMakerActivity editor = openEditor(Photos.inMediaStore(1).get(0));
            idle();
            ((TabLayout) editor.findViewById(R.id.bottom_tab_layout)).getTabAt(2).select();
            idle();
            EditDataManager edits = ReflectionHelpers.getField(editor, "effectManager");
            CameraJobsTest.waitFor(() -> edits.getFilterEffect() != null && "filter_natural".equals(edits.getFilterEffect().uid));
            layout(editor);
            FilterSceneItem peach = ReflectionHelpers.<List<FilterSceneItem>>getField(editor.findViewById(R.id.filterView), "filterItems").get(2);
            ((RecyclerView) editor.findViewById(R.id.rv_filter)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.filter_click_view).performClick();
            assertTrue(peach.status != 1);
            CameraJobsTest.waitFor(() -> peach.status == 1);
            idle(); // the GL thread puts it on
            assertEquals("filter_peach", edits.getFilterEffect().uid);
            assertEquals(0.8f, edits.getFilterEffect().intensity, 1e-4);
        } finally {
            System.clearProperty("feed.host");
            server.shutdown();
        }
    }

    /** saving with a paid sticker asks first: the subscribe dialog, whose subscribe button opens the member page */
    @Test
    public void paidStickerSaveOpensSubscribe() throws Exception {
        MediaMakerActivity editor = openEditor(Photos.inMediaStore(1).get(0));
        idle();
        BaseEffect effect = new BaseEffect();
        effect.uid = "paid-sticker";
        effect.isPaid = true;
        StickerFragment.selectedEffect = effect;
        editor.findViewById(R.id.tv_save).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SaveSubscribeDialog);
        dialog.findViewById(R.id.btn_subscribe_pro).performClick();
        assertEquals(MemberPayActivity.class.getName(),
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** what the GL thread hands on once it read the frame back (glReadPixels does not run here): SavePicTask in its mode */
    public static void afterFrameRead(MediaMakerActivity editor, int saveMode) throws InterruptedException {
        VideoFragment video = ReflectionHelpers.getField(editor, "videoFragment");
        ByteBuffer pixels = ByteBuffer.allocateDirect(60 * 80 * 4);
        video.new SavePicTask(editor, saveMode, video.watermarkParams).execute(new FrameData(60, 80, pixels));
        idle();
    }

    public static MediaMakerActivity openEditor(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaMakerActivity.class).putExtra("keyMediaPath", path);
        return Robolectric.buildActivity(MediaMakerActivity.class, intent).setup().visible().get();
    }

    /** the editor's watermark tab opens the watermark screen on the rendered photo; a template chosen there comes back
     * to the editor with result 1021 and is drawn where it was placed (bottom left) into the saved photo (native graphics:
     * the drawing-cache copy of the watermark) */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkScreenReturnsTemplateToEditor() throws Exception {
        MediaMakerActivity editor = openEditor(Photos.inMediaStore(1).get(0));
        idle();
        TabLayout tabs = editor.findViewById(R.id.bottom_tab_layout);
        tabs.getTabAt(5).select();
        afterFrameRead(editor, 2);
        WaterMarkActivity watermark = open(WaterMarkActivity.class, editor);
        idle();
        layout(watermark);
        RecyclerView templates = watermark.findViewById(R.id.scroll_listview_id);
        templates.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.custom_watermark_type).performClick();
        for (int style : new int[]{-1, 4, 1, 2}) { // date, date and time, mood, address: each opens its dialog
            watermark.onStyleChanged(style);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        boolean logo = BeautyPrefs.bloomWatermark;
        watermark.findViewById(R.id.switch_setting_autosave).performClick();
        assertEquals(!logo, BeautyPrefs.bloomWatermark);
        watermark.findViewById(R.id.custom_watermark_commit).performClick();
        assertEquals(1021, shadowOf(watermark).getResultCode());
        assertTrue(watermark.isFinishing());
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, 1021, null);
        VideoFragment video = ReflectionHelpers.getField(editor, "videoFragment");
        assertEquals(2, video.watermarkParams.styleId);
        idle();
        afterFrameRead(editor, 0); // save: the frame read back is black
        Bitmap saved = BitmapFactory.decodeFile(started(editor, PhotoResultActivity.class).getStringExtra("key_result_path"));
        int marked = 0;
        for (int x = 0; x < 30; x++) {
            for (int y = 60; y < 80; y++) {
                marked += (saved.getPixel(x, y) & 0xffffff) != 0 ? 1 : 0;
            }
        }
        assertTrue(marked > 0);
        assertEquals(-1, video.watermarkParams.position); // kept where it was placed, not moved to a corner
    }

    /** in the afternoon, OK in the watermark's date and time dialog stamped the morning hour (AM) on the photo */
    @Test
    public void watermarkTimeDialogKeepsAfternoonHour() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(15 - LocalTime.now(ZoneOffset.UTC).getHour()))); // 15:xx
        try {
            MediaMakerActivity editor = openEditor(Photos.inMediaStore(1).get(0));
            idle();
            ((TabLayout) editor.findViewById(R.id.bottom_tab_layout)).getTabAt(5).select();
            afterFrameRead(editor, 2);
            WaterMarkActivity watermark = open(WaterMarkActivity.class, editor);
            idle();
            layout(watermark);
            ((RecyclerView) watermark.findViewById(R.id.scroll_listview_id)).findViewHolderForAdapterPosition(3).itemView
                    .findViewById(R.id.custom_watermark_type).performClick(); // the template with the time and AM/PM
            watermark.onStyleChanged(4);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.tv_choice_date2_modify_time).performClick();
            dialog.findViewById(R.id.tv_choice_date2_ok).performClick();
            assertEquals("PM", ((TextView) watermark.findViewById(R.id.time_mark_text)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** the crop tab: the frame shows the photo read back from GL, a ratio chosen in its list shapes the frame */
    @Test
    public void cropTabFramesPhotoAtChosenRatio() throws Exception {
        MediaMakerActivity editor = openEditor(Photos.inMediaStore(1).get(0));
        idle();
        TabLayout tabs = editor.findViewById(R.id.bottom_tab_layout);
        tabs.getTabAt(6).select();
        idle();
        afterFrameRead(editor, 1);
        CropView crop = editor.findViewById(R.id.edit_crop_view);
        assertEquals(View.VISIBLE, crop.getVisibility());
        layout(editor);
        RecyclerView ratios = editor.findViewById(R.id.crop_type_list);
        assertEquals(6, ratios.getAdapter().getItemCount());
        ratios.scrollToPosition(1);
        layout(editor);
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick(); // 1:1
        RectF frame = crop.getOverLayRect();
        assertEquals(1f, frame.width() / frame.height(), 1e-3);
    }

    /** the beauty tab opens on the camera's 11 beauty items; a picked item's slider hands its value to the editor */
    @Test
    public void beautyTabListsItemsAndSliderReachesEditor() throws Exception {
        MediaMakerActivity editor = openEditor(Photos.inMediaStore(1).get(0));
        idle();
        ((TabLayout) editor.findViewById(R.id.bottom_tab_layout)).getTabAt(3).select();
        idle();
        layout(editor);
        RecyclerView items = editor.findViewById(R.id.rv_beauty);
        assertEquals(View.VISIBLE, items.getVisibility());
        assertEquals(11, items.getAdapter().getItemCount());
        items.findViewHolderForAdapterPosition(0).itemView.performClick(); // smooth
        layout(editor);
        SeekBar seekBar = dragBeautySlider(editor);
        idle();
        EditDataManager edits = ReflectionHelpers.getField(editor, "effectManager");
        assertEquals(seekBar.getProgress() / 100f, edits.getComposerValue("smooth"), 1e-4);
        assertTrue(seekBar.getProgress() > 0 && seekBar.getProgress() < 50);
    }

    /** a finger's tap at the middle of the view, in the laid-out window whose decor view is given */
    public static void tapCentre(View decor, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a finger drags the beauty panel's slider from its middle to a fifth of its width */
    public static SeekBar dragBeautySlider(Activity editor) {
        SeekBar seekBar = editor.findViewById(R.id.seekbar_beauty_intensity).findViewById(R.id.view_point_seek_bar);
        long t = SystemClock.uptimeMillis();
        float y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, seekBar.getWidth() * 0.2f, y, 0));
        return seekBar;
    }

    /** the editor: the beauty panel's Style tab lists the served styles; a tap downloads one and puts its
     * make-up on the editor, and the slider sets its strength */
    @Test
    public void styleTabAppliesServedStyle() throws Exception {
        server.StandInServer servers = server.StandInServer.start(new java.io.File("stubs/server/data"));
        try {
            MediaMakerActivity editor = openEditor(Photos.inMediaStore(1).get(0));
            idle();
            ((TabLayout) editor.findViewById(R.id.bottom_tab_layout)).getTabAt(3).select();
            idle();
            editor.findViewById(R.id.tv_style_tab).performClick();
            RecyclerView styles = editor.findViewById(R.id.style_recycler_view);
            CameraJobsTest.waitFor(() -> styles.getAdapter().getItemCount() == 3); // none and the 2 served
            layout(editor);
            styles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.style_click_view).performClick(); // "Sweet"
            EditDataManager edits = ReflectionHelpers.getField(editor, "effectManager");
            String lip = StoragePaths.getMakeupRootPath() + "lip/lip_02";
            CameraJobsTest.waitFor(() -> edits.getBeautyNodes().containsKey("Internal_Makeup_Lips"));
            assertEquals(lip, edits.getBeautyNodes().get("Internal_Makeup_Lips").getNode()); // the folder its download filled
            assertTrue(new java.io.File(lip).isDirectory());
            layout(editor);
            SeekBar seekBar = dragBeautySlider(editor);
            assertTrue(seekBar.getProgress() < 50); // below half the style's make-up fades: lips 40 * progress / 50
            assertEquals(Math.round(seekBar.getProgress() / 50f * 40) / 100f, edits.getComposerValue("Internal_Makeup_Lips"), 1e-4);
        } finally {
            servers.stop();
            System.clearProperty("feed.host");
        }
    }

    /** the editor's prop tab leaves out effects of show type 1 from its own list, not from the scene tabs the camera reads */
    @Test
    public void propTabLeavesSharedSceneTabsWhole() throws Exception {
        com.belbenia.old.white.happy.common.utils.PrefsManager.getInstance().putString("sceneJson",
                "{\"items\":[{\"title\":\"Cute\",\"code\":\"camera_scenes_cute\",\"list\":[{\"uid\":\"scene_a\",\"showType\":\"1\"}]}]}");
        MediaMakerActivity editor = openEditor(Photos.inMediaStore(1).get(0));
        idle();
        ((TabLayout) editor.findViewById(R.id.bottom_tab_layout)).getTabAt(1).select();
        idle();
        assertTrue(com.belbenia.old.white.happy.module.capture2.SceneEffectManager.sceneTabs.stream()
                .anyMatch(tab -> tab.list.stream().anyMatch(effect -> "scene_a".equals(effect.uid))));
    }
}
