/*
 * Runs the camera screen. onCreate reads the launch extras, finds the views and builds the panels,
 * makes the capture controllers, starts the shared CaptureRecorder and then applies any home
 * action. The activity is the CaptureHost the controllers call back into and the listener of the
 * category and top bars, so recording, paused, captureEnabled, the ratio, delay and flash modes
 * live here and change through those callbacks. Only showPanel adds to the panel container, after
 * resetUi empties it, so at most one bottom panel shows. A result page pauses the recorder until
 * closeFragmentPage resumes it; camera-intent launches finish once a picture is saved.
 */
package com.belbenia.old.white.happy.module.capture2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belbenia.old.white.happy.base.config.AppConfig;
import com.bumptech.glide.Glide;
import com.belbenia.old.white.happy.common.bean.edit.MediaData;
import com.belbenia.old.white.happy.module.gallery.MediaCache;
import com.belbenia.old.white.happy.module.gallery.PicturePreviewActivity;
import com.belbenia.old.white.happy.common.base.BaseActivity;
import com.belbenia.old.white.happy.common.bean.netbean.BaseEffect;
import com.belbenia.old.white.happy.common.bean.pose.PoseNetData;
import com.belbenia.old.white.happy.common.bean.style.StyleResponseBean;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.FileUtils;
import com.belbenia.old.white.happy.common.utils.MediaScanner;
import com.butterflies.shopping.util.ToastUtils;
import com.belbenia.old.white.happy.module.capture2.control.DefaultPhotoCaptureController;
import com.belbenia.old.white.happy.module.capture2.control.EmojiCaptureController;
import com.belbenia.old.white.happy.module.capture2.control.PhotoCaptureController;
import com.belbenia.old.white.happy.module.capture2.control.TimedCaptureController;
import com.belbenia.old.white.happy.module.capture2.control.VideoCaptureController;
import com.belbenia.old.white.happy.module.capture2.control.VideoRecorder;
import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.belbenia.old.white.happy.module.capture2.view.CaptureWaterMarkView;
import com.belbenia.old.white.happy.module.capture2.view.DelayView;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.BeautyPanel;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.FaceUPropView2;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.FilterPanel;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.PoseBottomView;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.SceneAudioDownloader;
import com.belbenia.old.white.happy.module.capture2.view.category.CaptureCategoryView;
import com.belbenia.old.white.happy.module.capture2.view.top.CaptureTopView;
import com.belbenia.old.white.happy.module.capture2.widget.ScaleSurfaceView;
import com.belbenia.old.white.happy.module.utils.AdConfig;
import com.belbenia.old.white.happy.module.utils.EffectCache;
import com.belbenia.old.white.happy.module.utils.WatermarkStickerManager;
import com.belbenia.old.white.happy.common.bean.event.StickerManagerEvent;
import com.belbenia.old.white.happy.module.utils.FilterManager;
import com.belbenia.old.white.happy.module.utils.OrientationManager;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.common.bean.asset.BaseAssetMgr;
import com.belbenia.old.white.happy.common.bean.asset.FilterAssetMgr;
import com.belbenia.old.white.happy.common.bean.asset.MakeUpAssetMgr;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;
import com.ralrilor.app.common.av.base.RecorderConstant$CameraFlashMode;
import com.sweet.foryou.camera.R;

import app.recorder.CameraRecorder;
import app.recorder.callback.ErrorListener;

