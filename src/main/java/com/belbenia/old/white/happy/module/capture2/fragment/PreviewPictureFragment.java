/*
 * Shows a freshly captured bitmap in a zoomable preview and offers back, save, share, edit and
 * watermark actions on it. setPreviewData must run before the view is created, because
 * layoutPreview reads the bitmap, layout type, surface size and camera orientation that it stores.
 * Saving goes through the static savePictureToFile chain, which writes the picture on a background
 * task and records the result in the static savedImagePath, which every instance and the share,
 * edit and back handlers share. The watermark and editor screens are started for a result that
 * onActivityResult consumes, while PhotoResultEvent messages arrive through EventBus between
 * onCreateView and onDestroyView. onDetach deletes the saved file unless it was shared, recycles
 * the bitmap and frees the colour-plus file.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.butterflies.shopping.util.ActionDialogs;
import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.bean.event.PhotoResultEvent;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.AnimUtils;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.FileUtils;
import com.belbenia.old.white.happy.common.utils.LoadingDialogs;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.MediaScanner;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.common.utils.ShareUtils;
import com.belbenia.old.white.happy.common.widget.BottomArrowTextView;
import com.belbenia.old.white.happy.common.widget.guide.GuideHelper;
import com.belbenia.old.white.happy.common.widget.guide.shape.GuideShape;
import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.view.MainItemLayout;
import com.belbenia.old.white.happy.module.capture2.view.top.CaptureTopView;
import com.belbenia.old.white.happy.module.capture2.widget.DispatchRelativeLayout;
import com.belbenia.old.white.happy.module.capture2.widget.PhotoResultConstraintLayout;
import com.belbenia.old.white.happy.module.colorplus.ColorPlusUtils;
import com.belbenia.old.white.happy.module.gallery.widget.photoview.OnPhotoTapListener;
import com.belbenia.old.white.happy.module.gallery.widget.photoview.PhotoView;
import com.belbenia.old.white.happy.module.home.widget.ShareLoadingView;
import com.belbenia.old.white.happy.module.other.PhotoResultActivity;
import com.belbenia.old.white.happy.module.utils.AdConfig;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.OrientationManager;
import com.belbenia.old.white.happy.module.utils.WatermarkUtils;
import com.belbenia.old.white.happy.module.watermark.WaterMarkActivity;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;
import com.sweet.foryou.camera.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment registers itself as the root view's touch listener in onViewCreated, so taps on
 * empty areas are swallowed instead of falling through to the camera screen underneath.
 */
public class PreviewPictureFragment extends BaseCaptureFragment implements View.OnTouchListener {

    /**
     * The picture being previewed. onActivityResult replaces it with the watermarked copy, and
     * onDetach recycles it, so nothing may use it after detach.
     */
    Bitmap bitmap;
    ImageView saveStatusView;
    private PhotoView photoView;
    private ViewStub photoResultStub;
    private DispatchRelativeLayout captureContainer;
    private TextView shareText;
    MainItemLayout backLayout;
    MainItemLayout watermarkLayout;
    MainItemLayout editLayout;
    LinearLayout shareLayout;

    private View bottomView;
    private PhotoResultConstraintLayout photoResultLayout;
    private ImageView saveImageView;
    private ShareLoadingView shareLoadingView;
    /**
     * Raw bitmap size, recorded by layoutPreview before it decides between portrait and landscape
     * handling.
     */
    private int imageWidth, imageHeight;

    /**
     * True when height >= width, so a square bitmap counts as portrait and gets CENTER_CROP
     * without rotation.
     */
    private boolean portrait;
    private GuideHelper guidePrompt;
    /**
     * Normalised (0..1) rectangle near the bottom-right corner of the bitmap, built in
     * onCreateView only when BeautyPrefs.bloomWatermark is set. The tap handler compares mapped
     * tap points against it when no watermark style is active.
     */
    private RectF hitRect;
    /**
     * Set as soon as share is pressed. When it is false, onDetach deletes the saved file, and the
     * back button closes the page instead of finishing with the path.
     */
    boolean imageShared = false;

    /**
     * Remembered from openPhotoResult and passed to onFragmentFinished when a type 0 or 1
     * PhotoResultEvent arrives.
     */
    private boolean pendingAdFlag;

    /**
     * Chooses the preview layout in layoutPreview: 1 is full screen with white controls, 2 is a
     * 4:3 split, 3 is a square area, and any other value only applies the dark control style.
     */
    private int layoutType;
    /**
     * Colour-plus path captured just after attach. onDetach uses it to decide which colour-plus
     * file to delete.
     */
    private String cachedColorPlusPath;
    /**
     * Screen position of the camera surface. Only index 1 is read, as the preview's top margin for
     * layout types 2 and 3, so it must be non-null for those types.
     */
    private int[] surfaceLocation;
    private int surfaceWidth;
    private boolean enableRetouch;
    int category;
    private LinearLayout bottomContainer;

    /**
     * Added in onResume and removed in onPause, so orientation changes rotate the preview only
     * while the fragment is resumed.
     */
    protected OrientationManager.OnOrientationChangedListener orientationListener = new OrientationManager.OnOrientationChangedListener() {
        @Override
        public void onOrientationChanged2(int originalOrientation, int screenOrientation) {
            onOrientationChanged(photoView, originalOrientation, screenOrientation, portrait, layoutType);
        }
    };
    /**
     * Used only for style analytics, when category is 2.
     */
    String styleKey;
    int styleIndex;

