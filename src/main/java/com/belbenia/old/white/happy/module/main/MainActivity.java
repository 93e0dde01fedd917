/*
 * Home screen that shows the card list, the capture and retouch buttons and the member entrance,
 * and gates card launches behind camera permission and a one-time resource check. A tap stores its
 * target in pendingCardConfig and calls checkPermissionAndInit. initResources then checks the
 * recorder SDK, and handlePendingClick calls onClick, which starts the matching capture, gallery
 * or GIF screen and clears the pending config. While the screen is resumed, a message-driven
 * handler refreshes a twelve-hour member discount countdown. Registrations made in onCreate
 * (EventBus, FilterAssetMgr, the watermark manager) are released in onDestroy.
 */
package com.belbenia.old.white.happy.module.main;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.butterflies.shopping.util.ActionDialogs;
import com.butterflies.shopping.util.DensityUtil;
import com.find.collect.use.AppUpdater;
import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.ad.AdManager;
import com.belbenia.old.white.happy.common.base.BaseActivity;
import com.belbenia.old.white.happy.common.bean.RefreshFilterBean;
import com.belbenia.old.white.happy.common.bean.asset.FilterAssetMgr;
import com.belbenia.old.white.happy.common.bean.asset.MakeUpAssetMgr;
import com.belbenia.old.white.happy.common.bean.bannerBean.HomeCardConfig;
import com.belbenia.old.white.happy.common.bean.bannerBean.HomeItemBean;
import com.belbenia.old.white.happy.common.bean.event.FinishEvent;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.AnimUtils;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.DeviceUtils;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.core.startup.AppStartupHelper;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.belbenia.old.white.happy.module.capture2.view.NetWorkErrorView;
import com.belbenia.old.white.happy.module.gallery.GalleryActivity;
import com.belbenia.old.white.happy.module.gifyou.GifyouActivity;
import com.belbenia.old.white.happy.module.gifyou.GifyouRepository;
import com.belbenia.old.white.happy.module.home.HomeBannerManager;
import com.belbenia.old.white.happy.module.home.SceneDataFetcher;
import com.belbenia.old.white.happy.module.home.adapter.HomeListAdapter;
import com.belbenia.old.white.happy.module.home.dialog.RequestPermissionDialog;
import com.belbenia.old.white.happy.module.home.widget.MainLoadingView;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.PermissionUtils;
import com.belbenia.old.white.happy.module.utils.RegionUtils;
import com.belbenia.old.white.happy.module.utils.StyleResourceManager;
import com.belbenia.old.white.happy.module.utils.WatermarkStickerManager;
import com.belbenia.old.white.happy.module.watermark.settings.TimeSettings;
import com.sweet.foryou.camera.R;
import com.sweetcamera.foryou.support.CameraResultHelper;