import com.belbenia.old.white.happy.common.bean.event.ScenceDataFresh;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.belbenia.old.white.happy.common.bean.netbean.SceneDetail;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main camera screen. It owns the camera recorder, the capture controllers (photo, hold-to-record
 * video, segmented video, emoji clip) and the bottom panels (filter, beauty/style, stickers, pose),
 * and hosts the result pages (picture, video, emoji) in {@code fl_fragment_preview_container}.
 * Started from home cards with the extras {@code home_type}, {@code home_action}, {@code home_action_id},
 * {@code home_camera_type}, {@code home_camera_ratio}, {@code home_camera_category}, {@code page_from_pay};
 * for {@link MediaStore#ACTION_IMAGE_CAPTURE} the picture goes back to the caller ({@code output}).
 */
public class CaptureActivity extends BaseActivity implements CaptureHost,
        CaptureCategoryView.CaptureActionListener, CaptureTopView.CaptureObserver,
        BeautyPanel.CaptureStyleListener {

    /**
     * Intent extra keys read in readIntent; KEY_HOME_ACTION picks the step applyHomeAction runs,
     * with KEY_HOME_ACTION_ID as its argument.
     */
    public static final String KEY_HOME_TYPE = "home_type";
    public static final String KEY_HOME_ACTION = "home_action";
    public static final String KEY_HOME_ACTION_ID = "home_action_id";
    public static final String KEY_CAMERA_TYPE = "home_camera_type";
    public static final String KEY_CAMERA_RATIO = "home_camera_ratio";
    public static final String KEY_CAMERA_CATEGORY = "home_camera_category";
    public static final String KEY_FROM_PAY = "page_from_pay";

    /**
     * Mode codes that onCaptureStateChanged maps to controllers; CAPTURE_PHOTO and any unknown
     * code leave no active controller.
     */
    private static final int CAPTURE_PHOTO = 1;
    private static final int CAPTURE_SHORT_VIDEO = 2;
    private static final int CAPTURE_MULTI_VIDEO = 3;
    private static final int CAPTURE_EMOJI = 4;

    /**
     * Set only through setRecorder, so it is null until then; the uses in this class check for
     * null before calling it.
     */
    private CameraRecorder recorder;
    /**
     * Last sticker file path from sceneLoadListener, kept so that a recorder set later still gets
     * the sticker.
     */
    private String stickerPath;

    private RelativeLayout previewContainer;
    private ScaleSurfaceView surfaceView;
    private CaptureTopView topView;
    private LinearLayout bottomBar;
    private CaptureCategoryView categoryView;
    private FrameLayout panelContainer;
    private FrameLayout fragmentContainer;
    private DelayView delayView;
    private CaptureWaterMarkView waterMarkView;
    private FilterPanel filterPanel;
    private CaptureBeautyPanel beautyPanel;
    private FaceUPropView2 propView;
    private PoseBottomView poseView;
    private ImageView poseOutline;

    private PhotoCaptureController photoController;
    private VideoRecorder shortVideoController;
    private VideoCaptureController multiVideoController;
    private EmojiCaptureController emojiController;
    /**
     * The controller that receives start and onCaptureStop; null in photo mode.
     */
    private TimedCaptureController activeController;

    private OrientationManager.OnOrientationChangedListener orientationListener;
    private Fragment previewFragment;
    private Bitmap resultBitmap;

    private String homeType;
    private String homeAction;
    private String homeActionId;
    private boolean fromPay;
    private int cameraRatio;
    private int cameraFacing;
    private int cameraCategory;
    /**
     * Written only by orientationListener, which is registered only between onResume and onPause.
     */
    private int orientation;
    private int rotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; // OrientationManager's index, as the photo's rotateBitmap reads it
    private int delaySeconds;
    /**
     * Starts at 1 (off); getFlashMode cycles it through 1, 2, 3.
     */
    private int flashMode = 1;

    /**
     * captureEnabled and paused gate onModeSelected; prepared is false while the camera is opening
     * or closed.
     */
    private boolean captureEnabled = true;
    private boolean paused;
    private boolean recording;
    private boolean locked;
    private boolean muted;
    private boolean styleMode;
    private boolean prepared;

    /**
     * Order matters: readIntent fills the ratio, category and delay that initViews and bindCamera
     * read. The EventBus registration comes before loadPanels, so a scene refresh posted during
     * that load can reach onSceneDataRefresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setStatusBarStyle(getResources().getColor(android.R.color.black));
        readIntent(getIntent());
        initViews();
        initControllers();
        bindCamera();
        EventBus.getDefault().register(this);
        loadPanels();
        applyHomeAction();
    }

    /** The filters (the asset list, then merged with the served one) and the sticker scenes for the panels. */
    private void loadPanels() {
        FilterAssetMgr assets = FilterAssetMgr.getInstance();
        // When the asset list is not loaded yet, the callback removes itself on its first
        // delivery, so a later reload does not refill this panel. initFilterList then starts the
        // load.
        if (!assets.hasCompleteLoaded()) {
            assets.addOnFilterAssetCallBack(new BaseAssetMgr.OnFilterAssetCallBack() {
                @Override
                public void onFilterInstallCallBack(BaseAssetMgr mgr, HashMap<Integer, ArrayList<FilterSceneItem>> map) {
                    mgr.removeOnFilterAssetCallBack(this);
                    loadFilters(map);
                }
            });
            assets.initFilterList(this);
        } else {
            loadFilters(assets.getFilterData());
        }
        // The make-up list is loaded only when it has no title items yet.
        if (MakeUpAssetMgr.getInstance().getTitleItems().isEmpty()) {
            MakeUpAssetMgr.getInstance().initMakeUpList(this);
        }
        // the served make-up joins the asset list's tabs (the make-up tab's refreshList shows it)
        MakeUpAssetMgr.getInstance().syncNetData(this, items -> runOnUiThread(() ->
                MakeUpAssetMgr.getInstance().getTitleItems(items, MakeUpAssetMgr.getInstance().getTitleItems())));
        SceneEffectManager.loadScenes(this);
        // Cached scene tabs go straight to the panel; otherwise the panel loads them and
        // onSceneDataRefresh fills it.
        if (SceneEffectManager.sceneTabs != null && !SceneEffectManager.sceneTabs.isEmpty()) {
            propView.setScenes(SceneEffectManager.sceneTabs, 2, null);
        } else {
            propView.loadScenes();
        }
    }

    /** The sticker scenes came from the feed (the sticker panel's own load): the panel shows them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneDataRefresh(ScenceDataFresh event) {
        SceneEffectManager.loadScenes(this);
        propView.setScenes(SceneEffectManager.sceneTabs, 2, null);
        // A launch with the tags action and an id selects that scene each time the scenes arrive.
        if ("home_action_tags".equals(homeAction) && !TextUtils.isEmpty(homeActionId)) {
            propView.selectScene(homeActionId, null);
        }
    }

    /** The sticker manager (Mine's delete item) deleted stickers: Mine drops them, as the editor's sticker page does. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 145 answered with result code 146 counts. When the watermark manager
        // is pending, the names stay and an event is posted instead.
        if (requestCode == 145 && resultCode == 146) {
            propView.updateMyScenes(true, EffectCache.getNames());
            if (WatermarkStickerManager.getInstance().isPending()) {
                EventBus.getDefault().post(new StickerManagerEvent());
            } else {
                EffectCache.setNames(null);
            }
        }
    }

    private void loadFilters(HashMap<Integer, ArrayList<FilterSceneItem>> assetFilters) {
        // The panel shows the asset filters at once, then the merged map replaces them when the
        // served list arrives. A null map or a finishing activity keeps the first set.
        filterPanel.setData(assetFilters, 0);
        // Every tab's items are flattened into one list for the merge.
        ArrayList<FilterSceneItem> assetList = new ArrayList<>();
        for (ArrayList<FilterSceneItem> list : assetFilters.values()) {
            assetList.addAll(list);
        }
        FilterManager.getInstance().requestFilters(this, CaptureActivity.class, items -> runOnUiThread(() -> {
            HashMap<Integer, ArrayList<FilterSceneItem>> map = FilterManager.buildSceneMap(items, assetList);
            if (map != null && !isFinishing()) {
                filterPanel.setData(map, 0);
            }
        }));
    }

    private void readIntent(Intent intent) {
        homeType = intent.getStringExtra(KEY_HOME_TYPE);
        homeAction = intent.getStringExtra(KEY_HOME_ACTION);
        homeActionId = intent.getStringExtra(KEY_HOME_ACTION_ID);
        fromPay = intent.getBooleanExtra(KEY_FROM_PAY, false);
        cameraFacing = intent.getIntExtra(KEY_CAMERA_TYPE, 0);
        // Without the extra, the ratio comes from the saved preference.
        cameraRatio = intent.getIntExtra(KEY_CAMERA_RATIO, BeautyPrefs.getCameraRatio());
        // setCategoryPager: 0 = photo, 1 = video, 2 = GIF
        cameraCategory = intent.getIntExtra(KEY_CAMERA_CATEGORY, 0);
        // An emoji launch always opens the GIF tab, whatever the category extra says.
        if ("home_emoji".equals(homeType)) {
            cameraCategory = 2;
        }
        delaySeconds = BeautyPrefs.getDelayCapture();
    }

    @Override
    protected void initViews() {
        previewContainer = findViewById(R.id.rl_capture_preview_container);
        surfaceView = findViewById(R.id.surface_view_capture);
        topView = findViewById(R.id.view_capture_top);
        bottomBar = findViewById(R.id.ll_capture_bottom_bar);
        categoryView = findViewById(R.id.view_capture_category);
        panelContainer = findViewById(R.id.fl_capture_panel_container);
        fragmentContainer = findViewById(R.id.fl_fragment_preview_container);
        delayView = findViewById(R.id.view_capture_delay);
        waterMarkView = findViewById(R.id.view_capture_watermark);
        propView = findViewById(R.id.view_capture_prop);
        poseView = findViewById(R.id.view_capture_pose);
        poseOutline = findViewById(R.id.iv_capture_pose_outline);

        filterPanel = new FilterPanel(this, this);
        beautyPanel = new CaptureBeautyPanel(this, this);
        // a panel shows while it is in the panel container (its attach / detach code sets its state)
        panelContainer.removeAllViews();
        beautyPanel.setCaptureStyleListener(this);
        beautyPanel.setOnBeautyListener(new BeautyPanel.BeautyListener() {
            @Override
            public void onBeautyClose() {
                resetUi();
            }

            @Override
            public boolean isBeautyEnabled() {
                // Beauty counts as on when any saved value is above zero; null and zero values
                // count as off.
                for (androidx.core.util.Pair<String, Float> pair : BeautyPrefs.beautyPairs.values()) {
                    if (pair.second != null && pair.second > 0) {
                        return true;
                    }
                }
                return false;
            }
        });

        topView.bind(this, this);
        waterMarkView.setControlPanel(this);
        applyRatio(cameraRatio);
        categoryView.setDataSource(this, this);
        categoryView.bindViews(this, (android.view.ViewGroup) findViewById(android.R.id.content),
                (ViewStub) findViewById(R.id.stub_capture_delay));
        categoryView.setIsDelaying(delaySeconds > 0);
        surfaceView.setGridVisible(BeautyPrefs.isShowPhotoGrid());
        surfaceView.setOnScaleChangeListener(new ScaleSurfaceView.ScaleChangeListener() {
            @Override
            public void onProgressChanged(float progress) {
                CaptureRecorder.getInstance().setZoom(CaptureActivity.this, progress);
            }

            @Override
            public void onSingleTap(MotionEvent e) {
                CaptureRecorder.getInstance().setFocus(CaptureActivity.this, e.getX(), e.getY());
                // A tap always focuses; when the config allows, it also takes a photo in mode 1,
                // subject to the same gates as a button press in onModeSelected.
                if (AdConfig.getInstance().isTouchCaptureEnabled()) {
                    onModeSelected(1);
                }
            }

            @Override
            public void onSlide(int direction) {
                // 1 = to the left: the next filter, 2 = to the right: the previous one
                if (direction == 1) {
                    filterPanel.selectNext();
                } else if (direction == 2) {
                    filterPanel.selectPrevious();
                }
            }
        });
        propView.setFaceUPropListener(new FaceUPropView2.FaceUPropListener() {
            @Override
            public void onClose() {
                resetUi();
            }

            @Override
            public void onEffectSelected(BaseEffect scene, int tabIndex, int itemIndex) {
                // as the editor's sticker page: a ready scene applies, another downloads (an unpaid user sees the ad page)
                if (scene == null || scene.status == 2) {
                    return;
                }
                SceneEffectManager.currentEffect = scene;
                if (scene.status == 1 && scene.sceneDetail != null && SceneEffectManager.isSceneReady(CaptureActivity.this, scene)) {
                    SceneEffectManager.parseFile(scene.sceneDetail, new WeakReference<>(sceneLoadListener), false);
                } else {
                    SceneEffectManager.downloadWithView(propView, scene, CaptureActivity.this, new WeakReference<>(sceneLoadListener),
                            !BillingManager.getInstance(CaptureActivity.this).isBillingAvailable());
                }
                // Audio is tried at once; if the sticker file arrives later, onFilePathReady tries
                // again. playSceneAudio reads the panel's current effect, not this scene.
                playSceneAudio();
            }
        });
        poseView.setOnPoseListener(new PoseBottomView.PoseListener() {
            @Override
            public void onPoseSelected(PoseNetData.PoseBean poseBean, int position) {
                AnalyticsLogger.getInstance().sendEvent("capture_pose_select", getEventBundle());
                // the outline over the preview: an asset pose's picture, a served one's for the ratio from its unpacked files
                poseOutline.setScaleType(PoseBottomView.toScaleType(poseBean));
                Glide.with(CaptureActivity.this).load(poseBean.localFlag ? "file:///android_asset/pose/" + poseBean.uid + ".png"
                        : PoseBottomView.getPoseImageFile(CaptureActivity.this, poseBean, cameraRatio)).into(poseOutline);
                poseOutline.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClose() {
                resetUi();
            }

            @Override
            public void onVisibleChanged(boolean isVisible) {
                // The top bar hides while the pose panel is visible.
                topView.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // the watermark view and the result pages listen to OrientationManager themselves
        orientationListener = (index, degree) -> {
            orientation = degree;
            rotation = index;
        };
    }

    private void initControllers() {
        photoController = new DefaultPhotoCaptureController(this);
        shortVideoController = new VideoRecorder(this);
        multiVideoController = new VideoCaptureController(this);
        emojiController = new EmojiCaptureController(this);
    }

    /** Opens the camera and starts the preview once the recorder is made. */
    public void bindCamera() {
        // Stays false until the recorder's ready callback runs or errorListener reports the camera
        // opened.
        prepared = false;
        // the recorder takes the screen rotation type (0 = portrait) and the size type (the ratio id)
        CaptureRecorder.getInstance().init(this, surfaceView, 0, cameraRatio,
                errorListener, () -> prepared = true);
    }

    /**
     * Calls receive a WeakReference to it, so this field keeps it alive as long as the activity.
     */
    private final SceneEffectManager.SceneLoadListener sceneLoadListener = new SceneEffectManager.SceneLoadListener() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onDetailUpdated(SceneDetail detail) {
        }

        @Override
        public void onFilePathReady(SceneDetail detail, String path) {
            stickerPath = path;
            // With no recorder yet, setRecorder applies stickerPath once the recorder is made.
            if (recorder != null) {
                recorder.setSticker(path);
            }
            playSceneAudio();
        }
    };

    private final ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onError(int code, String msg) {
            // Errors are logged with the usual event bundle plus the code and message.
            Bundle bundle = getEventBundle();
            bundle.putInt("code", code);
            bundle.putString("msg", msg);
            AnalyticsLogger.getInstance().sendEvent("camera_record_error", bundle);
        }

        @Override
        public void onWarning(int code, String msg) {
        }

        @Override
        public void onStateChanged(boolean opened) {
            // The camera's open or closed state drives prepared, which isPrepared reports to the
            // controllers.
            prepared = opened;
        }

        @Override
        public void onEvent(int pts, int duration, String path) {
        }
    };

    private void applyHomeAction() {
        // The category tab is set first, even when there is no action.
        categoryView.setCategoryPager(cameraCategory);
        if (TextUtils.isEmpty(homeAction)) {
            return;
        }
        switch (homeAction) {
            case "home_action_filter":
                onFilterSelected(homeActionId);
                break;
            case "home_action_tags":
                onSceneSelected(homeActionId);
                break;
            case "home_action_pose":
                onPoseClick(0);
                break;
            case "home_action_style":
                // styleMode is set before the panel opens, so isStyleMode and the capture bundle
                // already report it.
                styleMode = true;
                onBeautyMode(113);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the recorder once it is made. It reapplies the saved beauty and any sticker picked
     * before the recorder existed.
     */
    public void setRecorder(CameraRecorder recorder) {
        this.recorder = recorder;
        beautyPanel.onCompareEnd(); // the saved beauty, as the panel shows it
        if (stickerPath != null) {
            recorder.setSticker(stickerPath);
        }
    }

    /** Plays the background music of the selected sticker scene while previewing. */
    public void playSceneAudio() {
        BaseEffect effect = propView.getCurEffect();
        // Nothing plays when muted, with no recorder, or when the scene has no audio URL.
        if (recorder == null || effect == null || muted || !effect.hasAudio || effect.sceneDetail == null
                || TextUtils.isEmpty(effect.sceneDetail.audioUrl)) {
            return;
        }
        File audio = SceneAudioDownloader.getSceneAudioFile(this, effect.sceneDetail.audioUrl, effect.uid);
        // The audio must already be downloaded; a missing file plays nothing.
        if (audio.exists()) {
            // the longest clip is 15 s
            recorder.addRecordBGM(audio.getAbsolutePath(), 0, 15000, true);
        }
    }

    // ---- fragment pages ------------------------------------------------------------------------

    @Override
    public void setPreviewFragment(Fragment f) {
        // Shows a page that is already added, otherwise puts it in the container. The preview
        // stays paused, and isStopped reports true, until closeFragmentPage.
        previewFragment = f;
        FragmentManager fm = getSupportFragmentManager();
        if (f.isAdded()) {
            // commitAllowingStateLoss lets the transaction run even after the state is saved,
            // where commit would throw.
            fm.beginTransaction().show(f).commitAllowingStateLoss();
        } else {
            // a controller that added the page itself gave it its tag
            String tag = f.getTag() != null ? f.getTag() : f.getClass().getSimpleName();
            fm.beginTransaction().replace(R.id.fl_fragment_preview_container, f, tag).commitAllowingStateLoss();
        }
        fragmentContainer.setVisibility(View.VISIBLE);
        paused = true;
        CaptureRecorder.getInstance().pauseRecording(this);
    }

    public void closeFragmentPage() {
        // Removal is skipped while finishing, but the paused state, container and recorder are
        // still reset.
        if (previewFragment != null && !isFinishing()) {
            getSupportFragmentManager().beginTransaction().remove(previewFragment).commitAllowingStateLoss();
        }
        previewFragment = null;
        fragmentContainer.setVisibility(View.GONE);
        paused = false;
        CaptureRecorder.getInstance().resumeRecording(this);
        resetUi();
        categoryView.showLastCapture();
    }

    /** A result page saved its file: a camera intent returns it, otherwise the camera comes back. */
    public void onFragmentFinished(String path, boolean pendingAd) {
        // A null or empty path, i.e. a failed save, is not recorded or scanned, but the flow goes
        // on. Newest paths go first at index 0.
        if (!TextUtils.isEmpty(path)) {
            AppConfig.lastCapturePath = path;
            AppConfig.capturePaths.add(0, path);
            MediaScanner.scanFile(this, new File(path));
        }
        // For a camera intent the activity finishes instead of closing the page.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(getIntent().getAction())) {
            finish();
            return;
        }
        closeFragmentPage();
        // The ad starts only after the camera page is back.
        if (pendingAd) {
            ActivityNavigator.startInterstitialAd("show_ad_photo_home");
        }
    }

    public void discardSegments() {
        SegmentManager.getInstance().clear();
        multiVideoController.resetRecording();
    }

    public void discardRecordingIfNeeded() {
        // Only acts when segments exist; recording stops before the segments are cleared.
        if (recorder != null && SegmentManager.getInstance().hasSegments()) {
            recorder.stopRecord();
            discardSegments();
        }
    }

    public void onRecordStopped() {
        recording = false;
        categoryView.getCameraRoundProgressBar().pauseRecording();
    }

    @Override
    public void onBackPressed() {
        // Back closes a result page first, then any open panel, and only then leaves the screen.
        if (previewFragment != null) {
            discardRecordingIfNeeded();
            closeFragmentPage();
            return;
        }
        if (filterPanel.isShow() || beautyPanel.isShow() || propView.isShow() || poseView.isShow()) {
            resetUi();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OrientationManager.getInstance().addListener(orientationListener);
        OrientationManager.getInstance().startListening();
        // With a result page showing, the recorder stays paused.
        if (previewFragment == null) {
            CaptureRecorder.getInstance().resumeRecording(this);
        }
        categoryView.showLastCapture();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Beauty values are pushed before the screen leaves.
        beautyPanel.pushBeautyValues();
        OrientationManager.getInstance().removeListener(orientationListener);
        OrientationManager.getInstance().stopListening();
        // A recording in progress is stopped through its controller when the screen pauses.
        if (activeController != null && recording) {
            activeController.onCaptureStop();
        }
        CaptureRecorder.getInstance().pauseRecording(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        photoController.onReset();
        shortVideoController.onReset();
        multiVideoController.onReset();
        emojiController.onReset();
        propView.release();
        // The shared recorder is released only when it belongs to this activity.
        if (CaptureRecorder.getInstance().isRecorderOf(this)) {
            CaptureRecorder.getInstance().release();
        }
    }

    // ---- analytics -----------------------------------------------------------------------------

    public Bundle getEventParams() {
        Bundle bundle = new Bundle();
        bundle.putString("filter", filterPanel.getCurFilterId());
        bundle.putString("scene", propView.getCurEffectId());
        bundle.putInt("ratio", cameraRatio);
        // "front" is true for every facing value other than 1.
        bundle.putBoolean("front", cameraFacing != 1);
        return bundle;
    }

    public Bundle getEventBundle() {
        Bundle bundle = getEventParams();
        bundle.putString("from", getCaptureFrom());
        return bundle;
    }

    public Bundle getPreviewEventBundle() {
        Bundle bundle = getEventBundle();
        bundle.putInt("category", cameraCategory);
        return bundle;
    }

    public Bundle getCaptureEventBundle() {
        Bundle bundle = getEventBundle();
        bundle.putBoolean("style", styleMode);
        bundle.putInt("delay", delaySeconds);
        return bundle;
    }

    public Bundle getCaptureSource() {
        Bundle bundle = new Bundle();
        bundle.putString("from", getCaptureFrom());
        return bundle;
    }

    private String getCaptureFrom() {
        if (fromPay) {
            return "pay";
        }
        // pay wins, then homeType, then "home".
        return TextUtils.isEmpty(homeType) ? "home" : homeType;
    }

    // ---- UI state used by the result pages and style views ---------------------------------------

    public LinearLayout getTopView() {
        return topView;
    }

    public boolean shouldHideGuide() {
        return isGuideMode() || MediaStore.ACTION_IMAGE_CAPTURE.equals(getIntent().getAction());
    }

    public boolean isGuideMode() {
        return poseView.hasSelectedPose();
    }

    public FaceUPropView2 getFaceUPropView() {
        return propView;
    }

    public void onStyleCleared() {
        styleMode = false;
    }

    public void onStyleItemClicked(StyleResponseBean.StyleBean styleBean) {
        // Style mode is on only for a bean with a non-empty uid; null turns it off.
        styleMode = styleBean != null && !TextUtils.isEmpty(styleBean.uid);
    }

    @Override
    public void onStyleToggled(boolean show) {
        styleMode = show;
        categoryView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    // ---- CaptureHost -----------------------------------------------------------------------------

    @Override
    public CaptureActivity getCaptureActivity() {
        return this;
    }

    @Override
    public CameraRecorder getRecorder() {
        return recorder;
    }

    @Override
    public int getCameraRatio() {
        return cameraRatio;
    }

    @Override
    public CaptureCategoryView getCategoryView() {
        return categoryView;
    }

    @Override
    public void resetUi() {
        // Removes every panel, so none shows and both bars come back.
        panelContainer.removeAllViews();
        topView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the bottom bar's layout space while the panel shows.
     */
    private void showPanel(View panel) {
        resetUi();
        panelContainer.addView(panel);
        bottomBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public ScaleSurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public LinearLayout getBottomBar() {
        return bottomBar;
    }

    @Override
    public RelativeLayout getPreviewContainer() {
        return previewContainer;
    }

    @Override
    public void setCaptureEnabled(boolean enabled) {
        // Also disables the category bar and the ratio item, not only the flag.
        captureEnabled = enabled;
        categoryView.setEnabled(enabled);
        topView.setRatioEnabled(enabled);
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public BeautyPanel getBeautyPanel() {
        return beautyPanel;
    }

    @Override
    public FilterPanel getFilterPanel() {
        return filterPanel;
    }

    @Override
    public boolean isEffectEnabled() {
        // CaptureTopView and the capture logs read it as the grid switch
        return BeautyPrefs.isShowPhotoGrid();
    }

    @Override
    public FaceUPropView2 getPropView() {
        return propView;
    }

    @Override
    public void setResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setMuted(boolean e) {
        muted = e;
    }

    @Override
    public int getDurationSeconds() {
        // the capture logs read it as the camera position
        return cameraFacing;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isStopped() {
        return previewFragment != null;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public boolean isMirrored() {
        // Same test as "front" in getEventParams: any facing but 1 counts as mirrored.
        return cameraFacing != 1;
    }

    @Override
    public void refresh() {
        // Lets capture run again after a page or a controller had stopped it.
        paused = false;
        setCaptureEnabled(true);
    }

    @Override
    public Bitmap getBitmap() {
        return resultBitmap;
    }

    @Override
    public WatermarkBean getWatermark() {
        return waterMarkView.getWaterMarkBean();
    }

    @Override
    public void setBusy(boolean b) {
        // the controllers call this with true once a recording is over: the top bar comes back
        topView.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getCameraFacing() {
        // CaptureTopView hands it to DetailView as the delay mode: 1 = off, 2 = 3 s, 3 = 7 s
        return delaySeconds == 3 ? 2 : delaySeconds == 7 ? 3 : 1;
    }

    @Override
    public void resetProgress() {
        // Marks recording, hides the top bar and zeroes the shown duration.
        recording = true;
        topView.setVisibility(View.INVISIBLE);
        categoryView.updateDuration(0);
    }

    @Override
    public int getBeautyLevel() {
        // CaptureTopView hands it to DetailView as the flash mode: 1 = off, 2 = on, 3 = auto
        return flashMode;
    }

    @Override
    public boolean isStyleMode() {
        return styleMode;
    }

    @Override
    public boolean isMusicMode() {
        // True only while style mode is on and the beauty panel is showing.
        return styleMode && beautyPanel.isShow();
    }

    @Override
    public BeautyPanel getStyleView() {
        return beautyPanel;
    }

    @Override
    public void showResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
        // A failed save shows a toast and sets path to null, so nothing is recorded, but the
        // camera still comes back.
        String path = FileUtils.getImagePath();
        if (!FileSizeUtils.saveBitmap(bitmap, path)) {
            ToastUtils.show(R.string.save_image_failure);
            path = null;
        }
        // A camera intent gets the bitmap back and the activity finishes, whether or not the save
        // worked.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(getIntent().getAction())) {
            com.belbenia.old.white.happy.module.capture2.fragment.PreviewPictureFragment
                    .returnResultToCaller(this, bitmap);
            finish();
            return;
        }
        onFragmentFinished(path, false);
    }

    // ---- CaptureCategoryView.CaptureActionListener -------------------------------------------------

    /** While the gallery button shows the last shot, it previews the photos saved in this session; else the gallery. */
    @Override
    public void onGalleryClick() {
        // The cache is cleared first, so only this session's photos are shown. keyPosition is the
        // last index, e.g. 3 saved photos give position 2.
        if (!TextUtils.isEmpty(AppConfig.lastCapturePath) && !AppConfig.savedImagePaths.isEmpty()) {
            MediaCache.clearMediaCache();
            for (String path : AppConfig.savedImagePaths) {
                MediaData media = new MediaData();
                media.setPath(path);
                MediaCache.getMediaCache().add(media);
            }
            Intent intent = new Intent(this, PicturePreviewActivity.class);
            intent.putExtra("keyPosition", AppConfig.savedImagePaths.size() - 1);
            startActivity(intent);
            return;
        }
        ActivityNavigator.startGallery(this, 2, -1); // as home's edit entry: a picked photo opens the editor
    }

    @Override
    public void onSceneSelected(String name) {
        showPanel(propView);
        if (!TextUtils.isEmpty(name)) {
            propView.selectScene(name, null);
        }
    }

    @Override
    public void onCaptureStateChanged(int mode) {
        switch (mode) {
            case CAPTURE_SHORT_VIDEO:
                activeController = shortVideoController;
                break;
            case CAPTURE_MULTI_VIDEO:
                activeController = multiVideoController;
                break;
            case CAPTURE_EMOJI:
                activeController = emojiController;
                break;
            default:
                // Photo and unknown modes clear the controller, so onRecordStart records nothing.
                activeController = null;
                break;
        }
    }

    @Override
    public void onReset() {
        resetUi();
    }

    @Override
    public void onProgressStart() {
        recording = true;
    }

    @Override
    public void onDelayTap() {
        // Cycles 0 -> 3 -> 7 -> 0 and saves it with the current grid and ratio settings.
        delaySeconds = delaySeconds == 0 ? 3 : delaySeconds == 3 ? 7 : 0;
        BeautyPrefs.saveCameraSettings(BeautyPrefs.isShowPhotoGrid(), cameraRatio, delaySeconds);
        categoryView.setIsDelaying(delaySeconds > 0);
    }

    @Override
    public boolean isConfirmable() {
        // the confirm item: the segments go to the preview; false puts the button back to record
        return multiVideoController.finishVideo();
    }

    @Override
    public boolean isMultiVideo() {
        return activeController == multiVideoController;
    }

    @Override
    public void onCancelTap() {
        discardRecordingIfNeeded();
        resetUi();
    }

    @Override
    public void onModeSelected(int captureMode) {
        // Ignored while capture is disabled or a result page has the recorder paused.
        if (!captureEnabled || paused) {
            return;
        }
        // A countdown starts only when a delay is set and delayView.getDelayExistFlag() is false.
        // The lambda keeps the tapped captureMode but reads styleMode when the countdown ends.
        if (delaySeconds > 0 && !delayView.getDelayExistFlag()) {
            delayView.startCountdown(delaySeconds, () -> photoController.startCapture(captureMode, styleMode));
            return;
        }
        photoController.startCapture(captureMode, styleMode);
    }

    @Override
    public void onRecordStart(int act) {
        // Picks the controller from act; photo or unknown modes return without marking recording.
        onCaptureStateChanged(act);
        if (activeController == null) {
            return;
        }
        recording = true;
        activeController.start();
    }

    @Override
    public void onFilterSelected(String filter) {
        filterPanel.presetUuid = filter;
        showPanel(filterPanel);
    }

    @Override
    public void onBeautyMode(int beautyMode) {
        showPanel(beautyPanel);
        beautyPanel.setBeautyMode(beautyMode);
    }

    @Override
    public void onRecordStop(int captureState) {
        if (activeController != null) {
            // The stop goes to the active controller; recording is cleared even when there is
            // none.
            activeController.onCaptureStop();
        }
        recording = false;
    }

    @Override
    public void onSegmentDeleted() {
        multiVideoController.deleteLastSegment();
    }

    // ---- CaptureTopView.CaptureObserver --------------------------------------------------------

    @Override
    public void onRatioSelected(int state) {
        cameraRatio = state;
        BeautyPrefs.saveCameraSettings(BeautyPrefs.isShowPhotoGrid(), state, delaySeconds);
        // Saves the ratio, restarts the preview, and updates the top bar icons only in the
        // restart's callback.
        CaptureRecorder.getInstance().restartPreview(this, surfaceView, 0, state, 1, errorListener,
                () -> applyRatio(state));
    }

    /** The top bar shows the ratio: white icons over the full 9:16 preview, black ones over the white bars of the others. */
    private void applyRatio(int state) {
        // Any id other than 1, 3 and 6 gets the 3:4 icon.
        switch (state) {
            case 1:
                topView.setLightIcons(R.drawable.ic_capture_9v16_white);
                break;
            case 3:
                topView.setDarkIcons(R.drawable.ic_capture_1v1_black);
                break;
            case 6:
                topView.setDarkIcons(R.drawable.ic_capture_circle_black);
                break;
            default:
                topView.setDarkIcons(R.drawable.ic_capture_3v4_black);
                break;
        }
    }

    @Override
    public void onGridPhotoClick() {
        // Toggles the grid and saves it together with the current ratio and delay.
        boolean show = !BeautyPrefs.isShowPhotoGrid();
        BeautyPrefs.saveCameraSettings(show, cameraRatio, delaySeconds);
        surfaceView.setGridVisible(show);
    }

    /** Called on a tap of the flash item: cycles off (1) -> on (2) -> auto (3) and returns the new mode. */
    @Override
    public int getFlashMode() {
        // Example: 3 % 3 + 1 = 1, so auto goes back to off; 1 gives 2 and 2 gives 3.
        flashMode = flashMode % 3 + 1;
        RecorderConstant$CameraFlashMode mode = flashMode == 2 ? RecorderConstant$CameraFlashMode.FLASH_MODE_ON
                : flashMode == 3 ? RecorderConstant$CameraFlashMode.FLASH_MODE_AUTO : RecorderConstant$CameraFlashMode.FLASH_MODE_OFF;
        CaptureRecorder.getInstance().setFlashMode(this, mode);
        return flashMode;
    }

    @Override
    public void onSwitchCamera() {
        // Ignored before the recorder exists and during recording. Any facing other than 1 becomes
        // 1, and 1 becomes 0.
        if (recorder == null || recording) {
            return;
        }
        cameraFacing = cameraFacing == 1 ? 0 : 1;
        recorder.switchCamera();
    }

    @Override
    public void onSettingClick() {
        startActivity(new Intent(this, com.belbenia.old.white.happy.module.other.SettingActivity.class));
    }

    @Override
    public void onDelayClick(int delayMode) {
        // DetailView modes: 1 = off, 2 = 3 s, 3 = 7 s
        delaySeconds = delayMode == 2 ? 3 : delayMode == 3 ? 7 : 0;
        BeautyPrefs.saveCameraSettings(BeautyPrefs.isShowPhotoGrid(), cameraRatio, delaySeconds);
        categoryView.setIsDelaying(delaySeconds > 0);
    }

    @Override
    public void onDismiss() {
        topView.dismissDialog();
    }

    @Override
    public void onHomeClick() {
        finish();
    }

    @Override
    public void onPoseClick(int position) {
        showPanel(poseView);
        poseView.selectPosition(position);
    }
}