    /**
     * Does nothing when the view stub is not bound yet or the URL is empty. The interstitial
     * decision is made here from the ad frequency check and passed along to PhotoResultActivity.
     */
    final void openPhotoResult(String imgUrl, boolean applyWaterMark) {
        if (photoResultStub == null || TextUtils.isEmpty(imgUrl))
            return;
        pendingAdFlag = applyWaterMark;
        boolean showInterstitial = AdConfig.getInstance().checkFrequency();
        Logger.log("配置 插屏广告 showIntertitial = " + showInterstitial);
        PhotoResultActivity.start(getActivity(), 0, imgUrl, "image/*", true, this,
                showInterstitial,true);
    }

    /**
     * Returns null when the fragment is detached, the activity is finishing or destroyed, or the
     * host is not a CaptureActivity, so every caller has to handle null.
     */
    final CaptureActivity getCaptureActivity() {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
            return null;
        if (!(getActivity() instanceof CaptureActivity)) return null;
        return (CaptureActivity) getActivity();
    }

    /**
     * Maps a tap given in normalised view coordinates back into image coordinates. The rotation is
     * snapped to a quarter turn and the point is turned the opposite way around the centre.
     * Example: rotation 90 is mapped to 270, where cos is 0 and sin is -1, so x2 = y and y2 = 1 -
     * x. A tap at (0.9, 0.2) therefore becomes (0.2, 0.1).
     */
    private float[] rotatePoint(float x, float y, double rotation) {
        // 确保rotation是在范围内的
        if (rotation < 0) {
            // Only one turn is added, so inputs from -360 to 360 end up in the 0..360 range that
            // the branches below test.
            rotation += 360;
        }
        if (rotation >= 45 && rotation < 135) {
            rotation = 270;
        } else if (rotation >= 135 && rotation < 225) {
            rotation = 180;
        } else if (rotation >= 225 && rotation < 315) {
            rotation = 90;
        } else if (rotation >= 315 && rotation <= 360 || rotation >= 0 && rotation < 45) {
            rotation = 0;
        }
        double rotationToHorizontal = (rotation * Math.PI / 180);
        /// (x - x0, y - y0) 应用当前视图矩阵的逆矩阵给原点附近坐标，当前假定原点在（0.5,0.5）
        float x0 = 0.5F, y0 = 0.5F;
        float x2 = (float) (Math.cos(rotationToHorizontal) * (x - x0) - Math.sin(rotationToHorizontal) * (y - y0) + x0);
        float y2 = (float) (Math.sin(rotationToHorizontal) * (x - x0) + Math.cos(rotationToHorizontal) * (y - y0) + y0);
        return new float[]{x2, y2};
    }

    /**
     * Rotates the bitmap about the matrix origin. For quarter turns it rescales by view height
     * over view width, so the turned image fills the view again. Example: a 1080x2160 view gives
     * wScale 2.0. The rotation is also stored on the PhotoView, which is where the tap listener
     * reads it back for rotatePoint.
     */
    private void applyRotation(int rotate) {
        photoView.setImageBitmap(bitmap);
        Matrix matrix = photoView.getSupportMatrix();
        matrix.setRotate(rotate);
        //scale, matrix存在一个默认的（0，0）pivot 旋转后图片大小形状不能保持一致。
        if (rotate % 180 != 0) {
            // This depends on measured view sizes, which is why layoutPreview calls this method
            // only through photoView.post. A zero width would divide by zero here.
            float wScale = photoView.getHeight() * 1.0f / photoView.getWidth();
            matrix.postScale(wScale, wScale);
        }
        //这里满屏旋转不用postTranslate了
        photoView.setDrawMatrix(matrix);
        photoView.setPhotoViewRotation(rotate);
    }