import app.recorder.RecorderSdk;
import app.recorder.callback.AvailabilityCallback;
import app.recorder.storage.StoragePaths;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    @BindView(R.id.fl_main_root)
    FrameLayout mainRoot;

    @BindView(R.id.mainLoadingView)
    MainLoadingView mainLoadingView;
    @BindView(R.id.view_stub_network_error_main)
    ViewStub viewStubNetworkError;

    NetWorkErrorView networkErrorView;

    /**
     * Last tapped home position as "section-item", written by HomeItemClickHandler.
     */
    String clickPosition;
    private RequestPermissionDialog permissionDialog;

    @BindView(R.id.rl_title_main)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_main_setting)
    ImageView ivSetting;

    @BindView(R.id.mv_member_entrance)
    View memberPayEnterView;

    @BindView(R.id.ll_main_capture)
    FrameLayout llCapture;
    @BindView(R.id.ll_main_modify_image)
    LinearLayout llModifyImage;

    /**
     * True only from onResume until the first countdown tick, so the per-resume analytics event
     * and hint animation fire once. onPause also clears it.
     */
    private boolean discountTracking;
    /**
     * Epoch millis when the discount began, read from the prefs key timeOfPayDiscount on the first
     * resume. If prefs hold 0 it stays 0, so it is read again on every resume.
     */
    private long payDiscountStartTime;
    @BindView(R.id.tv_top_count)
    TextView memberCountTextView;

    // message 5 ticks the member discount countdown once a second
    private Handler handler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 5) {
                // The next tick is scheduled before the update, so that removeMessages(5) in the
                // normal branch of updateMemberCountdown cancels this tick and ends the loop.
                handler.sendEmptyMessageDelayed(5, 1000);
                updateMemberCountdown();
            }
            return true;
        }
    });

    View pendingClickView = null;
    /**
     * Card waiting to launch. onClick checks it before the tapped view and sets it back to null
     * once dispatched.
     */
    HomeCardConfig pendingCardConfig = null;

    @BindView(R.id.rv_content_main)
    RecyclerView rvContent;
    @BindView(R.id.v_main_content_shadow)
    View rvContentShadow;
    HomeListAdapter homeListAdapter;
    ArrayList<HomeItemBean> homeItems = new ArrayList<>();

    private long lastBackPressTime;

    /**
     * Resource init state: NONE before initResources runs, CHECKING while the recorder SDK
     * availability check is in flight, READY after it succeeds.
     */
    private static final int INIT_STATE_NONE     = 0;
    private static final int INIT_STATE_CHECKING = 1;
    private static final int INIT_STATE_READY    = 2;

    /**
     * volatile so that a write made in the availability callback is seen by whichever thread reads
     * the state next.
     */
    private volatile int initState = INIT_STATE_NONE;

    /**
     * Returns whether camera permission was already held before this request, not the outcome of
     * the request. On a grant there are three cases. In NONE, initResources starts and later runs
     * the pending click. In CHECKING, the grant is ignored because the running check will dispatch
     * the pending click itself. In READY, the pending click runs at once.
     */
    final boolean checkPermissionAndInit() {

        final boolean hasPermission = PermissionUtils.hasCameraPermission();
        PermissionUtils.requestCameraPermission(this, new ActionDialogs.PermissionCallback() {
            @Override
            public void onGranted() {
                // The permission event is logged only for a new grant, not when permission was
                // already held.
                if (!hasPermission) {
                    AnalyticsLogger.getInstance().logCameraPermission("homePage");
                }
                if (initState == INIT_STATE_CHECKING) return;
                if (initState == INIT_STATE_NONE) {
                    initResources();
                } else {
                    handlePendingClick();
                }
            }

            @Override
            public void onDenied() {
            }
        });
        return hasPermission;
    }

    /**
     * A stored view wins over a stored card. A card alone is dispatched through onClick(null),
     * which reads pendingCardConfig. Without camera permission nothing runs and the pending target
     * stays for a later grant.
     */
    private void handlePendingClick() {
        if (!PermissionUtils.hasCameraPermission()) return;
        if (pendingClickView != null) {
            onClick(pendingClickView);
            pendingClickView = null;
        } else if (pendingCardConfig != null) {
            onClick(null);
        }
    }

    private void initResources() {
        // Set before the async check so that grants arriving during the check return early instead
        // of starting a second check.
        initState = INIT_STATE_CHECKING;
        RecorderSdk.checkAvailability(MainApplication.getInstance(), new AvailabilityCallback() {
            @Override
            public void onResult(boolean aBoolean) {
                if (aBoolean){
                    // READY is set before the pending click runs, so later grants go straight to
                    // handlePendingClick. Filter and makeup lists load after the pending launch.
                    initState = INIT_STATE_READY;
                    handlePendingClick();
                    FilterAssetMgr.getInstance().initFilterList(MainActivity.this);
                    MakeUpAssetMgr.getInstance().initMakeUpList(MainActivity.this);
                    Logger.log("ResourceUtil.getFilterPath() 000 = " + StoragePaths.getFilterPath());
                }else {
                    // If the SDK is unavailable, a toast is shown and the home screen closes.
                    Toast.makeText(MainApplication.getInstance(), getResources().getString(R.string.init_fail_toast), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private void handleHomeCardIntent(Intent intent) {
        // An intent without a homeCardConfig extra does nothing. With one, capture opens with the
        // card's action, effect id, camera type, ratio and category, marked page_from_pay.
        if (intent.getSerializableExtra("homeCardConfig") == null) return;
        HomeCardConfig homeCardConfig =
            (HomeCardConfig) intent.getSerializableExtra("homeCardConfig");
        if (homeCardConfig != null) {
            final Intent captureIntent = new Intent(this, CaptureActivity.class);
            captureIntent.putExtra("home_type", "home_self");
            captureIntent.putExtra("home_action", homeCardConfig.clickAction);
            captureIntent.putExtra("home_action_id", homeCardConfig.cameraEffectId);
            captureIntent.putExtra("home_camera_type", homeCardConfig.cameraType);
            captureIntent.putExtra("home_camera_ratio", homeCardConfig.cameraRatio);
            captureIntent.putExtra("home_camera_category", homeCardConfig.cameraCategory);
            captureIntent.putExtra("page_from_pay", true);
            startActivity(captureIntent);
            overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
        }
    }

    final void refreshHomeContent() {
        if (mainLoadingView != null) {
            if (mainLoadingView.getVisibility() != View.VISIBLE) {
                mainLoadingView.setVisibility(View.VISIBLE);
            }
            // startLoading runs only once layout has given the view a size. A 0×0 view is only
            // made visible.
            if (mainLoadingView.getWidth() > 0 && mainLoadingView.getHeight() > 0) {
                mainLoadingView.startLoading();
            }
        }

        // Hides an earlier network error view so the retry shows the loader instead.
        if (networkErrorView != null && networkErrorView.getVisibility() == View.VISIBLE) {
            networkErrorView.setVisibility(View.GONE);
        }

        // runOnUiThread makes the list update run on the main thread, whichever thread delivers
        // the cards.
        HomeBannerManager.fetchBanners(cards -> {
            runOnUiThread(new HomeDataUpdateRunnable(MainActivity.this, cards));
        });
    }

    private void openRetouch() {
        AnalyticsLogger.getInstance().logEvent("click_home_retouch");
        ActivityNavigator.startGallery(this, 2, -1);
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    private void updateMemberCountdown() {
        if (memberCountTextView == null || MediaUtils.isActivityGone(this)) {
            return;
        }

        // Milliseconds since the discount started.
        long timeOfPayDiscount = System.currentTimeMillis() - payDiscountStartTime;
        // The discount window is 12 h, or 43,200,000 ms. Normal mode applies in three cases:
        // elapsed is zero or negative (a start time in the future), the window has passed, or
        // billing is available. A start of 0 makes elapsed the whole epoch time, so it also falls
        // in this branch. Normal mode stops the ticking, because its view needs no further
        // updates.
        if (timeOfPayDiscount <= 0 || timeOfPayDiscount >= 12 * 60 * 60 * 1000L || BillingManager.getInstance(this).isBillingAvailable()) {
            // 正常
            handler.removeMessages(5);
            if (discountTracking) {
                AnalyticsLogger.getInstance().logEvent("sub_dis_normal");
            }
            discountTracking = false;
            memberCountTextView.setVisibility(View.GONE);
            memberPayEnterView.setVisibility(View.VISIBLE);
            // The entrance hint animates 500 ms later, only when no VIP purchase is stored. The
            // posted task first checks that the activity still exists.
            if (!PrefsManager.getInstance().getBoolean("vipPurchaseHistory", false)) {
                memberPayEnterView.postDelayed(() -> {
                    if (MediaUtils.isActivityGone(MainActivity.this)) {
                        return;
                    }
                    AnimUtils.showHint(memberPayEnterView);
                    AnimUtils.hideHint(memberPayEnterView);
                }, 500);
            }
        } else {
            // 打折
            boolean needHint = discountTracking;
            // needHint is read from discountTracking before it is cleared. The event and hint
            // therefore happen on the first tick after resume, and later ticks only refresh the
            // text.
            if (needHint) {
                AnalyticsLogger.getInstance().logEvent("sub_dis_discounts");
            }
            discountTracking = false;
            memberCountTextView.setVisibility(View.VISIBLE);
            // Example: a discount started 3 h ago gives elapsed 10,800,000 ms and remaining
            // 32,400,000 ms, which formatDuration shows as 9 hours.
            long remainTime = 12 * 60 * 60 * 1000L - timeOfPayDiscount;
            memberCountTextView.setText(MediaUtils.formatDuration(remainTime));
            if (needHint && !PrefsManager.getInstance().getBoolean("vipPurchaseHistory", false)) {
                memberCountTextView.postDelayed(() -> {
                    if (MediaUtils.isActivityGone(MainActivity.this)) {
                        return;
                    }
                    AnimUtils.showHint(memberCountTextView);
                    AnimUtils.hideHint(memberCountTextView);
                }, 500);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // When the system brings an existing task to the front, this instance closes and returns
        // -1 instead of a layout id.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return -1;
        }
        return R.layout.activity_main;
    }

    @Override
    protected void initParams() {
        // Two seconds later, once layout has sized the root, its height is stored under
        // screenHeight. The finishing/destroyed check avoids writing after the screen has closed.
        mainRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                PrefsManager.getInstance().putInt("screenHeight", mainRoot.getHeight());
            }
        }, 2000);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // On notched screens the title bar gets a 15 dp top margin.
        if (DeviceUtils.isNotchScreen(this)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rlTitle.getLayoutParams();
            params.topMargin = DensityUtil.dpToPx(15.0F);
            rlTitle.setLayoutParams(params);
        }

        initWindow();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(linearLayoutManager);
        // The list starts with one empty item before banner data arrives.
        homeItems.add(new HomeItemBean());
        homeListAdapter = new HomeListAdapter(homeItems);
        homeListAdapter.setListener(new HomeItemClickHandler(this));
        rvContent.setAdapter(homeListAdapter);
        // Banner loading starts as soon as the adapter is attached.
        refreshHomeContent();

        StyleResourceManager.getInstance().preloadStyles(this, MainActivity.class, null);

        llCapture.setOnClickListener(new MainViewClickListener(this));
        ivSetting.setOnClickListener(new SettingClickListener(this));
        memberPayEnterView.setOnClickListener(new NormalDiscountClickListener(this));
        memberCountTextView.setOnClickListener(new DiscountsClickListener(this));
        llModifyImage.setOnClickListener(new MainViewSelectListener(this));

        // The delayed prompt is skipped for one device manufacturer and when
        // AppConfig.isPromptDisabled is set. Otherwise it runs 1 s after the views are set up.
        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && !AppConfig.isPromptDisabled) {
            llModifyImage.postDelayed(new DelayedPromptRunnable(this), 1000);
        }

        rvContent.addOnScrollListener(new ScrollShadowListener(this));
        // Runs last so that its listener on memberPayEnterView replaces the
        // NormalDiscountClickListener set above.
        initViewsPatch();
    }

    @Override
    protected void initListeners() {
        // ALWAYS_FINISH_ACTIVITIES is the developer option that destroys each activity as soon as
        // the user leaves it. When it is 1, the user is offered the developer settings or
        // quitting, but only if some activity can open that settings screen.
        final int value =
            Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        if (value == 1) {
            if (MediaUtils.isIntentResolvable(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))) {
                new AlertDialog.Builder(this).setMessage(R.string.no_back_activity_message)
                    .setNegativeButton(R.string.no_back_activity_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                    .setPositiveButton(R.string.no_back_activity_setting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                                startActivity(intent);
                            }
                        })
                    .create()
                    .show();
            }
        }

        SceneDataFetcher.requestSceneData("");

        AppStartupHelper.init(this);
        GifyouRepository.getInstance().loadFromAssets();
    }

    @Override
    protected void initData() {
        AnalyticsLogger.getInstance().logEvent("show_home_page");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance receives card launches here, so launches at creation and through new
        // intents both go through handleHomeCardIntent.
        handleHomeCardIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while the screen is hidden. onResume restarts it with an immediate
        // tick.
        discountTracking = false;
        handler.removeMessages(5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (payDiscountStartTime == 0) {
            payDiscountStartTime = PrefsManager.getInstance().getLong("timeOfPayDiscount", 0L);
        }
        discountTracking = true;
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onBackPressed() {
        // Back exits only when pressed within 2 s of the previous press. A press at time t shows
        // the quit hint, a press at t+1.5 s exits, and a press at t+2.5 s shows the hint again and
        // restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime <= 2000L) {
            lastBackPressTime = System.currentTimeMillis();
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
        } else {
            lastBackPressTime = System.currentTimeMillis();
            String nothingMoreHint = getResources().getString(R.string.press_to_quit_app);
            ConfirmDialog.showToastStart(this, nothingMoreHint);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onDestroy() {
        // The updater is destroyed before the shared teardown that calls super.onDestroy.
        onDestroyPatch();
        onDestroySource();
    }

    private void onDestroySource() {
        WatermarkStickerManager.getInstance().onVisibilityChanged(false);
        super.onDestroy();
        // Removes queued countdown ticks so that none run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        // Checked because onCreate skips registration when the instance closes at once on a
        // brought-to-front launch.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        FilterAssetMgr.getInstance().unRegister();
        AdManager.getInstance().clearKeys();
    }

    /**
     * A FinishEvent posted on the default bus closes the home screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(FinishEvent finishEvent) {
        finish();
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRefreshFilter(RefreshFilterBean event) {
        // Rebinds all rows. The adapter is null if views were never built.
        if (homeListAdapter != null) {
            homeListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // A pending card takes precedence over the tapped view, which is how onClick(null) from
        // handlePendingClick dispatches a card.
        if (pendingCardConfig != null) {
            switch (pendingCardConfig.bannerClickType) {
                // Type 0 opens capture with only the camera type, ratio and category, and no
                // action.
                case 0:
                    Intent intent0 = new Intent(this, CaptureActivity.class);
                    intent0.putExtra("home_camera_type", pendingCardConfig.cameraType);
                    intent0.putExtra("home_camera_ratio", pendingCardConfig.cameraRatio);
                    intent0.putExtra("home_camera_category", pendingCardConfig.cameraCategory);
                    startActivity(intent0);
                    overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                    break;
                case 1:
                    // 滤镜
                    Intent intent1 = new Intent(this, CaptureActivity.class);
                    intent1.putExtra("home_action", "home_action_filter");
                    intent1.putExtra("home_action_id", pendingCardConfig.cameraEffectId);
                    intent1.putExtra("home_camera_type", pendingCardConfig.cameraType);
                    intent1.putExtra("home_camera_ratio", pendingCardConfig.cameraRatio);
                    intent1.putExtra("home_camera_category", pendingCardConfig.cameraCategory);
                    intent1.putExtra("page_from_pay", true);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                    break;
                case 2:
                    Bundle bundle = new Bundle();
                    bundle.putString("sceneId", pendingCardConfig.cameraEffectId);
                    // localType 0 is set for banner taps and 1 for scene taps.
                    String eventName = pendingCardConfig.localType == 0
                            ? "click_home_hot_sticker"
                            : "click_home_nor_sticker";
                    AnalyticsLogger.getInstance().sendEvent(eventName, bundle);
                    // 贴纸
                    Intent intent2 = new Intent(this, CaptureActivity.class);
                    intent2.putExtra("home_action", "home_action_tags");
                    intent2.putExtra("home_action_id", pendingCardConfig.cameraEffectId);
                    intent2.putExtra("home_camera_type", pendingCardConfig.cameraType);
                    intent2.putExtra("home_camera_ratio", pendingCardConfig.cameraRatio);
                    intent2.putExtra("home_camera_category", pendingCardConfig.cameraCategory);
                    intent2.putExtra("page_from_pay", true);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                    break;
                case 4:
                    Intent intent4 = new Intent(this, GalleryActivity.class);
                    intent4.putExtra("keySelectedPhotoMode", 2);
                    startActivity(intent4);
                    overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                    break;
                case 1000:
                    AnalyticsLogger.getInstance().logEvent("click_home_beauty_selfies");
                    Intent intent5 = new Intent(this, CaptureActivity.class);
                    // Pose mode is chosen when AppConfig.cameraStartTime is non-zero and the
                    // region is not Korea; otherwise style mode is used.
                    boolean usePostureBeauty = AppConfig.cameraStartTime != 0 && !RegionUtils.isKoreaRegion(this);
                    intent5.putExtra("home_action", usePostureBeauty ? "home_action_pose"
                            : "home_action_style");
                    intent5.putExtra("page_from_pay", true);
                    startActivity(intent5);
                    overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                    break;
                case 1001:
                    AnalyticsLogger.getInstance().logEvent("click_home_funny_sticker");
                    ActivityNavigator.startCapture(this,
                        true,
                        true,
                        2,
                        "home_action_tags",
                        "open sence");
                    break;
                case 1002:
                    Intent intent7;
                    // In the Korea region the third header opens pose capture; elsewhere it opens
                    // the GIF face screen.
                    if (RegionUtils.isKoreaRegion(this)) {
                        AnalyticsLogger.getInstance().logEvent("click_home_pose_kr");
                        intent7 = new Intent(this, CaptureActivity.class);
                        intent7.putExtra("home_action", "home_action_pose");
                        intent7.putExtra("page_from_pay", true);
                    } else {
                        AnalyticsLogger.getInstance().logEvent("click_home_gif_face");
                        intent7 = new Intent(this, GifyouActivity.class);
                        intent7.putExtra("home_type", "home_emoji");
                    }
                    startActivity(intent7);
                    overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                    break;
                default:
                    break;
            }
            // Cleared after every type, unknown ones included, so a later permission grant does
            // not relaunch the same card.
            pendingCardConfig = null;
        } else if (v != null) {
            switch (v.getId()) {
                case R.id.ll_main_capture:
                    AnalyticsLogger.getInstance().logEvent("click_home_capture");
                    Intent intent = new Intent(this, CaptureActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                    break;

                case R.id.ll_main_modify_image:
                    // Retouch opens the gallery only after runWithPermission grants its
                    // permission, tagged homePage.
                    FileSizeUtils.runWithPermission(this, new Runnable() {
                        @Override
                        public void run() {
                            openRetouch();
                        }
                    }, "homePage");
                    break;
            }
        }
    }


    @Override
    public float getSizeInDp() {
        return 0;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * Opens the store page for this app's package. It tries the market scheme first and falls back
     * to the web store address when no app handles that scheme.
     */
    class RateAppClickListener extends ViewClickListener {
        private Intent buildRateIntent(final String prefix) {
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("%s?id=%s", prefix, getPackageName())));
            // The store opens in its own task and is not kept in history.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            return intent;
        }

        @Override
        public void onSingleClick(View view) {
            try {
                final Intent intent = buildRateIntent("market://details");

                startActivity(intent);
            } catch (final ActivityNotFoundException e) {
                final Intent intent = buildRateIntent("https://play.google.com/store/apps/details");

                startActivity(intent);
            }
        }
    }

    AppUpdater updater;

    /**
     * Stops the update checker created in onCreatePatch.
     */
    @SuppressLint("MissingSuperCall") private void onDestroyPatch() {
        if (updater != null) updater.destroy();
    }

    @SuppressLint("MissingSuperCall") private void onCreatePatch(Bundle savedInstanceState) {
        updater = new AppUpdater(this);
        updater.check();
    }

    private void initViewsPatch() {
        memberPayEnterView.setOnClickListener(new MainActivity.RateAppClickListener());
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CameraResultHelper.handleResult(this, requestCode);
        CameraResultHelper.clearResult(requestCode);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        // Base creation runs first, then the update check, then CameraResultHelper setup.
        onCreateSource(savedInstanceState);
        onCreatePatch(savedInstanceState);
        CameraResultHelper.init(this);
    }

    private void onCreateSource(Bundle savedInstanceState) {
        // reset settings
        BeautyPrefs.initSettings();
        // The card in the launch intent is handled before super.onCreate and before the
        // brought-to-front check. A card launch therefore still starts capture even when this
        // instance then closes.
        handleHomeCardIntent(getIntent());
        super.onCreate(savedInstanceState);
        setStatusBarStyle(getResources().getColor(R.color.main_bg));
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        WatermarkStickerManager.getInstance().onVisibilityChanged(true);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FilterAssetMgr.getInstance().register();
        // Screen width in pixels becomes the reference width for the watermark time settings.
        TimeSettings.referenceWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraResultHelper.handlePermissionResult(requestCode);
    }
}
