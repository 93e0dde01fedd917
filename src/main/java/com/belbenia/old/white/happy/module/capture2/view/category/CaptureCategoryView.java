/*
 * Drives the camera screen's bottom capture bar. It wires the category pager, the round progress
 * bar, the short-video press area and the scene, filter, gallery and beauty items, and forwards
 * each user action to a CaptureActionListener. Two integer fields carry the state: captureState
 * picks the capture mode, and recordVideoState picks the layout that applyRecordStateAnimated
 * draws, which advanceRecordState steps through start, stop and resume. A boolean interactive gate
 * is closed by each action and reopened by a delayed handler message, which debounces taps, swipes
 * and recording starts. Callers must call setDataSource and bindViews before anything else,
 * because bindViews looks up the child views and installs every listener.
 */
package com.belbenia.old.white.happy.module.capture2.view.category;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.butterflies.shopping.util.ActionDialogs;
import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.common.utils.AnimUtils;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.belbenia.old.white.happy.module.capture2.view.MainItemLayout;
import com.belbenia.old.white.happy.module.capture2.view.ShortVideoView;
import com.belbenia.old.white.happy.module.gallery.GalleryWindowUtils;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.PermissionUtils;
import com.sweet.foryou.camera.R;

import java.io.File;
import java.util.ArrayList;

/**
 * View fields stay null until bindViews runs, so callers should bind before calling methods that
 * touch those views.
 */
public class CaptureCategoryView extends LinearLayout {

    private Activity activity;
    /**
     * Every call site checks this for null, so actions that arrive before setDataSource are
     * dropped silently.
     */
    private CaptureActionListener actionListener;//响应事件
    private CaptureHost dataSource;//主activity数据源
    private ViewGroup rootView;
    /**
     * Cleared at the start of each handled action and set back to true only by the
     * UI_CATEGORY_ITEM_CHANGED message, so taps inside the delay are ignored. The progress bar
     * also reads it through canStartRecord.
     */
    private boolean interactive = true;//交互流程控制
    private boolean showPro;
    /**
     * Changed by the category pager, by a long press and its release, and by setCaptureState.
     */
    private int captureState = 1;//点击模式 1=拍照,2=按下录制,3=触摸录制（点击）,4=连拍
    /**
     * Selects the layout drawn by applyRecordStateAnimated: 1 idle, 3 hold recording, 4 ready for
     * tap recording, 5 tap recording running, 6 stopped between segments, 7 burst ready and 8
     * burst running. This class never assigns 2, and the switch has no case for it.
     */
    private int recordVideoState = 1;//视频界面模式
    /**
     * Set only by applyPageMode. Value 1 selects item style 2, and any other value selects style
     * 1; the delete icon logic and applyBackground also branch on it.
     */
    private int pageMode = 1;//主页面模式

    private CameraRoundProgressBar roundProgressBar;

    private View glitterWrapper;
    private ImageView glitterView;
    private TextView glitterText;
    private ImageView delayView;
    private ViewStub delayStub;
    private CategoryView categoryView;

    private RelativeLayout captureButtonContainer;//拍摄按钮容器
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private RelativeLayout bottomContainer;
    private MainItemLayout confirmItem;
    private MainItemLayout deleteItem;

    private LinearLayout captureLeftContainer;
    private LinearLayout captureRightContainer;
    private FrameLayout shortVideoWrapper;
    private ShortVideoView shortVideoView;
    private ImageView shrinkView;
    private ImageView recordImage;
    private ImageView recordEmoji;
    private View vipProView;
    private LinearLayout categoryContainer;
    private MainItemLayout multiVideoFilterItem;
    private MainItemLayout multiVideoStickerItem;

    private MainItemLayout sceneItem;
    private MainItemLayout filterItem;
    private MainItemLayout galleryItem;
    private MainItemLayout beautyItem;
    private ProgressImageView galleryImage;

    /**
     * Configured at the end of initViews, so images loaded by showLastCapture are center-cropped
     * with 4 dp rounded corners and use the gallery icon as placeholder and error image.
     */
    private RequestOptions requestOptions = new RequestOptions();

    public CaptureCategoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * dataSource is read only by refreshGalleryThumb, for the camera ratio.
     */
    public void setDataSource(CaptureHost dataSource, CaptureActionListener actionListener) {
        this.actionListener = actionListener;
        this.dataSource = dataSource;
    }


    /**
     * Stores the root used for lookups outside this view and the stub for the delay view, then
     * finds all children and installs the listeners through initViews.
     */
    public void bindViews(final Activity activity, ViewGroup root, ViewStub delayStub) {
        this.rootView = root;
        this.activity = activity;
        this.delayStub = delayStub;
        initViews();
    }