    /**
     * Picks the scale type and any rotation from the bitmap's aspect and the inherited
     * orientation, then resizes the preview for the layout type. Landscape pictures are always
     * turned by 90 or 270 degrees so they fill the portrait screen.
     */
    private void layoutPreview() {
        if (bitmap != null) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            portrait = imageHeight >= imageWidth;
            if (portrait) {
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    // Rotating needs the view's measured size, so it is deferred with post. The
                    // upright case can set the bitmap immediately.
                    photoView.post(() -> applyRotation(180));
                } else {
                    photoView.setImageBitmap(bitmap);
                }
            } else {
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    photoView.post(() -> applyRotation(270));
                } else {
                    photoView.post(() -> applyRotation(90));
                }
            }
        }
        // The default label is written first, but Java still matches cases 1 to 3 before falling
        // back to it.
        switch (layoutType) {
            default:
                onRotationPrepared();
                break;
            case 1:
                //满屏模式
                onRotationReset();
                break;
            case 2:
                onRotationPrepared();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                //分屏模式是4:3的图
                params.height = surfaceWidth * 4 / 3;
                params.topMargin = surfaceLocation[1];
                photoView.setLayoutParams(params);
                break;
            case 3:
                onRotationPrepared();
                params = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                // A square area whose height equals the surface width, placed at the surface's
                // top.
                params.height = surfaceWidth;
                params.topMargin = surfaceLocation[1];
                photoView.setLayoutParams(params);
                break;
        }
    }

    /**
     * Shows the one-time bubble that points at the watermark button, unless the activity is gone,
     * the fragment is leaving, or the activity asks to hide guides.
     */
    private void showWatermarkGuide() {
        if (MediaUtils.isActivityGone(getActivity())|| isRemoving() || isDetached()) {
            return ;
        }
        CaptureActivity activity = (CaptureActivity) getActivity();
        if (activity == null) return;
            if (activity.shouldHideGuide()) return;
                // The first touch anywhere in the container dismisses the bubble, stores the
                // preference as false so the guide never shows again, and then removes this
                // listener so it runs only once.
                captureContainer.setOnDispatchTouchEventListener(() -> {
                    if (guidePrompt != null && guidePrompt.isShowing(watermarkLayout))
                        guidePrompt.dismiss(watermarkLayout);
                    PrefsManager.getInstance().putBoolean("tag_preview_water_mark_prompt", false);
                    captureContainer.setInterceptTouchEvent(false);
                    captureContainer.setOnDispatchTouchEventListener(null);
                });
                guidePrompt = new GuideHelper();
                // Intercepting keeps that first touch from also pressing a button while the bubble
                // is visible.
                captureContainer.setInterceptTouchEvent(true);
                View guideView = LayoutInflater.from(getContext()).inflate(R.layout.view_guide_preview_watermark, captureContainer, false);
                BottomArrowTextView arrowView = guideView.findViewById(R.id.tv_portrait_bottom_arrow);
                arrowView.setBgColor(R.color.tip_bubble_bg);
                arrowView.setArrowSize(DensityUtil.dp2px(8), DensityUtil.dp2px(5));
                guidePrompt.show(captureContainer, watermarkLayout, guideView, new GuideShape(DensityUtil.dp2px(20)), false);
    }

    /**
     * Must be called before the view is created. It also clears the static savedImagePath, so a
     * file saved during an earlier preview is not reused for this picture. The fragment takes over
     * the bitmap and recycles it on detach.
     */
    public void setPreviewData(Bitmap bitmap, int backgroundType,
                               int surfaceWidth, int[] surfaceLocation,
                               int cameraOrientation, int category, boolean enableRetouch) {
        this.bitmap = bitmap;
        this.layoutType = backgroundType;
        this.surfaceWidth = surfaceWidth;
        this.surfaceLocation = surfaceLocation;
        this.enableRetouch = enableRetouch;
        this.orientation = cameraOrientation;
        savedImagePath = null;
        this.category = category;
    }

    /**
     * Stores the style identifiers that the analytics calls for category 2 report.
     */
    public void setStyle(String styleKey, int styleIndex) {
        this.styleKey = styleKey;
        this.styleIndex = styleIndex;
    }

    /**
     * Runs before onViewCreated, so hitRect and the EventBus registration are ready before any tap
     * or event can arrive.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        savedImagePath = null;
        if (bitmap != null && BeautyPrefs.bloomWatermark) {
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
            // Example with a 1100x1500 bitmap and a padding of 10px: bloomSize is 200, so left =
            // 890/1100 ≈ 0.809, top ≈ (1500 - 144.2 - 10)/1500 ≈ 0.897, right = 1090/1100 ≈ 0.991
            // and bottom = 1490/1500 ≈ 0.993.
            float bloomSize = bitmap.getWidth() / 5.5f;
            hitRect = new RectF();
            hitRect.left = (bitmap.getWidth() - bloomSize - padding) / bitmap.getWidth();
            hitRect.top = (bitmap.getHeight() - bloomSize / 1.3866667F - padding) / bitmap.getHeight();
            hitRect.right = (bitmap.getWidth() - padding) / bitmap.getWidth();
            hitRect.bottom = (bitmap.getHeight() - padding) / bitmap.getHeight();
        }
        // EventBus throws when a subscriber registers twice, hence the check. The matching
        // unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        MainProcessHelper.getInstance().notifyAdClosed();
        return inflater.inflate(R.layout.fragment_preview_image, container, false);
    }

    /**
     * Undoes the work of onCreateView: it stops the share spinner, unregisters from EventBus and
     * clears any running save animation.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shareLoadingView != null && shareLoadingView.isLoading())
            shareLoadingView.setLoading(false);
        if (photoResultLayout != null) photoResultLayout.release();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        stopSaveAnimation();
    }

    /**
     * Cleanup happens before super.onDetach. The saved file is deleted unless it was shared, and
     * the bitmap is recycled and dropped.
     */
    @Override
    public void onDetach() {
        if (!imageShared && !TextUtils.isEmpty(savedImagePath)) {
            File file = new File(savedImagePath);
            if (file.exists()) FileUtils.deletePath(savedImagePath);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        String freePath;
        // If the path captured at attach is still the current one, the current file is deleted.
        // Otherwise the captured older file is deleted. Either way the shared colour-plus state is
        // cleared right after.
        if (ColorPlusUtils.isCurrentPath(cachedColorPlusPath)) {
            freePath = ColorPlusUtils.getCurrentPath();
        } else {
            freePath = cachedColorPlusPath;
        }
        if (!TextUtils.isEmpty(freePath)) FileUtils.deletePath(freePath);
        ColorPlusUtils.setCurrentPathAndConfig(null, null);
        // savedImagePath is static, so it is cleared here to keep the next preview from seeing
        // this picture's file.
        savedImagePath = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        OrientationManager.getInstance().removeListener(orientationListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Coming back from the share sheet resumes the fragment, which is when the share spinner
        // started in the share handler gets turned off.
        OrientationManager.getInstance().addListener(orientationListener);
        super.onResume();
        if (shareLoadingView != null && shareLoadingView.isLoading())
            shareLoadingView.setLoading(false);
    }

    /**
     * Safe to call from a worker thread, because the dismiss is posted to the UI thread. It is
     * skipped entirely once the fragment is gone.
     */
    private void dismissDialogIfAlive(Activity activity, ProgressDialog progressDialog) {
        if (!MediaUtils.isFragmentGone(this)) {
            activity.runOnUiThread(progressDialog::dismiss);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Returning true from onTouch marks every touch on the root view as consumed.
        view.setOnTouchListener(this);
        super.onViewCreated(view, savedInstanceState);
        photoView = view.findViewById(R.id.iv_capture_preview);
        captureContainer = view.findViewById(R.id.rl_preview_capture_container);
        backLayout = view.findViewById(R.id.main_layout_image_back);
        editLayout = view.findViewById(R.id.main_layout_image_edit);
        watermarkLayout = view.findViewById(R.id.main_layout_image_watermark);
        saveImageView = view.findViewById(R.id.iv_image_save);
        shareLayout = view.findViewById(R.id.main_layout_image_share);
        shareText = view.findViewById(R.id.share_text);
        shareLoadingView = view.findViewById(R.id.loading_share);
        bottomView = view.findViewById(R.id.bottom_view);
        saveStatusView = view.findViewById(R.id.iv_image_save_status);
        bottomContainer = view.findViewById(R.id.ll_preview_bottom_container);
        photoResultStub = view.findViewById(R.id.photo_result_view_stub);
        // The view fields above must be bound first, because layoutPreview and the onRotation
        // callbacks style them.
        layoutPreview();

        if (PrefsManager.getInstance().getBoolean("tag_preview_water_mark_prompt", true)) {
            // Posted so that watermarkLayout has been laid out before the guide anchors to it.
            watermarkLayout.post(() -> showWatermarkGuide());
        }
        // Only in full-screen mode does tapping the picture show or hide the bottom bar. The tap
        // listener below repeats this for taps that miss a watermark.
        if (layoutType == 1) {
            //满屏模式下，点击图片，隐藏底部操作栏
            photoView.setOnClickListener(v -> {
                if (!(bottomContainer.getVisibility() == View.VISIBLE)) {
                    toggleBottomPanel(true);
                } else {
                    toggleBottomPanel(false);
                }
            });
        }

        // The edit action runs only after FileSizeUtils.runWithPermission lets it through under
        // the "picEdit" tag.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileSizeUtils.runWithPermission(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        editPicture();
                    }
                }, "picEdit");
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event depends on whether the preview came from a style (category
                // 2) or a plain photo.
                if (category == 2) {
                    AnalyticsLogger.getInstance().logEvent("style_preview_return");
                } else {
                    AnalyticsLogger.getInstance().logEvent("music_preview_click_return_button");
                }
                if (getActivity() instanceof CaptureActivity) {
                    boolean savedFileExists = false;
                    File file;
                    if (TextUtils.isEmpty(savedImagePath))
                        savedFileExists = false;
                    else {
                        file = new File(savedImagePath);
                        savedFileExists = (file.exists() && file.length() > 0);
                    }
                    // Only a picture that was both saved with content and shared finishes the flow
                    // with its path. Any other case just closes the page, and onDetach then
                    // deletes an unshared file.
                    if (savedFileExists && imageShared) {
                        if (getActivity() instanceof CaptureActivity)
                            ((CaptureActivity) getActivity()).onFragmentFinished(savedImagePath, false);
                    } else if (getActivity() instanceof CaptureActivity) {
                        ((CaptureActivity) getActivity()).closeFragmentPage();
                    }
                }
            }
        });

        saveImageView.setOnClickListener(clickView -> FileSizeUtils.runWithPermission(getCaptureActivity(), new PreviewPictureSaver(this), "picSave"));

        // ViewClickListener's onSingleClick is used here, and again for the watermark button.
        shareLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View view) {
                FileSizeUtils.runWithPermission(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        shareLoadingView.setLoading(true);
                        // Set before saving, so onDetach keeps the file even if the fragment
                        // leaves while the save is still running.
                        imageShared = true;
                        File file;
                        boolean savedFileExists = false;
                        if (TextUtils.isEmpty(savedImagePath))
                            savedFileExists = false;
                        else {
                            file = new File(savedImagePath);
                            savedFileExists = (file.exists() && file.length() > 0);
                        }
                        // A non-empty saved file is shared directly. Otherwise the picture is
                        // saved first, and the other buttons are hidden until the save reports
                        // back.
                        if (savedFileExists) {
                            ShareUtils.shareFile(PreviewPictureFragment.this.getContext(), savedImagePath, true);
                        } else {
                            saveStatusView.setImageResource(R.drawable.ic_save_local_wait_black);
                            AnimUtils.startAnimation(saveStatusView);
                            backLayout.setVisibility(View.INVISIBLE);
                            shareLayout.setVisibility(View.INVISIBLE);
                            editLayout.setVisibility(View.INVISIBLE);
                            // This goes through savePicture, which shows a progress dialog and
                            // media-scans the new file.
                            savePicture(getActivity(), bitmap, new SaveCallback() {
                                @Override
                                public void onSuccess(String imgUrl) {
                                    if (MediaUtils.isFragmentGone(PreviewPictureFragment.this)) return;
                                    saveStatusView.clearAnimation();
                                    saveStatusView.setImageResource(R.drawable.ic_save_local_logo_black);
                                    saveStatusView.setVisibility(View.INVISIBLE);
                                    backLayout.setVisibility(View.VISIBLE);
                                    shareLayout.setVisibility(View.VISIBLE);
                                    editLayout.setVisibility(View.VISIBLE);

                                    saveImageView.post(() -> saveImageView.setImageResource(R.drawable.ic_complete_local_black));
                                    // Matches the control style that layoutPreview set: 2 for full
                                    // screen and 1 for every other layout.
                                    if (layoutType == 1) {
                                        backLayout.applyState(2);
                                    } else {
                                        backLayout.applyState(1);
                                    }
                                    ShareUtils.shareFile(PreviewPictureFragment.this.getContext(), savedImagePath, true);
                                    trackShareResult(true);
                                }

                                @Override
                                public void onFailure() {
                                    if (MediaUtils.isFragmentGone(PreviewPictureFragment.this)) return;

                                    saveStatusView.clearAnimation();
                                    saveStatusView.setImageResource(R.drawable.ic_save_local_logo_black);
                                    backLayout.setVisibility(View.VISIBLE);
                                    shareLayout.setVisibility(View.VISIBLE);
                                    editLayout.setVisibility(View.VISIBLE);
                                    ConfirmDialog.showToastCenter(getContext(), getString(R.string.save_image_failure));
                                    trackShareResult(false);
                                }
                            }, false);
                        }
                    }
                }, "picShare");
            }
        });

        watermarkLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View view) {

                // Both the granted and denied paths still open the watermark screen. The
                // permission result only adds the analytics call on grant.
                if (ActionDialogs.isGranted("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
                    applyRetouchMark();
                    applyWatermark();
                } else {
                    ActionDialogs actionDialogs = ActionDialogs.of("LOCATION");
                    actionDialogs.callback(new ActionDialogs.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            if (MediaUtils.isActivityGone(getActivity())) {
                                return;
                            }
                            applyRetouchMark();
                            AnalyticsLogger.getInstance().logLocationPermission("picWatermark");
                            applyWatermark();
                        }

                        @Override
                        public void onDenied() {
                            if (MediaUtils.isActivityGone(getActivity())) {
                                return;
                            }
                            applyRetouchMark();
                            applyWatermark();
                        }
                    });
                    actionDialogs.request();
                }
            }
        });
        // lastTime belongs to this listener instance and drops taps that arrive within 1000 ms of
        // the last accepted one. Taps are also ignored while the view is at an angle that is not a
        // right angle.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            long lastTime;

            @Override
            public void onPhotoTap(ImageView view, float x, float y) {

                float rotation = photoView.getPhotoViewRotation();

                long now = System.currentTimeMillis();
                if (now - lastTime <= 1000 || rotation % 90 != 0) {
                    return;
                }
                lastTime = now;

                // The tap is mapped into unrotated image coordinates, so it can be compared with
                // the watermark bounds and hitRect, which are both stored in image space.
                float[] tapPoint = rotatePoint(x, y, rotation);
                WatermarkBean retouchMark = ColorPlusUtils.getWatermarkConfig();
                // A tap inside an active watermark's bounds opens the watermark screen, except for
                // style id 9. The bloom rectangle is tested only when no watermark style is set.
                if (retouchMark != null && retouchMark.styleId != -1 && retouchMark.bounds != null && retouchMark.bounds.contains(tapPoint[0], tapPoint[1])) {
                    if (ColorPlusUtils.getWatermarkConfig().styleId == 9) return;
                    applyWatermark();
                } else if (hitRect != null && (retouchMark == null || retouchMark.styleId == -1) && hitRect.contains(tapPoint[0], tapPoint[1])) {
                    applyWatermark();
                } else if (layoutType == 1) {
                    if (bottomContainer.getVisibility() != View.VISIBLE) {
                        toggleBottomPanel(true);
                    } else {
                        toggleBottomPanel(false);
                    }
                }
            }
        });
    }

    /**
     * Shared by every instance and by the static save helpers. It is written on a successful save,
     * and cleared in setPreviewData, onCreateView and onDetach.
     */
    static String savedImagePath;

    /**
     * Shows the progress dialog and media-scans the saved file.
     */
    public static void savePicture(Activity activity, Bitmap bitmap, SaveCallback callback, boolean showSaveAnim) {
        savePictureAsync(activity, bitmap, callback, showSaveAnim, true);
    }

    /**
     * Always shows the progress dialog. Here showToast only decides whether the saved file is
     * media-scanned.
     */
    public static void savePictureAsync(Activity activity, Bitmap bitmap, SaveCallback callback, boolean showSaveAnim,
                                        boolean showToast) {
        savePictureToFile(activity, bitmap, callback, showSaveAnim, true, showToast);
    }

    /**
     * The activity must be a CaptureActivity, because the background step casts it. If the
     * activity is already gone, the method returns without calling the callback.
     */
    public static void savePictureToFile(Activity activity, Bitmap bitmap, SaveCallback callback, boolean showSaveAnim,
                                         boolean showProgress, boolean showToast) {
        if (MediaUtils.isActivityGone(activity)) return;
        ProgressDialog progressDialog = showProgress ? LoadingDialogs.createRotatingDialog(activity, showSaveAnim) : null;
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<String>() {
            @Override
            public String doInBackground() {
                boolean result;
                // launched by another app's capture request: hand the picture back instead of saving it
                if (!(TextUtils.isEmpty(((CaptureActivity) activity).getIntent().getAction())) && (((CaptureActivity) activity).getIntent().getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE))) {
                    returnResultToCaller((CaptureActivity) activity, bitmap);
                    return "otherApp";
                } else {
                    // A false result from saveBitmap becomes null, and onSuccess turns that null
                    // into onFailure.
                    String imagePath = FileUtils.getImagePathAlias();
                    result = FileSizeUtils.saveBitmap(bitmap, imagePath);
                    return result ? imagePath : null;
                }
            }

            @Override
            public void onSuccess(String imgUrl) {
                if (MediaUtils.isActivityGone(activity)) return;
                if (!TextUtils.isEmpty(imgUrl)) {
                    // "otherApp" is the marker for a result handed back to the calling app. The
                    // activity then finishes without invoking the callback.
                    if (imgUrl.equals("otherApp")) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        activity.finish();
                        return;
                    }
                    File file = new File(imgUrl);
                    if (file.exists()) {
                        // A zero-length file counts as a failed save and is deleted, so no empty
                        // file is left behind.
                        if (file.length() > 0) {
                            savedImagePath = imgUrl;
                            if (showToast) {
                                MediaScanner.scanFile(file);
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // The path is recorded in the app-wide list before the callback runs,
                            // so callers can rely on it already being there.
                            AppConfig.savedImagePaths.add(savedImagePath);
                            if (callback != null)
                                callback.onSuccess(savedImagePath);
                        } else {
                            file.delete();
                            if (callback != null) callback.onFailure();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    } else {
                        if (callback != null) callback.onFailure();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if (callback != null) callback.onFailure();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Runs on the background task. If the caller passed an "output" Uri, the full picture is
     * written there as JPEG quality 100. An IOException is only printed, and RESULT_OK is still
     * set.
     */
    public static void returnResultToCaller(CaptureActivity activity, Bitmap bitmap) {
        Bundle extras = activity.getIntent().getExtras();
        Uri saveUri = null;
        if (extras != null) {
            saveUri = extras.getParcelable("output");
        }
        if (saveUri != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            try {
                OutputStream outputStream = activity.getContentResolver().openOutputStream(saveUri);
                outputStream.write(bytes);
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            activity.setResult(Activity.RESULT_OK);
        } else {
            // a small picture of about 50K pixels, as a camera hands back: a full one is over the binder's 1 MB
            float scale = Math.min(1f, (float) Math.sqrt(50 * 1024f / ((float) bitmap.getWidth() * bitmap.getHeight())));
            Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            activity.setResult(Activity.RESULT_OK,
                    new Intent("inline-data").putExtra("data", thumbnail));
        }
    }

    /**
     * Adds the save outcome and the preview category to the activity's event bundle. Nothing is
     * sent when the activity is unavailable.
     */
    private void trackShareResult(boolean success) {
        CaptureActivity activity = getCaptureActivity();
        if (activity != null) {
            Bundle bundle = activity.getEventBundle();
            bundle.putBoolean("saveSuccess", success);
            if (category == 2) {
                bundle.putString("previewCategory", "style");
            } else {
                bundle.putString("previewCategory", "photo");
            }
            AnalyticsLogger.getInstance().sendEvent("music_preview_click_share_button", bundle);
        }
    }

    /**
     * savePictureToFile reports each completed save through exactly one of these methods, unless
     * the activity is gone or the picture went back to the calling app, in which case neither is
     * called.
     */
    public interface SaveCallback {
        void onSuccess(String imgUrl);

        void onFailure();
    }

    /**
     * Slides the bottom bar by its own height and fades it over 300 ms. Visibility changes only
     * when the animation ends, so a second tap during the animation still sees the old visibility
     * and animates the same way again.
     */
    private void toggleBottomPanel(boolean show) {
        if (MediaUtils.isFragmentGone(this)) return;
        float startTransY;
        float endTransY;
        float startAlpha;
        float endAlpha;
        if (show) {
            startTransY = bottomContainer.getHeight();
            endTransY = 0;
            startAlpha = 0;
            endAlpha = 1;
        } else {
            startTransY = 0;
            endTransY = bottomContainer.getHeight();
            startAlpha = 1;
            endAlpha = 0;
        }
        //移动动画
        AnimationSet animationSet = new AnimationSet(getContext(), null);//参数1为上下文，参数2为动画特性
        // 透明度动画
        //设置透明度渐变动画 参数formAlpha，toAlpha 表示透明度变化从 formAlpha--toAlpha 若要实现淡出，则fromAlpha为1f，toAlpha为0f，反之亦可
        Animation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);//透明度动画
        alphaAnimation.setDuration(300);//设置动画时间
        animationSet.addAnimation(alphaAnimation);//给动画集合添加动画

        Animation translateAnimation =
                //创建一个位移动画，参数1为水平开始的坐标，参数2为水平结束坐标，参数3为垂直开始的坐标，参数4为垂直结束的坐标
                new TranslateAnimation(0.0f, 0.0f, startTransY, endTransY);
        translateAnimation.setDuration(300);//设置当前动画的时长
        animationSet.addAnimation(translateAnimation);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    bottomContainer.setVisibility(View.VISIBLE);
                } else {
                    bottomContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomContainer.startAnimation(animationSet);
    }

    /**
     * Decodes the current colour-plus file on a new thread, then starts the watermark screen for a
     * result and hands the decoded bitmap over through ColorPlusUtils' cache. The activity is
     * captured first because the worker thread and UI lambda use it after the fragment may have
     * changed state.
     */
    private void applyWatermark() {
        FragmentActivity activity = getActivity();
        if (MediaUtils.isFragmentGone(this)) return;
        // Without a bitmap or a colour-plus path the button does nothing, and no dialog is shown.
        if (bitmap != null && !TextUtils.isEmpty(ColorPlusUtils.getCurrentPath())) {
            ProgressDialog progressDialog = LoadingDialogs.createRotatingDialog(activity, true);
            new Thread(() -> {
                Bitmap mark;
                try {
                    mark = ColorPlusUtils.decodeBitmap(ColorPlusUtils.getCurrentPath());
                } catch (Exception ex) {
                    dismissDialogIfAlive(activity, progressDialog);
                    return;
                }
                if (mark != null) {
                    activity.runOnUiThread(() -> {
                        // The fragment may have left while decoding was running, so it is checked
                        // again on the UI thread before anything navigates.
                        if (isDetached() || isRemoving() || MediaUtils.isActivityGone(activity)) {
                            return;
                        }
                        if (!mark.isRecycled()) {
                            ColorPlusUtils.setCachedBitmap(mark);
                            ActivityNavigator.startWaterMark(
                                    activity,
                                    PreviewPictureFragment.this,
                                    layoutType);
                            if (category == 2) {
                                AnalyticsLogger.getInstance().logStylePreviewWaterButton(styleKey, styleIndex);
                            } else {
                                AnalyticsLogger.getInstance().logEvent("photo_preview_water_button");
                            }
                        }
                        progressDialog.dismiss();
                    });
                } else {
                    dismissDialogIfAlive(activity, progressDialog);
                }
            }).start();
        }
    }

    /**
     * Changes the shared config object in place, turning a style id of 0 into 9. It does nothing
     * unless retouching was enabled in setPreviewData.
     */
    private void applyRetouchMark() {
        if (!enableRetouch) return;
        WatermarkBean mark = ColorPlusUtils.getWatermarkConfig();
        if (mark != null && mark.styleId == 0) {
            mark.styleId = 9;
        }
    }

    /**
     * Opens the editor on the colour-plus file when there is one. Otherwise it uses the saved
     * file, and saves first when no non-empty saved file exists yet.
     */
    private void editPicture() {
        String path = ColorPlusUtils.getCurrentPath();
        if (TextUtils.isEmpty(path)) {
            File file;
            boolean savedFileExists = false;
            if (TextUtils.isEmpty(savedImagePath))
                savedFileExists = false;
            else {
                file = new File(savedImagePath);
                savedFileExists = (file.exists() && file.length() > 0);
            }
            if (savedFileExists) {
                openEditor(savedImagePath);
            } else {
                saveStatusView.setImageResource(R.drawable.ic_save_local_wait_black);
                AnimUtils.startAnimation(saveStatusView);
                backLayout.setVisibility(View.INVISIBLE);
                shareLayout.setVisibility(View.INVISIBLE);
                editLayout.setVisibility(View.INVISIBLE);
                // Both flags are false, so the file is saved with a progress dialog but without
                // the media scan.
                savePictureAsync(getActivity(), bitmap, new SaveCallback() {
                    @Override
                    public void onSuccess(String imgUrl) {
                        if (MediaUtils.isFragmentGone(PreviewPictureFragment.this)) return;
                        saveStatusView.clearAnimation();
                        saveStatusView.setImageResource(R.drawable.ic_save_local_logo_black);
                        backLayout.setVisibility(View.VISIBLE);
                        shareLayout.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.VISIBLE);

                        if (layoutType == 1) {
                            backLayout.applyState(2);
                        } else {
                            backLayout.applyState(1);
                        }
                        openEditor(savedImagePath);
                    }

                    @Override
                    public void onFailure() {
                        // This checks the activity rather than the fragment, so the UI is restored
                        // whenever the CaptureActivity is still alive.
                        if (getActivity() == null || MediaUtils.isActivityGone(getCaptureActivity())) return;
                        saveStatusView.clearAnimation();
                        saveStatusView.setImageResource(R.drawable.ic_save_local_logo_black);
                        backLayout.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.VISIBLE);
                        shareLayout.setVisibility(View.VISIBLE);
                        ConfirmDialog.showToastCenter(getContext(), getString(R.string.save_image_failure));
                    }
                }, false, false);
            }
        } else {
            openEditor(path);
        }
    }

    /**
     * Runs only while the inherited needsRefresh flag is set, and clears it, so repeated calls do
     * nothing until the flag is raised again.
     */
    private void stopSaveAnimation() {
        if (!needsRefresh) return;
        needsRefresh = false;
        if (saveStatusView != null) {
            saveStatusView.clearAnimation();
        }
    }

    /**
     * The analytics event is chosen in order: a watermark change when a style is active, then a
     * style retouch for category 2, then a generic edit click. The editor is started for a result
     * that onActivityResult handles under REQUEST_MEDIA_MAKER.
     */
    private void openEditor(String path) {
        Bundle bundle = new Bundle();
        if (category == 2) {
            bundle.putString("type", "style");
        } else {
            bundle.putString("type", "preview");
        }
        WatermarkBean mark = ColorPlusUtils.getWatermarkConfig();
        if (mark != null && mark.styleId != -1) {
            AnalyticsLogger.getInstance().logWatermarkChange("photo_retouch_water_click", WatermarkUtils.getWatermarkId(mark.styleId), WaterMarkActivity.userScrolled, WaterMarkActivity.dateOrTimeChanged, WaterMarkActivity.locationChanged, category);
        } else if (category == 2) {
            AnalyticsLogger.getInstance().logStyleRetouchClick(styleKey, styleIndex);
        } else {
            AnalyticsLogger.getInstance().sendEvent("click_modify_picture", bundle);
        }
        ActivityNavigator.startMediaMaker(getActivity(), this, 0, path, true);
    }

    /**
     * Delivered on the main thread. Types 0 and 1 finish the preview with the saved path and
     * pendingAdFlag. Type 2 either refreshes the capture top bar or finishes the activity,
     * depending on fromCapture. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRequestEvent(PhotoResultEvent event) {
        switch (event.type) {
            case 0:
            case 1:
                stopSaveAnimation();
                CaptureActivity captureActivity = getCaptureActivity();
                if (captureActivity != null) {
                    captureActivity.onFragmentFinished(savedImagePath, pendingAdFlag);
                }
                break;
            case 2:
                if (event.fromCapture) {
                    stopSaveAnimation();
                    captureActivity = getCaptureActivity();
                    if (captureActivity != null) {
                        LinearLayout top = captureActivity.getTopView();
                        if (top instanceof CaptureTopView) {
                            ((CaptureTopView) top).getObserver().refresh();
                        }
                    }
                    // The home interstitial is started only when the ad config enables it.
                    if (AdConfig.getInstance().isResultHomeInterstitialEnabled()) {
                        ActivityNavigator.startInterstitialAd("show_ad_photo_home");
                    }
                } else {
                    CaptureActivity activity = getCaptureActivity();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.finish();
                    }
                }
                break;
        }
    }

    /**
     * Dark text with the bottom view hidden. layoutPreview applies this to every layout except
     * full screen.
     */
    @Override
    protected void onRotationPrepared() {
        backLayout.applyState(1);
        watermarkLayout.applyState(1);
        shareLoadingView.setIconStyle(1);
        shareText.setTextColor(getResources().getColor(R.color.preview_text_black));
        editLayout.applyState(1);
        bottomView.setVisibility(View.GONE);
    }

    /**
     * White text with the bottom view shown, used in full-screen mode, where the picture sits
     * behind the controls.
     */
    @Override
    protected void onRotationReset() {
        backLayout.applyState(2);
        watermarkLayout.applyState(2);
        shareLoadingView.setIconStyle(2);
        shareText.setTextColor(getResources().getColor(R.color.preview_text_white));
        editLayout.applyState(2);
        bottomView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the two screens this fragment starts. Watermark results return early whatever their
     * code, and only an editor result with RESULT_OK finishes or closes the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == ActivityNavigator.REQUEST_WATERMARK) {
            if (resultCode == 1021) {
                // With the matching result code, the watermarked bitmap from the shared cache
                // replaces the preview bitmap, and the cache entry is cleared.
                Bitmap watermarked = ColorPlusUtils.getCachedBitmap();
                if (watermarked != null && !watermarked.isRecycled()) {
                    bitmap = watermarked;
                    photoView.setImageBitmap(bitmap);
                }
                ColorPlusUtils.setCachedBitmap(null);
            }
            return;
        }

        if (requestCode == ActivityNavigator.REQUEST_MEDIA_MAKER && resultCode == Activity.RESULT_OK) {
            WatermarkBean mark = ColorPlusUtils.getWatermarkConfig();
            if (mark != null && mark.styleId != -1) {
                AnalyticsLogger.getInstance().logWatermarkSave("photo_preview_retouch_water", WatermarkUtils.getWatermarkId(mark.styleId), WaterMarkActivity.userScrolled, WaterMarkActivity.dateOrTimeChanged, WaterMarkActivity.locationChanged, category);
            }
            if (getActivity() instanceof CaptureActivity) {
                // An editor result that carries a non-empty "grabPath" finishes the flow with that
                // new file. Without one, the page is only closed.
                if (data != null) {
                    String imgUrl = data.getStringExtra("grabPath");
                    if (!TextUtils.isEmpty(imgUrl)) {
                        AppConfig.savedImagePaths.add(imgUrl);
                        ((CaptureActivity) getActivity()).onFragmentFinished(imgUrl, false);
                        return;
                    }
                }
                ((CaptureActivity) getActivity()).closeFragmentPage();
            }
        } else if (requestCode == 11) {
            stopSaveAnimation();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The background step does nothing. The task only delays reading the current colour-plus
        // path until its onSuccess, and onDetach later compares that path with the current one.
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Object>() {
            @Override
            public Object doInBackground() {
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                cachedColorPlusPath = ColorPlusUtils.getCurrentPath();
            }
        });
    }

    // consume all touches so they do not reach the views underneath
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