    /**
     * Inflates the stub lazily and keeps the result, because a ViewStub can be inflated only once;
     * a tap on the inflated view is forwarded as onDelayTap.
     */
    private void ensureDelayView() {
        if (delayView == null) {
            delayView = (ImageView) delayStub.inflate();
            delayView.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onDelayTap();
                }
            });
        }
    }

    /**
     * Capture Category 的后续配置项
     */
    private void initViews() {
        //拍摄按钮容器
        shortVideoWrapper = rootView.findViewById(R.id.view_capture_wrapper);
        // These views are looked up from the bound root rather than from this view, so they may
        // sit anywhere in that hierarchy; the lookups further down search only this view's
        // subtree.
        shortVideoView = rootView.findViewById(R.id.short_video_view_capture);
        captureButtonContainer = rootView.findViewById(R.id.rl_capture_category_button);
        shrinkView = rootView.findViewById(R.id.shrink_view);
        recordImage = rootView.findViewById(R.id.view_record_img);
        recordEmoji = rootView.findViewById(R.id.view_record_emoji);
        vipProView = rootView.findViewById(R.id.view_vip_pro);
        roundProgressBar = rootView.findViewById(R.id.camera_round_progress_bar);

        // Bind indicator view to camera progress bar
        glitterWrapper = findViewById(R.id.camera_record_glitter_wrapper);
        glitterView = findViewById(R.id.camera_record_glitter_view);
        // Hands the glitter and shrink views to the progress bar, so both lookups must come first.
        roundProgressBar.bindIndicator(glitterView, shrinkView);

        glitterText = findViewById(R.id.camera_record_glitter_text);
        categoryView = findViewById(R.id.view_category);

        bottomContainer = findViewById(R.id.rl_capture_bottom_container);
        rightContainer = findViewById(R.id.ll_video_right_container);
        leftContainer = findViewById(R.id.ll_video_left_container);
        confirmItem = findViewById(R.id.main_item_confirm);
        deleteItem = findViewById(R.id.main_item_delete);

        captureLeftContainer = findViewById(R.id.ll_capture_left_container);
        captureRightContainer = findViewById(R.id.ll_capture_right_container);
        multiVideoFilterItem = findViewById(R.id.main_item_multi_video_filter);
        multiVideoStickerItem = findViewById(R.id.main_item_multi_video_sticker);
        categoryContainer = findViewById(R.id.ll_capture_category_container);
        // When the layout lacks this item, the method stops here, so the listeners below,
        // bindItemListeners, the first layout and the Glide options are all skipped.
        if (multiVideoFilterItem == null) {
            return;
        }
        // A tap on the pro badge is reported as a cancel tap.
        vipProView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (actionListener != null) {
                    actionListener.onCancelTap();
                }
            }
        });
        //录制短视频时的滤镜入口
        multiVideoFilterItem.setOnClickListener(view -> {
            // Replays the main filter item's click, so this shortcut passes through the same
            // interactive gate and 200 ms delay.
            if (filterItem != null) {
                filterItem.callOnClick();
            }
        });

        multiVideoStickerItem.setOnClickListener(view -> {
            // Replays the main scene item's click, with the same gate and delay.
            if (sceneItem != null) {
                sceneItem.callOnClick();
            }
        });

        // Lets the progress bar handle the delete first. If the bar then reports a pending
        // rollback, the confirm icon is shown; otherwise the normal icon for the page mode is
        // restored, with pageMode 1 using state 2.
        deleteItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                roundProgressBar.onDeleteClick();
                if (roundProgressBar.isRollbackPending()) {
                    deleteItem.setImageRes(R.drawable.ic_category_delete_comfrim);
                } else {
                    if (pageMode == 1) {
                        deleteItem.applyState(2);
                    } else {
                        deleteItem.applyState(1);
                    }
                }
            }
        });
        // When the listener reports that the recording cannot be confirmed, the layout returns to
        // 4, ready for tap recording; otherwise this handler does nothing.
        confirmItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null && !actionListener.isConfirmable()) {
                    recordVideoState = 4;
                    applyRecordState(recordVideoState);
                }
            }
        });
        // Maps pager items to modes. Item 2 gives tap recording (captureState 3, layout 4), item 1
        // gives photo (captureState 1, layout 1) and item 0 gives burst (captureState 4, layout
        // 7). Any other non-zero value keeps the current codes but still runs the first branch.
        categoryView.setItemChangeListener(new CategoryView.ItemChangeListener() {
            // The mode seen on the previous change, starting at photo. It decides whether a change
            // enters or leaves tap recording.
            private int lastMode = 1;
            @Override
            public void onItemChanged(int which) {
                if (which != 0) {
                    if (which == 2) {
                        captureState = 3;
                        recordVideoState = 4;
                    } else if (which == 1) {
                        captureState = 1;
                        recordVideoState = 1;
                    }
                    uiHandler.removeMessages(UI_CATEGORY_ITEM_CHANGED);
                    interactive = false;
                    if (actionListener != null) {
                        actionListener.onCaptureStateChanged(captureState);
                    }
                    // The layout is redrawn only while both containers are shown. The animated
                    // branch is taken when exactly one side is 3: going from photo to tap record
                    // (1 to 3) animates, while photo to photo, or any pair without 3, redraws at
                    // once.
                    if (categoryContainer.getVisibility() == View.VISIBLE && captureButtonContainer.getVisibility() == View.VISIBLE) {
                        if (lastMode == captureState) {
                            applyRecordState(recordVideoState);
                            updateRecordIcon();
                        } else if (lastMode != 3 && captureState != 3) {
                            applyRecordState(recordVideoState);
                            updateRecordIcon();
                        } else {//录制短视频模式切换动效
                            // Passing false only skips shortVideoView.animateReset in layout 1;
                            // the record icon change is animated by updateRecordIconForState
                            // instead.
                            applyRecordStateAnimated(recordVideoState, false);
                            updateRecordIconForState();
                        }
                    }
                    lastMode = captureState;
                    // Reapplies the stored pro flag because the layouts above change
                    // shortVideoView's visibility, and setShowPro branches on it.
                    setShowPro(showPro);
                    // Reopens interaction after 200 ms. The burst branch below waits 1000 ms
                    // instead.
                    uiHandler.sendEmptyMessageDelayed(UI_CATEGORY_ITEM_CHANGED, 200);
                    return;
                }
                //连拍模式
                uiHandler.removeMessages(UI_CATEGORY_ITEM_CHANGED);
                // Burst stores layout 7 without drawing it and without updating lastMode, so the
                // next change is compared against the mode before burst.
                interactive = false;
                captureState = 4;
                recordVideoState = 7;
                if (actionListener != null) {
                    actionListener.onCaptureStateChanged(captureState);
                }
                uiHandler.sendEmptyMessageDelayed(UI_CATEGORY_ITEM_CHANGED, 1000);
            }

            @Override
            public void onScrollStart() {
                // A swipe on the pager blocks taps for 200 ms; an item change that follows
                // restarts this timer.
                uiHandler.removeMessages(UI_CATEGORY_ITEM_CHANGED);
                interactive = false;
                uiHandler.sendEmptyMessageDelayed(UI_CATEGORY_ITEM_CHANGED, 200);
            }
        });
        // Feeds every event to the gesture detector, then ends a hold recording when the finger
        // lifts or the gesture is cancelled. Returning true keeps the rest of the gesture coming
        // to this view.
        shortVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Only captureState 2, set by onLongPress, is stopped here. recordVideoState
                    // becomes 1 without a layout being applied in this handler, and captureState
                    // returns to 1 even when no listener is set.
                    if (captureState == 2) {
                        recordVideoState = 1;
                        if (actionListener != null) {
                            categoryView.collapse();
                            clearGlitterAnimation();
                            actionListener.onRecordStop(captureState);
                        }
                        captureState = 1;
                    }
                }
                return true;
            }
        });

        // Set up camera progress listener
        roundProgressBar.setCameraProgressListener(new CameraProgressListener() {
            // If the listener is not yet recording, the layout is forced to 4 before recording
            // starts; onProgressStart is sent first in either case.
            @Override
            public void onRecordStart() {
                if (actionListener != null) {
                    actionListener.onProgressStart();
                    if (!actionListener.isRecording()) {
                        recordVideoState = 4;
                        applyRecordState(recordVideoState);
                    }
                }
            }

            // Collapses the pager, resets the icon and steps the state machine. From layout 5, for
            // example, this sends onRecordStop(3) and moves to 6.
            @Override
            public void onRecordFinish() {
                uiHandler.removeMessages(UI_CATEGORY_ITEM_CHANGED);
                interactive = false;
                uiHandler.sendEmptyMessageDelayed(UI_CATEGORY_ITEM_CHANGED, 200);

                categoryView.collapse();
                updateRecordIcon();
                advanceRecordState();
            }

            // Unlike onRecordFinish, this waits 500 ms before reopening taps, and it restores the
            // delete icon and shows the begin icon before stepping the state.
            @Override
            public void onRecordStop() {
                uiHandler.removeMessages(UI_CATEGORY_ITEM_CHANGED);
                interactive = false;
                uiHandler.sendEmptyMessageDelayed(UI_CATEGORY_ITEM_CHANGED, 500);

                categoryView.collapse();
                // Set delete icon based on page mode
                if (pageMode == 1) {
                    deleteItem.applyState(2);
                } else {
                    deleteItem.applyState(1);
                }
                glitterWrapper.setVisibility(View.VISIBLE);
                recordImage.setImageResource(R.drawable.ic_camera_begin);
                recordImage.setVisibility(View.VISIBLE);
                recordEmoji.setVisibility(View.INVISIBLE);
                advanceRecordState();
            }

            // Does not step the state machine; it only refreshes the icon and tells the listener.
            @Override
            public void onSegmentDeleted() {
                uiHandler.removeMessages(UI_CATEGORY_ITEM_CHANGED);
                interactive = false;
                uiHandler.sendEmptyMessageDelayed(UI_CATEGORY_ITEM_CHANGED, 200);

                categoryView.collapse();
                updateRecordIcon();
                if (actionListener != null) {
                    actionListener.onSegmentDeleted();
                }
            }

            // Lets the bar refuse to start while the interactive gate is closed.
            @Override
            public boolean canStartRecord() {
                return interactive;
            }

            @Override
            public void onDeletePending() {
                // Show delete hint popup until it is dismissed once
                String key = "tag_video_confirm_delete_tip";
                // The preference defaults to true, so the popup appears on each pending delete
                // until the popup's click callback stores false.
                if (PrefsManager.getInstance().getBoolean(key, true)) {
                    GalleryWindowUtils.showDeleteTipPopup(activity, deleteItem, new ViewClickListener() {
                        @Override
                        public void onViewClick(View view) {
                            PrefsManager.getInstance().putBoolean(key, false);
                        }
                    });
                }
            }
        });

        // Draws layout 1, binds the main item listeners and selects pager item 1, which
        // onItemChanged maps to photo mode.
        applyRecordState(recordVideoState);
        bindItemListeners();
        categoryView.setCurrentItem(1);
        requestOptions
                .centerCrop()
                .skipMemoryCache(false)
                .placeholder(R.drawable.ic_gallery_white)
                .error(R.drawable.ic_gallery_white)
                .transform(new CenterCrop(), new RoundedCorners(DensityUtil.dpToPx(4.0F)));
    }

    /**
     * Toggles tap and burst recording. In burst, 7 starts and becomes 8, and 8 stops and becomes
     * 7. Otherwise 4 starts and becomes 5, 5 stops and becomes 6, and 6 resumes and becomes 5. Any
     * other code changes nothing, but the layout is still reapplied. The act value sent is 4 in
     * burst and 3 in every other mode, whatever captureState holds.
     */
    private void advanceRecordState() {
        //连拍暂停或恢复
        if (captureState == 4) {
            if (recordVideoState == 7) {
                if (actionListener != null) {
                    actionListener.onRecordStart(4);
                }
                recordVideoState = 8;
            } else if (recordVideoState == 8) {
                if (actionListener != null) {
                    actionListener.onRecordStop(4);
                }
                recordVideoState = 7;
            }
        } else {
            if (recordVideoState == 4) {
                if (actionListener != null) {
                    actionListener.onRecordStart(3);
                }
                recordVideoState = 5;
            } else if (recordVideoState == 5) {
                if (actionListener != null) {
                    actionListener.onRecordStop(3);
                }
                recordVideoState = 6;
            } else if (recordVideoState == 6) {//再次暂停或者恢复
                if (actionListener != null) {
                    actionListener.onRecordStart(3);
                }
                recordVideoState = 5;
            }
        }
        applyRecordState(recordVideoState);
    }

    /**
     * Stops the blinking started by startGlitterAnimation.
     */
    private void clearGlitterAnimation() {
        glitterView.clearAnimation();
    }

    /**
     * Fades the glitter view from opaque to clear and back, 600 ms each way, repeating until
     * cleared.
     */
    private void startGlitterAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(600);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        glitterView.startAnimation(animation);
    }

    /**
     * Built as a field during construction, so it uses the constructor's context; its callbacks
     * use views that initViews finds later.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        // Time of the last accepted single tap, used by the 1000 ms throttle.
        private long lastTapTime;

        @Override
        public boolean onDown(final MotionEvent e) {
            categoryView.collapse();
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (PermissionUtils.hasAudioPermission()) {//有录音权限
                if (captureState == 3) {
                    return;
                }
                if (interactive) {
                    if (actionListener != null && actionListener.isLocked()) {
                        actionListener.onCancelTap();
                        return;
                    }
                    captureState = 2;
                    recordVideoState = 3;
                    applyRecordState(recordVideoState);
                    shortVideoView.startPressAnimation(() -> {
                        if (actionListener != null) {
                            startGlitterAnimation();
                        }
                    });
                    if (actionListener != null) {
                        actionListener.onRecordStart(captureState);
                    }
                }
            } else {//没有录音权限的时候，申请录音权限
                // Without permission nothing records. On grant, the hosting CaptureActivity
                // rebinds the camera and plays the scene audio unless MediaUtils reports it gone,
                // and the user must long-press again. The context must be a CaptureActivity for
                // these casts.
                PermissionUtils.requestMicrophonePermission((CaptureActivity) getContext(), new ActionDialogs.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        AnalyticsLogger.getInstance().logAudioRecorderPermission("shortVideo");
                        CaptureActivity activity = (CaptureActivity) getContext();
                        if (!MediaUtils.isActivityGone(activity)) {
                            activity.bindCamera();
                            activity.playSceneAudio();
                            Logger.log("perimiss audio ongranted");
                        }
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (interactive) {
                long now = System.currentTimeMillis();
                if (BeautyPrefs.autoSave || now - lastTapTime > 1000) {
                    lastTapTime = now;
                    captureState = 1;

                    if (actionListener != null) {
                        if (actionListener.isLocked()) {
                            actionListener.onCancelTap();
                        } else {
                            actionListener.onModeSelected(1);
                        }
                    }
                }
            }
            return super.onSingleTapUp(e);
        }
    });

    /**
     * Gallery thumbnail sequence: ZOOM_IN enlarges the icon, UPDATE_GALLERY_THUMB refreshes it 300
     * ms later, and ZOOM_OUT shrinks it 1200 ms after that. CATEGORY_ITEM_CHANGED reopens the
     * interactive gate.
     */
    private static final int UI_SHOW_GALLERY_ZOOM_OUT = 114;
    private static final int UI_SHOW_GALLERY_ZOOM_IN = 113;
    private static final int UI_CATEGORY_ITEM_CHANGED = 119;
    private static final int UI_UPDATE_GALLERY_THUMB = 115;

    /**
     * Uses the looper of the thread that builds the view. Returning false lets each message also
     * reach Handler.handleMessage after this callback.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UI_SHOW_GALLERY_ZOOM_OUT:
                    // Removes any other queued zoom-out so the icon is not shrunk twice.
                    uiHandler.removeMessages(UI_SHOW_GALLERY_ZOOM_OUT);
                    animateScale(1.3f, 1f);
                    break;
                case UI_SHOW_GALLERY_ZOOM_IN:
                    animateScale(1f, 1.3f);
                    uiHandler.sendEmptyMessageDelayed(UI_UPDATE_GALLERY_THUMB, 300);
                    break;
                case UI_UPDATE_GALLERY_THUMB:
                    galleryImage.refresh();
                    uiHandler.sendEmptyMessageDelayed(UI_SHOW_GALLERY_ZOOM_OUT, 1200);
                    break;
                case UI_CATEGORY_ITEM_CHANGED:
                    interactive = true;
                    break;
            }
            return false;
        }
    });

    /**
     * Scales the gallery icon on both axes together over 300 ms; the handler uses 1.3 as the
     * enlarged size.
     */
    private void animateScale(float start, float end) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(galleryImage, "scaleX", start, end);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(galleryImage, "scaleY", start, end);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleYAnimator).with(scaleXAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Called only from initViews. Each of the four main items checks the gate, then closes it for
     * 200 ms before acting, so a second tap inside that window is dropped.
     */
    private void bindItemListeners() {
        sceneItem = findViewById(R.id.view_layout_scene);
        filterItem = findViewById(R.id.view_layout_filter);
        galleryItem = findViewById(R.id.view_capture_gallery);
        galleryImage = galleryItem.getImageView();
        beautyItem = findViewById(R.id.view_layout_beauty);

        sceneItem.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (interactive) {
                    uiHandler.removeMessages(UI_CATEGORY_ITEM_CHANGED);
                    interactive = false;
                    uiHandler.sendEmptyMessageDelayed(UI_CATEGORY_ITEM_CHANGED, 200);

                    if (sceneItem != null) {
                        sceneItem.cleanUp();
                    }
                    //记录不再显示滤镜tips
                    PrefsManager.getInstance().putBoolean("tag_guide_filter_1", true);
                    if (actionListener != null) {
                        categoryView.collapse();
                        // Passes null as the scene name; the public onSceneSelected on this view
                        // forwards a specific name instead.
                        actionListener.onSceneSelected(null);
                    }
                }
            }
        });

        filterItem.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (interactive) {
                    uiHandler.removeMessages(UI_CATEGORY_ITEM_CHANGED);
                    interactive = false;
                    uiHandler.sendEmptyMessageDelayed(UI_CATEGORY_ITEM_CHANGED, 200);
                    if (actionListener != null) {
                        categoryView.collapse();
                        actionListener.onFilterSelected(null);
                    }
                }
            }
        });

        galleryItem.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (interactive) {
                    uiHandler.removeMessages(UI_CATEGORY_ITEM_CHANGED);
                    interactive = false;
                    uiHandler.sendEmptyMessageDelayed(UI_CATEGORY_ITEM_CHANGED, 200);
                    if (actionListener != null) {
                        actionListener.onGalleryClick();
                    }
                }
            }
        });

        beautyItem.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (interactive) {
                    uiHandler.removeMessages(UI_CATEGORY_ITEM_CHANGED);
                    interactive = false;
                    uiHandler.sendEmptyMessageDelayed(UI_CATEGORY_ITEM_CHANGED, 200);
                    if (actionListener != null) {
                        categoryView.collapse();
                        // Uses the stored beauty mode, falling back to 113 when none is saved.
                        int type = PrefsManager.getInstance().getInt("key_beauty_mode", 113);
                        actionListener.onBeautyMode(type);
                    }
                }
            }
        });

    }

    /**
     * Clears the will-not-draw flag so invalidate schedules a draw, then sets it again. The flag
     * ends true even if it started false.
     */
    public void forceRedraw() {
        setWillNotDraw(false);
        invalidate();
        setWillNotDraw(true);
    }

    /**
     * 判断坐标是否落在拍摄按钮区域内
     */
    public boolean isInCaptureButton(float x, float y) {
        // Compares against window coordinates, so x and y must be window-relative. The left, top
        // and right edges count as inside, but the bottom edge does not: with the button at (100,
        // 200), 50 wide and 60 high, (150, 259) is inside and (150, 260) is not.
        int[] buttonLoc = new int[2];
        captureButtonContainer.getLocationInWindow(buttonLoc);
        return x >= buttonLoc[0] && y >= buttonLoc[1]
                && x <= buttonLoc[0] + captureButtonContainer.getWidth()
                && y < buttonLoc[1] + captureButtonContainer.getHeight();
    }

    public boolean isRecording() {
        // The null check lets this be called before bindViews.
        return roundProgressBar != null && roundProgressBar.isRecording();
    }

    /**
     * 放弃操作
     */
    public void cancelMessages() {
        // Drops every pending message, including the one that reopens the gate. A closed gate
        // therefore stays closed until postUiMessageNow, postUiMessageDelayed or another action
        // posts that message again.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * This and the forwarders below collapse the pager and pass the value straight through,
     * bypassing the interactive gate; they do nothing when no listener is set.
     */
    public void onBeautyMode(int type) {
        if (actionListener != null) {
            categoryView.collapse();
            actionListener.onBeautyMode(type);
        }
    }

    public void onFilterSelected(String filterName) {
        if (actionListener != null) {
            categoryView.collapse();
            actionListener.onFilterSelected(filterName);
        }
    }

    public void onSceneSelected(String sceneName) {
        if (actionListener != null) {
            categoryView.collapse();
            actionListener.onSceneSelected(sceneName);
        }
    }

    public void resetCapture() {
        if (actionListener != null) {
            categoryView.collapse();
            actionListener.onReset();
        }
    }

    public void startRoundProgress() {
        roundProgressBar.startRecording();
    }

    public void refreshGalleryState() {
        refreshGalleryThumb();
    }

    /**
     * Shows the emoji in burst mode and the record circle otherwise, with no animation; the circle
     * image is set in both cases.
     */
    public void updateRecordIcon() {
        if (recordImage != null) {
            if (captureState == 4) {
                recordImage.setVisibility(View.INVISIBLE);
                recordEmoji.setVisibility(View.VISIBLE);
                recordImage.setImageResource(R.drawable.camera_record_circle);

            } else {
                recordImage.setImageResource(R.drawable.camera_record_circle);
                recordImage.setVisibility(View.VISIBLE);
                recordEmoji.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Animated counterpart used when the pager enters or leaves tap recording. Photo mode also
     * resets shortVideoView, and every other non-burst mode animates from the emoji back to the
     * record image.
     */
    public void updateRecordIconForState() {
        if (recordImage != null) {
            if (captureState == 4) {
                recordImage.setImageResource(R.drawable.camera_record_circle);
                AnimUtils.switchToEmoji(recordImage, recordEmoji);
            } else if (captureState == 1) {
                recordImage.setImageResource(R.drawable.camera_record_circle);
                recordImage.setVisibility(View.VISIBLE);
                recordEmoji.setVisibility(View.INVISIBLE);
                shortVideoView.reset();
            } else {
                recordImage.setImageResource(R.drawable.camera_record_circle);
                AnimUtils.switchToRecordImage(recordImage, recordEmoji);
            }
        }
    }

    /**
     * These three let the host close the gate, reopen it at once, or reopen it after 500 ms. Each
     * first removes a pending reopen, so the latest call's timing wins.
     */
    public void pauseUiMessages() {
        uiHandler.removeMessages(UI_CATEGORY_ITEM_CHANGED);
        interactive = false;
    }

    public void postUiMessageNow() {
        uiHandler.removeMessages(UI_CATEGORY_ITEM_CHANGED);
        uiHandler.sendEmptyMessage(UI_CATEGORY_ITEM_CHANGED);
    }

    public void postUiMessageDelayed() {
        uiHandler.removeMessages(UI_CATEGORY_ITEM_CHANGED);
        uiHandler.sendEmptyMessageDelayed(UI_CATEGORY_ITEM_CHANGED, 500);
    }

    ////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 点击抓拍捕获事件
     */
    public void onCaptureTap() {
        // While the delay view is visible, a capture tap is sent to onDelayTap instead.
        if (delayView != null && delayView.getVisibility() != View.GONE) {
            if (actionListener != null) {
                actionListener.onDelayTap();
            }
        } else if (interactive && actionListener != null) {
            // Throttles simulated presses to one per 150 ms. For taps at 1000 and 1100 ms, only
            // the first passes. lastTouchTime starts at 0, so the first tap always passes.
            long now = System.currentTimeMillis();
            //向进度条模拟一次点击
            if (now - lastTouchTime > 150) {
                // Simulates a press on the progress bar: a DOWN now and an UP 100 ms later, both
                // at (0, 0) and sharing the same event time.
                categoryView.collapse();
                long time = SystemClock.uptimeMillis();
                roundProgressBar.onTouchEvent( // 点击
                        MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0f, 0f, 0));
                // new Handler() binds to the calling thread's looper, so this must be called from
                // a looper thread such as the UI thread.
                new Handler().postDelayed(() -> roundProgressBar.onTouchEvent( // 点击
                                MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0f, 0f, 0)),
                        100);
                lastTouchTime = now;
            }
        }
    }

    private long lastTouchTime;

    /**
     * Mode 2 draws layout 1 and mode 3 draws layout 4. Mode 4 only stores layout 7 without drawing
     * it, and mode 1 or any other value changes captureState alone.
     */
    public void setCaptureState(int mode) {
        captureState = mode;
        if (mode == 2) {
            recordVideoState = 1;
            applyRecordState(1);
        } else if (mode == 3) {
            recordVideoState = 4;
            applyRecordState(4);
        } else if (mode == 4) {//连拍模式
            recordVideoState = 7;
        }
    }

    /**
     * Same delay-view check as onCaptureTap, but passes the gate straight to onModeSelected(1)
     * with no throttle.
     */
    public void onShrinkTap() {
        if (delayView != null && delayView.getVisibility() != View.GONE) {
            if (actionListener != null) {
                actionListener.onDelayTap();
            }
        } else if (interactive && actionListener != null) {
            categoryView.collapse();
            actionListener.onModeSelected(1);
        }
    }

    public void hideCategory() {
        if (categoryView != null) {
            categoryView.collapse();
        }
    }

    /**
     * Always treated as non-gradient, so in every page mode the drawable lands on this view
     * itself.
     */
    public void applyDefaultBackground(Drawable background) {
        applyBackground(background, false);
    }

    public CameraRoundProgressBar getCameraRoundProgressBar() {
        return roundProgressBar;
    }

    public int[] getCaptureButtonLocation() {
        int[] buttonLoc = new int[2];
        captureButtonContainer.getLocationInWindow(buttonLoc);
        return buttonLoc;
    }

    public ViewGroup getCaptureButtonView() {
        return captureButtonContainer;
    }

    public int getCaptureState() {
        return captureState;
    }

    public MainItemLayout getMainScene() {
        return sceneItem;
    }

    public int getRecordVideoState() {
        return recordVideoState;
    }

    public boolean getSubRecordFlag() {
        return roundProgressBar.getSubRecordFlag();
    }

    public ProgressImageView getMainGallery() {
        return galleryImage;
    }


    /**
     * Does nothing until initViews has found glitterWrapper. In page mode 1, or when isGradient is
     * false, the drawable goes on this view and the other two backgrounds are cleared; only a
     * gradient outside page mode 1 moves it to the bottom container.
     */
    public void applyBackground(Drawable drawable, boolean isGradient) {
        if (glitterWrapper == null) {
            return;
        }
        if (pageMode == 1) {
            setBackground(drawable);
            glitterWrapper.setBackground(null);
            bottomContainer.setBackground(null);
        } else {
            if (isGradient) {
                setBackground(null);
                glitterWrapper.setBackground(null);
                bottomContainer.setBackground(drawable);
            } else {
                setBackground(drawable);
                glitterWrapper.setBackground(null);
                bottomContainer.setBackground(null);
            }
        }
    }

    /**
     * Stores the mode even before binding, but restyles only once bindItemListeners has set
     * sceneItem. A mode other than 1 uses item state 1, a white background and the primary
     * scrubber colour for the timer text; mode 1 uses state 2, the camera_translate_gradient
     * drawable and the track colour. With keepBackground, a null drawable is applied, which
     * removes this view's background.
     */
    public void applyPageMode(int mode, boolean keepBackground) {
        pageMode = mode;
        if (sceneItem == null) {
            return;
        }
        if (pageMode != 1) {
            sceneItem.applyState(1);
            filterItem.applyState(1);
            galleryItem.applyState(1);
            beautyItem.applyState(1);
            categoryView.setStyle(1);
            deleteItem.applyState(1);
            confirmItem.applyState(1);
            multiVideoStickerItem.applyState(1);
            multiVideoFilterItem.applyState(1);
            if (keepBackground) {
                applyDefaultBackground(null);
            } else {
                applyDefaultBackground(new ColorDrawable(getResources().getColor(com.sweet.foryou.camera.R.color.white)));
            }
            glitterText.setTextColor(getResources().getColor(com.sweet.foryou.camera.R.color.abc_scrubber_primary_mtrl_alpha));
        } else {
            sceneItem.applyState(2);
            filterItem.applyState(2);
            galleryItem.applyState(2);
            beautyItem.applyState(2);
            categoryView.setStyle(2);
            deleteItem.applyState(2);

            multiVideoStickerItem.applyState(2);
            multiVideoFilterItem.applyState(2);

            confirmItem.applyState(2);
            if (keepBackground) {
                applyDefaultBackground(null);
            } else {
                applyDefaultBackground(getResources().getDrawable(R.drawable.camera_translate_gradient));
            }
            glitterText.setTextColor(getResources().getColor(com.sweet.foryou.camera.R.color.abc_scrubber_track_mtrl_alpha));
        }
    }

    /**
     * 显示最后一次拍照
     */
    public void showLastCapture() {
        // Pops the newest path from the shared AppConfig.capturePaths, so each path is shown once,
        // and a bad path is discarded without trying the one before it. An empty list, a blank
        // path or a missing file falls back to refreshGalleryThumb. A valid path becomes
        // lastCapturePath and loads into the gallery icon; any zoom sequence in progress is
        // cleared and a new one starts 500 ms later.
        ArrayList<String> pathList = AppConfig.capturePaths;
        if (pathList.size() == 0) {
            refreshGalleryThumb();
        } else {
            String path = pathList.remove(pathList.size() - 1);
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                refreshGalleryThumb();
            } else {
                AppConfig.lastCapturePath = path;
                Glide.with(this).asBitmap().load(path).apply(requestOptions).into(galleryImage);
                uiHandler.removeMessages(UI_SHOW_GALLERY_ZOOM_OUT);
                uiHandler.removeMessages(UI_SHOW_GALLERY_ZOOM_IN);
                uiHandler.removeMessages(UI_UPDATE_GALLERY_THUMB);
                uiHandler.sendEmptyMessageDelayed(UI_SHOW_GALLERY_ZOOM_IN, 500);
            }
        }
    }

    /**
     * 刷新相册按钮图标
     */
    private void refreshGalleryThumb() {
        // Clears lastCapturePath and picks the icon style from the camera ratio. Ratio 1 gives
        // state 2, and any other ratio is mapped to 0 and gives state 1, so a ratio of 3 gives
        // state 1. Requires setDataSource, since dataSource is read without a null check.
        AppConfig.lastCapturePath = "";
        int ratio = dataSource.getCameraRatio();
        if (ratio == 1) {
            ratio = 1;
        } else {
            ratio = 0;
        }
        if (galleryItem != null) {
            galleryItem.applyState(ratio == 0 ? 1 : 2);
        }
    }

    /**
     * 展示已录制的分段
     */
    public void showRecordedTimes(ArrayList<Long> times, boolean showDim) {
        // Passes the segment durations, the timer text view and the dim flag to the progress bar
        // unchanged.
        roundProgressBar.setSegments(times, glitterText, showDim);
    }

    /**
     * 隐藏录制提示后展示已录制的分段
     */
    public void showRecordedTimesHidden(ArrayList<Long> times, boolean showDim) {
        // Hides the wrapper before the segments are applied.
        glitterWrapper.setVisibility(View.INVISIBLE);
        showRecordedTimes(times, showDim);
    }

    /**
     * 更新录制进度时长
     */
    public void updateDuration(float duration) {
        // The cast truncates toward zero, so 12.8 is shown as 12, while shortVideoView receives
        // the unrounded float.
        String textTemplate = getResources().getString(R.string.recording_duration_time);
        String value = String.format(textTemplate, (int) duration);
        glitterText.setText(value);
        shortVideoView.setDuration(duration);
    }

    /**
     * 应用录制渲染
     * @param recordState 视频界面模式
     */
    public void applyRecordState(int recordState) {
        applyRecordStateAnimated(recordState, true);
    }

    /**
     * 应用录制渲染
     * @param recordState 视频界面模式
     * @param animate 是否需要应用录制动画
     */
    public void applyRecordStateAnimated(int recordState, boolean animate) {
        // Each case sets the visibility of most of the bar's views. Layout 6 leaves shortVideoView
        // and the bar drawing as they were, so it depends on the layout before it, which
        // advanceRecordState makes 5. Codes without a case, such as 2, change nothing.
        switch (recordState) {
            case 1:
                if (animate) {
                    shortVideoView.animateReset();
                }
                shortVideoView.setVisibility(View.VISIBLE);
                glitterWrapper.setVisibility(View.INVISIBLE);
                // Layouts 1 and 3 both turn off drawing and reset the progress bar.
                roundProgressBar.setDrawEnabled(false, false);
                roundProgressBar.reset();
                categoryView.setVisibility(View.VISIBLE);
                captureLeftContainer.setVisibility(View.VISIBLE);
                captureRightContainer.setVisibility(View.VISIBLE);
                leftContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.GONE);
                glitterView.setVisibility(View.INVISIBLE);
                glitterText.setVisibility(View.INVISIBLE);
                break;
            case 3:
                shortVideoView.setVisibility(View.VISIBLE);
                glitterWrapper.setVisibility(View.VISIBLE);
                roundProgressBar.setDrawEnabled(false, false);
                roundProgressBar.reset();
                categoryView.setVisibility(View.INVISIBLE);
                captureLeftContainer.setVisibility(View.GONE);
                captureRightContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.GONE);
                leftContainer.setVisibility(View.GONE);
                glitterView.setVisibility(View.VISIBLE);
                glitterText.setVisibility(View.VISIBLE);
                break;
            // Layouts 4 and 7 both enable bar drawing and show the capture side containers. They
            // differ only in the maximum duration passed to the bar, 300000 against 4000, and its
            // flag.
            case 4:
                shortVideoView.setVisibility(View.INVISIBLE);
                glitterWrapper.setVisibility(View.INVISIBLE);
                roundProgressBar.setDrawEnabled(true, true);
                roundProgressBar.setMaxDuration(300000, true);
                categoryView.setVisibility(View.VISIBLE);
                captureLeftContainer.setVisibility(View.VISIBLE);
                captureRightContainer.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.GONE);
                leftContainer.setVisibility(View.GONE);
                glitterView.setVisibility(View.INVISIBLE);
                glitterText.setVisibility(View.INVISIBLE);
                break;
            // Tap recording (5) and burst recording (8) share one running layout; only
            // advanceRecordState tells them apart.
            case 5:
            case 8:
                shortVideoView.setVisibility(View.INVISIBLE);
                glitterWrapper.setVisibility(View.VISIBLE);
                roundProgressBar.setDrawEnabled(true, false);
                categoryView.setVisibility(View.INVISIBLE);
                captureLeftContainer.setVisibility(View.GONE);
                captureRightContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.GONE);
                leftContainer.setVisibility(View.GONE);
                glitterView.setVisibility(View.VISIBLE);
                glitterText.setVisibility(View.VISIBLE);
                break;

            case 6:
                glitterWrapper.setVisibility(View.VISIBLE);
                captureLeftContainer.setVisibility(View.GONE);
                captureRightContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.VISIBLE);
                leftContainer.setVisibility(View.VISIBLE);
                // Layout 6 shows the side containers and, for multi video, hides the shortcut
                // filter and sticker items; if either item is missing, both keep their current
                // visibility.
                View videoFilterItem = rightContainer.findViewById(R.id.main_item_multi_video_filter);
                View videoStickerItem = leftContainer.findViewById(R.id.main_item_multi_video_sticker);

                if (videoStickerItem != null && videoFilterItem != null) {
                    if (actionListener != null && actionListener.isMultiVideo()){
                        videoFilterItem.setVisibility(View.GONE);
                        videoStickerItem.setVisibility(View.GONE);
                    }else {
                        videoStickerItem.setVisibility(View.VISIBLE);
                        videoFilterItem.setVisibility(View.VISIBLE);
                    }
                }
                categoryView.setVisibility(View.INVISIBLE);
                glitterView.setVisibility(View.VISIBLE);
                glitterText.setVisibility(View.VISIBLE);
                break;

            case 7:
                shortVideoView.setVisibility(View.INVISIBLE);
                glitterWrapper.setVisibility(View.INVISIBLE);
                roundProgressBar.setDrawEnabled(true, true);
                roundProgressBar.setMaxDuration(4000, false);
                categoryView.setVisibility(View.VISIBLE);
                captureLeftContainer.setVisibility(View.VISIBLE);
                captureRightContainer.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.GONE);
                leftContainer.setVisibility(View.GONE);
                glitterView.setVisibility(View.INVISIBLE);
                glitterText.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Maps an outside index to a pager item: 0 to item 1 (photo), 1 to item 2 (tap record) and 2
     * to item 0 (burst). Other indices are ignored.
     */
    public void setCategoryPager(int index) {
        switch (index) {
            case 0:
                if (categoryView != null) {
                    categoryView.setCurrentItem(1);
                }
                break;
            case 1:
                if (categoryView != null) {
                    categoryView.setCurrentItem(2);
                }
                break;
            case 2:
                if (categoryView != null) {
                    categoryView.setCurrentItem(0);
                }
                break;
        }


    }

    /**
     * Inflates the delay view on the first call even when hiding it, which needs the stub from
     * bindViews. Visibility is set only when it changes.
     */
    public void setIsDelaying(boolean delaying) {
        ensureDelayView();
        if (delaying) {
            if (delayView.getVisibility() != VISIBLE)
                delayView.setVisibility(VISIBLE);
        } else {
            if (delayView.getVisibility() != GONE)
                delayView.setVisibility(GONE);
        }
    }

    /**
     * Stores the flag so onItemChanged can reapply it. While shortVideoView is visible, the flag
     * goes to it and the wrapper stays shown; otherwise a true flag swaps the wrapper for
     * vipProView, whose tap sends onCancelTap.
     */
    public void setShowPro(boolean show) {
        showPro = show;
        if (shortVideoView.getVisibility() == View.VISIBLE) {
            shortVideoView.setShowPro(show);
            shortVideoWrapper.setVisibility(View.VISIBLE);
            vipProView.setVisibility(View.GONE);
        } else {
            if (show) {
                shortVideoWrapper.setVisibility(View.GONE);
                vipProView.setVisibility(View.VISIBLE);
            } else {
                vipProView.setVisibility(View.GONE);
                shortVideoWrapper.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Host callbacks. onRecordStart and onRecordStop receive 2 for hold recording, 3 for tap
     * recording and 4 for burst, and onModeSelected receives 1 from a single tap or a shrink tap.
     */
    public interface CaptureActionListener {
        void onGalleryClick();

        void onSceneSelected(String name);

        void onCaptureStateChanged(int mode);

        void onReset();

        void onProgressStart();

        void onDelayTap();

        /**
         * The four boolean queries gate, in order, the progress start, the confirm tap, taps and
         * long presses, and the layout 6 shortcut items.
         */
        boolean isRecording();

        boolean isConfirmable();

        boolean isLocked();

        boolean isMultiVideo();

        void onCancelTap();

        void onModeSelected(int captureMode);

        void onRecordStart(int act);

        void onFilterSelected(String filter);

        void onBeautyMode(int beautyMode);

        void onRecordStop(int captureState);

        void onSegmentDeleted();
    }
}
