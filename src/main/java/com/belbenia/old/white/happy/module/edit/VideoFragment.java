/*
 * Shows one still image in a GL view, runs it through an effect engine and then a beauty/adjust
 * renderer, and saves the result with optional watermarks, or hands it to crop or watermark-pick
 * screens. UI calls that change effects are queued onto the GL thread, and each is followed by
 * requestRenderFrame, which draws on demand. Saving goes from takePicture, which reads back the
 * rendered frame on the GL thread, to SavePicTask, which builds a Bitmap, writes it to a file and
 * acts on the result by save mode on the UI thread. Paid saves first pass through an ad or
 * subscription step and resume through a delayed handler message.
 */
package com.belbenia.old.white.happy.module.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrilor.app.common.av.effect.EffectConstants;
import com.belbenia.old.white.happy.engine.edit.BitmapFileUtils;
import com.belbenia.old.white.happy.engine.edit.EditDataManager;
import com.belbenia.old.white.happy.engine.edit.FrameData;
import com.belbenia.old.white.happy.engine.edit.EditEffectManager;
import com.belbenia.old.white.happy.engine.gl.TextureHelper;
import com.belbenia.old.white.happy.engine.render.adjust.AdjustParams;
import com.belbenia.old.white.happy.common.ad.AdManager;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.bean.ComposerNode;
import com.belbenia.old.white.happy.common.bean.EffectSaveBean;
import com.belbenia.old.white.happy.common.bean.event.RewardCheckShowUIBean;
import com.belbenia.old.white.happy.common.bean.event.RewardVideoBean;
import com.belbenia.old.white.happy.common.bean.event.StyleSelectStickerEvent;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.MediaScanner;
import com.belbenia.old.white.happy.common.utils.DelayedTaskHelper;
import com.belbenia.old.white.happy.common.utils.FileUtils;
import com.belbenia.old.white.happy.common.utils.DensityUtils;
import com.belbenia.old.white.happy.module.capture2.view.ScaleRelativeLayout;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.belbenia.old.white.happy.module.edit.crop.CropType;
import com.belbenia.old.white.happy.module.edit.crop.view.CropView;
import com.belbenia.old.white.happy.module.edit.view.EditWatermarkView;
import com.belbenia.old.white.happy.module.edit.view.UnblockImageView;
import com.belbenia.old.white.happy.module.edit.view.SaveSubscribeDialog;
import com.belbenia.old.white.happy.module.gifyou.LoadingDialog;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;
import com.belbenia.old.white.happy.module.utils.WatermarkUtils;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;
import com.sweet.foryou.camera.R;

import app.recorder.storage.StoragePaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that is also its own GLSurfaceView renderer, so onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame run on the GL thread while the click, EventBus and lifecycle methods run on the UI
 * thread; fields such as textureId, frameCount, saving and takingPicture are shared between those
 * threads.
 */
public class VideoFragment extends Fragment implements View.OnClickListener, GLSurfaceView.Renderer,
        SaveSubscribeDialog.SubscribeDialogListener, DelayedTaskHelper.HandlerCallback {
    /**
     * Screen width and the height left for the preview, set in initPreview; layoutPreview fits the
     * image inside this box.
     */
    int availableHeight, screenWidth;
    private Unbinder unbinder;
    public UnblockImageView unblockImage;
    public View bottomSpace;
    public RelativeLayout previewContainer;
    private EditCallback editCallback;
    public RelativeLayout bottomContainer;
    private ReadyListener readyListener;
    @BindView(R.id.edit_crop_view)
    CropView editCropView;
    @BindView(R.id.bottom_view)
    View bottomView;
    public ScaleRelativeLayout photoLayout;
    public EditWatermarkView watermarkView;
    public WatermarkBean watermarkParams;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    /**
     * Read by SavePicTask in save mode 0 to decide whether the bloom watermark is drawn when no
     * styled watermark is set; mirrored by the unblock image's alpha.
     */
    private boolean watermarkVisible = true;
    private MediaMakerActivity activity;
    @BindView(R.id.parent_livewindow)
    GestureFrameLayout parentLivewindow;
    @BindView(R.id.iv_close)
    FrameLayout ivClose;
    @BindView(R.id.save_bar)
    FrameLayout saveBar;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.live_window)
    public GLSurfaceView mLiveWindow;
    private LoadingDialog loadingDialog;
    /**
     * Delivers message 0 back to handleMessage after a delay, which resumes a save once a reward
     * or subscription has been granted.
     */
    private DelayedTaskHelper handler = new DelayedTaskHelper(this);
    private float scale = 1;
    private AdjustParams beautyRenderer;
    protected EditDataManager effectEngine;
    /**
     * GL texture holding the source image; -1 means none, and onDrawFrame draws nothing while
     * glIsTexture fails for it.
     */
    private int textureId = -1;
    private int textureWidth, textureHeight;
    /**
     * Decoded source image waiting for a GL context; handleSourceBitmap uploads it, then recycles
     * it and clears this field.
     */
    private Bitmap pendingBitmap;
    private boolean cropMode = false, cropPending = false;
    /**
     * Count of draws since the last requestRenderFrame; onDrawFrame uses it to draw exactly two
     * frames per request. Volatile because it is reset from the UI thread and bumped on the GL
     * thread.
     */
    volatile int frameCount = 0;
    /**
     * Save arguments from the last save click, used for analytics and for unlocking the rewarded
     * sticker/filter keys.
     */
    private Bundle extras = null;
    /**
     * Set on the GL thread while a frame is being captured; also read on the UI thread, so a
     * second takePicture during a capture is dropped.
     */
    volatile boolean takingPicture = false;
    /**
     * True once an ad reward or subscription allows a paid save; passed to onSaveResult and
     * cleared after the save completes.
     */
    private boolean rewardGranted = false;
    /**
     * Texture drawn last time, so onDrawFrame can spot a new source texture and resize the beauty
     * renderer.
     */
    private int lastTextureId = 0;
    private String imagePath = "";
    /**
     * Temp file written by a crop or watermark-pick capture (modes 1 and 2); mode 3 loads it back
     * as the new imagePath.
     */
    private String savedPath = "";
    boolean saving = false;
    public int previewWidth, previewHeight;
    /**
     * Width and height of the source image after EXIF rotation, refreshed by each layoutPreview.
     */
    public int[] imageSize = new int[2];
    public int previewOffset;

    /**
     * Message 0 is the delayed paid save. The guard on saving and rewardGranted means several
     * queued messages start at most one save, and none if the grant was already used.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (!saving && rewardGranted) {
                saving = true;
                takePicture(0);
            }
        }
    }

    public void refreshLayout() {
        layoutPreview(scale, imagePath);
    }

    /**
     * Runs on the GL thread with the driver's GL_MAX_TEXTURE_SIZE. A null bitmap, or one wider or
     * taller than that limit, finishes the host activity. Otherwise it uploads the bitmap as
     * textureId, records its size and recycles it, so the caller must not use the bitmap
     * afterwards. Example: with a limit of 4096, a 4000x3000 image is uploaded but a 5000x3000 one
     * finishes the activity.
     */
    private void handleSourceBitmap(Bitmap bitmap, final int maxSize) {
        // Stored before the activity check so the bitmap is still pending if there is no activity
        // yet.
        pendingBitmap = bitmap;

        if (activity == null) {
            return;
        }

        // activity.finish must run on the UI thread, not on this GL thread.
        if (bitmap == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        } else {
            // Both sides must fit; a texture larger than GL_MAX_TEXTURE_SIZE cannot be created.
            if (pendingBitmap.getWidth() <= maxSize && pendingBitmap.getHeight() <= maxSize) {
                textureId = TextureHelper.createTexture(pendingBitmap);
                textureWidth = pendingBitmap.getWidth();
                textureHeight = pendingBitmap.getHeight();

                // The pixels now live in the texture, so the bitmap memory is freed at once.
                pendingBitmap.recycle();
                pendingBitmap = null;

                if (mLiveWindow == null) {
                    return;
                }
                requestRenderFrame();
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Measures the preview area, lays out the views, and decodes the image into pendingBitmap for
     * onSurfaceCreated to upload.
     */
    private void initPreview() {
        screenWidth = DensityUtils.getScreenWidth(getActivity());
        // Screen height minus a 220dp band and the status bar. Example: 2340px screen, density 3,
        // 80px status bar gives 2340 - 660 - 80 = 1600.
        availableHeight = Math.round(DensityUtils.getScreenHeight(getActivity()) - DensityUtils.dp2px(220.0F)
                - DensityUtils.getStatusBarHeight(getActivity()));
        relayoutPreview();
        pendingBitmap = BitmapFileUtils.decodeBitmap(imagePath, 0, 0);
        // For edit code 5 the activity also gets its own freshly decoded copy of the image,
        // separate from pendingBitmap, which is recycled after upload.
        if (activity != null && activity.getEditCode() == 5) {
            activity.onWatermarkPicked(BitmapFileUtils.decodeBitmap(imagePath, 0, 0));
        }
    }

    /**
     * Wires clicks and sets up the GL view; it must run before the view's surface is created so
     * that this fragment is its renderer.
     */
    private void setupGlView() {
        ivClose.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        if (unblockImage != null) {
            unblockImage.setOnClickListener(this);
        }

        // GLSurfaceView requires the client version to be set before setRenderer.
        mLiveWindow.setEGLContextClientVersion(2);
        mLiveWindow.setRenderer(this);
        // Frames are drawn only on requestRender, which is why every state change below ends in
        // requestRenderFrame.
        mLiveWindow.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // Turns off pan and zoom on the wrapping gesture layout so the preview stays fixed under
        // the overlays.
        if (parentLivewindow.getController() != null && parentLivewindow.getController().getSettings() != null) {
            parentLivewindow.getController().getSettings().disableGestures();
        }
    }

    /**
     * Returns the clockwise rotation in degrees stored in the file's EXIF orientation tag.
     */
    public static int getExifRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations are mapped; normal, missing, flipped or transposed
            // orientations leave 0.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            // A missing or unreadable file is logged and treated as unrotated.
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * After a rewarded ad, adds the unlock keys for the sticker and/or filter named in the save
     * arguments, then refreshes the save button. An empty type returns without touching the
     * button.
     */
    private void releaseRewardedItems() {
        if (extras != null) {
            String type = extras.getString("type");
            if (TextUtils.isEmpty(type)) {
                return;
            }
            String stickerUid = extras.getString("stickerUid");
            String filterUid = extras.getString("filterUid");
            // "pic_both" unlocks both ids, "pic_sticker" and "pic_filter" one each; empty ids are
            // skipped and other types add nothing.
            if (type.equals("pic_both")) {
                if (!TextUtils.isEmpty(stickerUid)) {
                    AdManager.getInstance().addKey(stickerUid);
                }
                if (!TextUtils.isEmpty(filterUid)) {
                    AdManager.getInstance().addKey(filterUid);
                }
            } else if (type.equals("pic_sticker")) {
                if (!TextUtils.isEmpty(stickerUid)) {
                    AdManager.getInstance().addKey(stickerUid);
                }
            } else if (type.equals("pic_filter")) {
                if (!TextUtils.isEmpty(filterUid)) {
                    AdManager.getInstance().addKey(filterUid);
                }
            }
            // The button style depends on the activity's save args, not on the keys just added.
            updateSaveButton();
        }
    }

    /**
     * Sizes the GL view, overlay layouts, bottom view and crop view so the image fits inside
     * screenWidth x availableHeight with its aspect ratio kept, and remembers scale and path for
     * relayoutPreview. Does nothing once the activity is gone.
     */
    private void layoutPreview(float scale, String path) {
        if (MediaUtils.isActivityGone(getActivity())) {
            return;
        }
        this.scale = scale;
        imagePath = path;
        ViewGroup.MarginLayoutParams glLayoutParams = (ViewGroup.MarginLayoutParams) mLiveWindow.getLayoutParams();
        int topMargin = (int) DensityUtils.dp2px(44.0F);
        float unBlockMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams bvLayoutParams = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
        // Decodes only the bounds, so the size is read without loading pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imageHeight;
        int imageWidth;
        // A 90 or 270 degree EXIF rotation swaps width and height. Example: a 4000x3000 file
        // tagged 90 is laid out as 3000 wide by 4000 tall.
        if (getExifRotation(imagePath) % 180 == 90) {
            imageHeight = options.outWidth;
            imageWidth = options.outHeight;
        } else {
            imageHeight = options.outHeight;
            imageWidth = options.outWidth;
        }
        imageSize[0] = imageWidth;
        imageSize[1] = imageHeight;
        RelativeLayout.LayoutParams photoLayoutParams = null;
        if (null != photoLayout) {
            photoLayoutParams = (RelativeLayout.LayoutParams) photoLayout.getLayoutParams();
        }

        // Both ratios are height over width. Example: screen 1080x1600 gives glRatio 1.48; a
        // 3000x4000 image gives 1.33, a 1000x2000 image gives 2.0.
        float imageRatio = imageHeight * 1.0f / imageWidth;
        float glRatio = availableHeight * 1.0f / screenWidth;
        // An image relatively taller than the box fills its height and is centred horizontally;
        // otherwise it fills the width.
        if (imageRatio >= glRatio) {
            // Example: ratio 2.0 with availableHeight 1600 gives width 800, centred with a 140px
            // start margin on a 1080px screen.
            glLayoutParams.width = Math.round(availableHeight / imageRatio);
            glLayoutParams.height = availableHeight;
            glLayoutParams.topMargin = topMargin;
            previewWidth = glLayoutParams.width;
            previewHeight = glLayoutParams.height;

            if (null != photoLayoutParams) {
                // Keeps the overlay layer over the centred GL view.
                photoLayoutParams.setMarginStart(Math.round((screenWidth - glLayoutParams.width) * 1.0f / 2));
                photoLayoutParams.width = glLayoutParams.width;

                RelativeLayout.LayoutParams unBlockParam = (RelativeLayout.LayoutParams) unblockImage.getLayoutParams();
                unBlockParam.width = Math.round(glLayoutParams.width / 5.5f);
                // The unblock badge is one 5.5th of the preview width, and its margin is 5dp
                // scaled by preview height over image height. Example: 1600 / 2000 * 15px = 12px.
                float goal = (availableHeight * 1.0f) / imageHeight * unBlockMargin;
                unBlockParam.bottomMargin = Math.round(goal);
                unBlockParam.setMarginEnd(Math.round(goal));
                unblockImage.setLayoutParams(unBlockParam);
            }
        } else {
            glLayoutParams.width = screenWidth;
            // Example: 1080 wide and ratio 1.33 gives a height of 1440; the cast truncates.
            glLayoutParams.height = (int) (screenWidth * imageRatio);
            glLayoutParams.topMargin = topMargin;
            previewWidth = glLayoutParams.width;
            previewHeight = glLayoutParams.height;

            if (null != photoLayoutParams) {
                photoLayoutParams.setMarginStart(0);
                photoLayoutParams.width = glLayoutParams.width;

                RelativeLayout.LayoutParams bsLayoutParams = (RelativeLayout.LayoutParams) bottomSpace.getLayoutParams();
                // Fills the gap below the preview, here 1600 - 1440 = 160, floored at 0.
                bsLayoutParams.height = availableHeight - glLayoutParams.height;
                if (bsLayoutParams.height < 0) {
                    bsLayoutParams.height = 0;
                }
                bottomSpace.setLayoutParams(bsLayoutParams);

                RelativeLayout.LayoutParams unBlockParam = (RelativeLayout.LayoutParams) unblockImage.getLayoutParams();
                unBlockParam.width = Math.round(glLayoutParams.width / 5.5f);
                // Same 5dp margin, scaled by preview width over image width, e.g. 1080 / 3000 *
                // 15px = 5.4, rounded to 5.
                float goal = (screenWidth * 1.0f) / imageWidth * unBlockMargin;
                unBlockParam.bottomMargin = Math.round(goal);
                unBlockParam.setMarginEnd(Math.round(goal));
                unblockImage.setLayoutParams(unBlockParam);
            }
        }

        // The bottom view takes the same vertical span as the GL view.
        bvLayoutParams.topMargin = glLayoutParams.topMargin;
        bvLayoutParams.bottomMargin = glLayoutParams.bottomMargin;
        bvLayoutParams.height = glLayoutParams.height;
        bottomView.setLayoutParams(bvLayoutParams);

        mLiveWindow.setLayoutParams(glLayoutParams);
        if (null != photoLayout) {
            photoLayout.setLayoutParams(photoLayoutParams);
            previewContainer.setLayoutParams(glLayoutParams);
        }
        // The crop view always spans the full available height, whatever the image's shape.
        ViewGroup.MarginLayoutParams cropParams = (ViewGroup.MarginLayoutParams) editCropView.getLayoutParams();
        cropParams.height = availableHeight;
        editCropView.setLayoutParams(cropParams);

        // The watermark needs the container's measured height, so before the first layout pass
        // this step is skipped.
        if (bottomContainer == null || bottomContainer.getMeasuredHeight() == 0) {
            return;
        }
        // While cropping, the watermark is hidden and not repositioned.
        if (editCropView.getVisibility() == View.VISIBLE) {
            watermarkView.setVisibility(View.INVISIBLE);
        } else {
            // Space below the preview inside the container; offsetTop is subtracted again before
            // it is passed on.
            int freeHeight = bottomContainer.getMeasuredHeight() - glLayoutParams.height;
            int offsetTop = glLayoutParams.topMargin;
            int offsetLeft = Math.round((screenWidth - glLayoutParams.width) * 1.0f / 2);
            int containerWidth = glLayoutParams.width;
            int containerHeight = glLayoutParams.height;
            watermarkView.showWatermark(watermarkParams);
            watermarkView.updateWatermark(watermarkParams, freeHeight - offsetTop, offsetTop, offsetLeft, containerWidth, containerHeight);
        }
    }

    private void relayoutPreview() {
        layoutPreview(scale, imagePath);
    }

    /**
     * Hides the loading dialog only if one exists and is showing.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Clears all effects on the GL thread and redraws.
     */
    public void resetEffects() {
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MediaUtils.isActivityGone(getActivity())) {
                    return;
                }
                effectEngine.reset();
                requestRenderFrame();
            }
        });
    }

    /**
     * Starts a capture of the current rendered frame: 0 saves to the gallery, 1 opens the crop
     * view, 2 hands the image to watermark picking, 3 reloads a cropped file. The readback runs on
     * the GL thread; file work runs in SavePicTask.
     */
    protected void takePicture(int type) {
        // Checked again on the GL thread, since this UI-thread check can race a capture that is
        // already queued.
        if (mLiveWindow != null && !takingPicture) {
            if (photoLayout != null) {
                // Clears any selection on the overlay layer before the capture.
                photoLayout.clearSelection();
            }
            mLiveWindow.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (MediaUtils.isActivityGone(getActivity()) || effectEngine == null) {
                        return;
                    }

                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }

                    // Queued runnables can pile up; only the first one captures.
                    if (takingPicture) {
                        return;
                    }
                    takingPicture = true;
                    Logger.log("takePic invoked GLES20.glIsTexture(srcTextureId )= " +
                            GLES20.glIsTexture(textureId));
                    // Reads back the processed frame; this needs the GL context, which is why it
                    // runs inside queueEvent.
                    FrameData frame = effectEngine.captureFrame();

                    takingPicture = false;

                    // A failed capture releases the save lock for mode 0, so the save button works
                    // again.
                    if (frame == null || frame.getWidth() == 0 ||
                            frame.getHeight() == 0 || frame.getBuffer() == null) {
                        if (type == 0) {
                            saving = false;
                        }
                        return;
                    }
                    Logger.log("takePic return success");

                    // The dialog must be created on the UI thread; it is dismissed in
                    // onPostExecute.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded() || isDetached() || MediaUtils.isActivityGone(activity)) {
                                    return;
                                }
                                showLoadingDialog();
                            }
                        });
                    }

                    // Captures the watermark settings as they are now; later edits do not change
                    // this save.
                    VideoFragment.SavePicTask savePicTask = new VideoFragment.SavePicTask(activity, type, watermarkParams);
                    savePicTask.execute(frame);
                }
            });
        }
    }

    public float getScale() {
        return scale;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Swaps in a new source image: on the GL thread it resets the beauty renderer, re-creates the
     * effect engine and uploads the bitmap through handleSourceBitmap, which recycles it.
     */
    public void onBitmapReady(final Bitmap bitmap) {
        if (!isRemoving() && !isDetached() && !MediaUtils.isActivityGone(getActivity())) {
            mLiveWindow.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (isRemoving() || isDetached() || MediaUtils.isActivityGone(getActivity())) {
                        return;
                    }
                    // Release then init gives the new image a fresh engine state before the
                    // texture is replaced.
                    beautyRenderer.reset();
                    effectEngine.release();

                    effectEngine.init();
                    GLES20.glEnable(GLES20.GL_DITHER);
                    GLES20.glClearColor(1, 1, 1, 1);
                    final int[] maxSize = new int[1];
                    // The driver's texture size limit, used to reject images too large to upload.
                    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
                    handleSourceBitmap(bitmap, maxSize[0]);
                }
            });
        }
    }

    public void pauseEffects() {
        effectEngine.pause();
    }

    /**
     * Resets the frame counter so that onDrawFrame renders twice after this request.
     */
    public void requestRenderFrame() {
        frameCount = 0;
        if (mLiveWindow != null) {
            mLiveWindow.requestRender();
        }
    }

    public void startEffects() {
        effectEngine.start();
    }

    /**
     * Drops the current sticker and posts StyleSelectStickerEvent so subscribers can react to the
     * style choice.
     */
    public void selectStyleSticker() {
        effectEngine.resetSticker();
        EventBus.getDefault().post(new StyleSelectStickerEvent());
    }

    public void stopEffects() {
        effectEngine.stop();
    }

    /**
     * Forgets the temp file written for cropping and leaves crop mode.
     */
    public void cancelCrop() {
        savedPath = "";
        setCropMode(false);
    }

    public void setBeautyRenderer(AdjustParams effectEngineCore) {
        this.beautyRenderer = effectEngineCore;
    }

    /**
     * Loads the beauty, reshape and beauty-item resources from their storage paths in one
     * committed call, then after 500ms asks the engine to refresh beauty and redraw once more.
     */
    public void applyBeautyParams() {
        HashMap<String, String> params = new HashMap<>();
        String beauty = StoragePaths.getBeautyPath();
        params.put("beauty", beauty);
        String reshape = StoragePaths.getReshapePath();
        params.put("reshape", reshape);
        String adjustParams = StoragePaths.getBeautyItemsPath();
        params.put("beautyItems", adjustParams);
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MediaUtils.isActivityGone(getActivity())) {
                    return;
                }
                Logger.log("testSetBeauty ret = " + effectEngine.setBeauty(params, true));
                requestRenderFrame();
            }
        });
        // Delayed second pass on the GL thread; it runs only if the view's GL queue still accepts
        // events.
        DelayedTaskHelper helper = new DelayedTaskHelper();
        helper.postDelayed(getActivity(), new Runnable() {
            @Override
            public void run() {
                mLiveWindow.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (MediaUtils.isActivityGone(getActivity())) {
                            return;
                        }
                        effectEngine.refreshBeauty();
                        requestRenderFrame();
                    }
                });
            }
        }, 500);
    }

    /**
     * Alpha 0 hides the unblock badge without changing the layout; the flag also decides the bloom
     * watermark at save time.
     */
    public void setWatermarkVisible(boolean visible) {
        watermarkVisible = visible;
        if (null != unblockImage) {
            if (visible) {
                unblockImage.setImageAlpha(255);
            } else {
                unblockImage.setImageAlpha(0);
            }
        }
    }

    public void setCropType(CropType type) {
        editCropView.setCropType(type);
    }

    /**
     * Updates an existing effect on the GL thread; a null engine skips the update but still
     * redraws.
     */
    public void updateEffect(final EffectSaveBean effect) {
        if (null != mLiveWindow) {
            mLiveWindow.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (MediaUtils.isActivityGone(getActivity())) {
                        return;
                    }
                    if (effectEngine != null) {
                        effectEngine.updateEffect(effect);
                    }
                    requestRenderFrame();
                }
            });
        }
    }

    /**
     * Sets the beauty level on the GL thread and redraws.
     */
    public void setBeautyLevel(final float level) {
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MediaUtils.isActivityGone(getActivity())) {
                    return;
                }
                effectEngine.setBeautyLevel(level);
                requestRenderFrame();
            }
        });
    }

    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    /**
     * Opens the rewarded ad with the activity's save args; the reward comes back as a
     * RewardVideoBean event to onRewardedVideoRewarded.
     */
    @Override
    public void onAdUnlockClick() {
        if (MediaUtils.isActivityGone(activity)) {
            return;
        }
        ActivityNavigator.startRewardAd(activity, activity.getSaveArgs());
    }

    /**
     * Opens the subscription screen for a result; onActivityResult handles the return.
     */
    @Override
    public void onSubscribeClick() {
        ActivityNavigator.startSubscribeForResult(activity, this,9);
    }

    /**
     * Sets one beauty key on the GL thread; commit is passed through to the engine unchanged.
     */
    public void setBeautyParam(String key, String value, boolean commit) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MediaUtils.isActivityGone(getActivity())) {
                    return;
                }
                Logger.log("testSetBeauty ret = " + effectEngine.setBeauty(params, commit));
                requestRenderFrame();
            }
        });
    }

    public void setEditCallback(EditCallback editCallback) {
        this.editCallback = editCallback;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Turns a captured RGBA frame into a Bitmap off the UI thread, draws watermarks when saving to
     * the gallery, writes the file and records its path, then acts on the result in onPostExecute
     * according to saveMode.
     */
    class SavePicTask extends AsyncTask<FrameData, Void, Bitmap> {
        /**
         * Held weakly so a queued task does not keep a finished activity alive; mode 0 needs it
         * only for the bloom watermark.
         */
        private WeakReference<Context> mContext;
        // 0: save to gallery, 1: crop, 2: watermark pick, 3: reload the cropped image
        private int saveMode;
        private WatermarkBean watermarkData;

        public SavePicTask(Context context, int saveMode, WatermarkBean watermarkData) {
            this.mContext = new WeakReference<>(context);
            this.saveMode = saveMode;
            this.watermarkData = watermarkData;
        }

        /**
         * Returns the written bitmap, or null if there is no frame, the activity is gone, the
         * context is lost, or the file was not created. It also writes savedPath, imagePath,
         * saving and activity.resultPath from the background thread.
         */
        @Override
        protected Bitmap doInBackground(FrameData... yuvData) {
            Logger.log("SavePicTask doInBackground enter");
            if (yuvData.length == 0) {
                return null;
            }
            if (MediaUtils.isActivityGone(getActivity())) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(yuvData[0].getWidth(), yuvData[0].getHeight(), Bitmap.Config.ARGB_8888);
            // Rewinds the buffer so the copy starts at its first pixel whatever its position was;
            // the frame is assumed to be tightly packed ARGB_8888.
            bitmap.copyPixelsFromBuffer(yuvData[0].getBuffer().position(0));
            File fullFile;
            String finalPath = "";
            // Text watermarks from the overlay are drawn in every mode, including crop and
            // watermark-pick captures.
            if (photoLayout != null) {
                WatermarkUtils.drawTextWatermarks(bitmap,
                        photoLayout.getPhotoTextWatermark());
            }
            if (bitmap != null) {
                // Crop and watermark-pick captures go to a new temp file, remembered in savedPath
                // for a later mode 3.
                if (saveMode == 1 || saveMode == 2) {
                    savedPath = FileSizeUtils.createTempPath();
                    finalPath = savedPath;
                } else if (saveMode == 3) {
                    imagePath = savedPath;
                    finalPath = savedPath;
                } else {
                    // A styled watermark (styleId not -1) is rendered from the on-screen watermark
                    // view and placed either in a fixed slot or at relative coordinates.
                    if (watermarkData != null && watermarkData.styleId != -1) {
                        Bitmap watermarkBitmap = WatermarkUtils.captureView(watermarkView.composeView, true);
                        // position -1 means free placement using relativeX/relativeY plus the
                        // view's padding.
                        if (watermarkData.position != -1) {
                            bitmap = WatermarkUtils.drawWatermark(bitmap, watermarkBitmap, watermarkData.position);
                        } else {
                            bitmap = WatermarkUtils.drawWatermarkScaled(bitmap, watermarkBitmap, new float[]{watermarkData.relativeX,
                                    watermarkData.relativeY}, watermarkView.composeView.padding);
                        }
                    } else if (watermarkVisible) {
                        // Without a context the bloom watermark cannot be drawn, so the save fails
                        // and onPostExecute releases the save lock.
                        if (mContext != null && mContext.get() != null) {
                            bitmap = WatermarkUtils.drawBloomWatermark(mContext.get(), bitmap, false, false);
                        } else {
                            return null;
                        }
                    }
                    // Only gallery saves go to the public image path.
                    finalPath = FileUtils.getImagePath();
                }
                fullFile = BitmapFileUtils.saveBitmap(bitmap, finalPath);
                // Gallery save: indexes the file, releases the save lock, clears temp files and
                // recycles the bitmap. The recycled bitmap is still returned, and onPostExecute
                // only checks it for null.
                if (saveMode == 0) {
                    MediaScanner.scanFile(finalPath, "image/png");
                    saving = false;
                    FileSizeUtils.clearTemp();
                    if (null != bitmap) {
                        bitmap.recycle();
                    }
                }
                // Every mode updates the activity's result path, including temp files.
                activity.resultPath = finalPath;

                Logger.log("SavePicTask doInBackground finish");
            } else {
                fullFile = null;
            }
            // Success means the file exists, not just that the bitmap was built.
            if (fullFile != null && fullFile.exists()) {
                return bitmap;
            }
            return null;
        }

        /**
         * Runs on the UI thread. A null result ends mode 0 by releasing the lock; other modes
         * silently stop, leaving any loading dialog up.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Only mode 0 owns the saving flag.
            if (bitmap == null) {
                if (saveMode == 0) {
                    saving = false;
                }
                return;
            }
            switch (saveMode) {
                case 0:
                    dismissLoading();
                    if (editCallback != null) {
                        // Reports whether this save used a reward, then consumes the grant so the
                        // next save needs a new one.
                        editCallback.onSaveResult(rewardGranted);
                        rewardGranted = false;
                    }
                    break;
                case 1:
                    dismissLoading();
                    // Shows the captured frame in the crop view, then relays out because the crop
                    // view's visibility affects the watermark.
                    showCropBitmap(bitmap);
                    relayoutPreview();
                    break;
                case 2:
                    dismissLoading();
                    activity.onWatermarkPicked(bitmap);
                    break;
                case 3:
                    dismissLoading();
                    // The bitmap goes back to the GL thread as the new source, where it is
                    // uploaded and recycled.
                    onBitmapReady(bitmap);
                    if (!MediaUtils.isActivityGone(activity)) {
                        activity.saveClipInfo();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the crop view with the given bitmap, or one decoded from imagePath if null, and resets
     * it to the original aspect ratio.
     */
    public void showCropBitmap(Bitmap bitmap) {
        if (MediaUtils.isActivityGone(getActivity())) {
            return;
        }
        if (bitmap == null) {
            bitmap = BitmapFileUtils.decodeBitmap(imagePath, 0, 0);
        }
        editCropView.setVisibility(View.VISIBLE);
        editCropView.setImageBitmap(bitmap);
        editCropView.setCropType(CropType.TYPE_ORIGINAL);
    }

    /**
     * Entering crop mode either shows imagePath directly (cropPending) or captures the rendered
     * frame through takePicture(1); leaving hides the crop view and shows the GL view again.
     */
    public void setCropMode(boolean cropMode) {
        if (getActivity() == null || MediaUtils.isActivityGone(getActivity())) {
            return;
        }
        this.cropMode = cropMode;
        if (cropMode) {
            // With cropPending set, the unprocessed file is shown instead of a capture with
            // effects applied.
            if (cropPending) {
                showCropBitmap(null);
            } else {
                takePicture(1);
            }
        } else {
            editCropView.setVisibility(View.GONE);
            mLiveWindow.setVisibility(View.VISIBLE);
        }
        // onDrawFrame skips drawing while cropMode is true, so this redraw only clears the view on
        // entry and restores the image on exit.
        requestRenderFrame();
    }

    /**
     * Captures the current frame for watermark picking (mode 2); the parameter is not read.
     */
    public void takePictureAndRender(boolean forWatermarkPick) {
        takePicture(2);
        requestRenderFrame();
    }

    /**
     * Applies an effect on the GL thread and redraws; a null engine skips the apply but still
     * redraws.
     */
    public void applyEffect(final EffectSaveBean effect) {
        if (MediaUtils.isActivityGone(getActivity())) {
            return;
        }
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MediaUtils.isActivityGone(getActivity())) {
                    return;
                }
                if (effectEngine != null) {
                    effectEngine.applyEffect(effect);
                }
                requestRenderFrame();
            }
        });
    }

    /**
     * Calls the engine on the caller's thread, not through the GL queue, and only logs the return
     * code.
     */
    public void setStyleNodes(String[] styles) {
        int ret = effectEngine.setStyleNodes(styles);
        Logger.log("setStyleNodes ret = " + ret);
    }

    public void setEffectEngine(EditDataManager effectEngine) {
        this.effectEngine = effectEngine;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    /**
     * Replaces any open loading dialog with a new cancelable one.
     */
    public void showLoadingDialog() {
        dismissLoading();
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * A non-empty "type" in the activity's save args marks the save as paid and selects the pay
     * background.
     */
    public void updateSaveButton() {
        boolean needPay = !TextUtils.isEmpty(activity.getSaveArgs().getString("type"));
        tvSave.setBackground(activity.getDrawable(needPay ? R.drawable.edit_save_pay_bg : R.drawable.edit_save_bg));
    }

    /**
     * Builds the node/key/intensity triple on the UI thread and applies it on the GL thread, then
     * redraws.
     */
    public void updateComposerNode(String node, String key, float intensity) {
        ComposerNode composerNode = new ComposerNode(node, key, intensity);
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MediaUtils.isActivityGone(getActivity())) {
                    return;
                }
                Logger.log("updateComposeNodeIntensity node=" + composerNode.getNode() + " key =" + composerNode.getKey() + "value = " + composerNode.getValue());
                effectEngine.updateComposerNode(composerNode, true);
                requestRenderFrame();
            }
        });
    }

    /**
     * Like updateComposerNode but applied directly on the caller's thread, with no redraw.
     */
    public void setComposerNode(String node, String key, float intensity) {
        ComposerNode composerNode = new ComposerNode(node, key, intensity);
        effectEngine.setComposerNode(composerNode);
    }

    /**
     * Runs any task on the GL thread while the activity is alive; it does not request a redraw.
     */
    public void queueRenderTask(Runnable runnable) {
        if (MediaUtils.isActivityGone(getActivity())) {
            return;
        }
        mLiveWindow.queueEvent(runnable);
    }

    /**
     * Toggles the filter on the GL thread and redraws.
     */
    public void setFilterEnabled(final boolean enable) {
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MediaUtils.isActivityGone(getActivity())) {
                    return;
                }
                effectEngine.setFilterEnabled(enable);
                requestRenderFrame();
            }
        });
    }

    /**
     * setupGlView must come first so the renderer is set before the surface is created;
     * initPreview then prepares pendingBitmap for onSurfaceCreated.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log("video fragment onViewCreated start");
        setupGlView();
        initPreview();
        if (null != readyListener) {
            readyListener.onReady();
        }
        // Applies a watermark visibility set before the view existed.
        if (unblockImage != null) {
            if (watermarkVisible) {
                unblockImage.setImageAlpha(255);
            } else {
                unblockImage.setImageAlpha(0);
            }
        }
        Logger.log("video fragment onViewCreated end");
    }

    /**
     * Inflates the layout, binds the annotated views and registers for EventBus; onDestroyView
     * undoes each of these steps.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregisters events, queues deletion of the GL texture, unbinds views, releases the beauty
     * renderer and clears temp files.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Texture deletion needs the GL context, so it is queued onto the GL thread instead of run
        // here.
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = -1;
            }
        });
        unbinder.unbind();
        Logger.log("onDestroyView");
        if (beautyRenderer != null) {
            beautyRenderer.release();
        }
        FileSizeUtils.clearTemp();
    }

    /**
     * The host must be a MediaMakerActivity; any other host throws ClassCastException here.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (MediaMakerActivity) context;
    }

    /**
     * Returning from the subscription screen refreshes the save button, and if billing reports
     * available, grants the save and resumes it after one second through handleMessage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityNavigator.REQUEST_SUBSCRIBE) {
            Logger.log("GooglePlayHelper.getInstance(mediaMakerActivity).isVip() = " + BillingManager.getInstance(activity).isBillingAvailable());
            updateSaveButton();
            // The save itself is started by message 0, which is ignored if a save is already
            // running.
            if (BillingManager.getInstance(activity).isBillingAvailable()) {
                rewardGranted = true;
                showLoadingDialog();
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    /**
     * Handles the close button, the watermark badge toggle and the save button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                if (editCallback != null) {
                    editCallback.onCloseClicked();
                }
                break;
            // Toggles the badge's alpha and the flag together, matching setWatermarkVisible.
            case R.id.bloom_watermark:
                if (watermarkVisible) {
                    unblockImage.setImageAlpha(0);
                    watermarkVisible = false;
                } else {
                    unblockImage.setImageAlpha(255);
                    watermarkVisible = true;
                }
                break;
            case R.id.tv_save:
                if (editCallback != null) {
                    extras = editCallback.getSaveArgs();
                    // A paid save first asks whether an ad can be shown; the answer arrives as a
                    // RewardCheckShowUIBean in onCheckShowUIResult. A free save starts at once,
                    // and the saving flag blocks a double tap.
                    if (!TextUtils.isEmpty(extras.getString("type"))) {
                        MainProcessHelper.getInstance().notifyAdWithId(RewardCheckShowUIBean.TYPE_EDIT);
                    } else if (!saving) {
                        saving = true;
                        rewardGranted = false;
                        takePicture(0);
                    }
                }
                break;
        }
    }

    /**
     * Runs on the main thread after a rewarded ad: grants the save, shows loading, schedules the
     * save for 500ms later and unlocks the rewarded items right away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardedVideoRewarded(RewardVideoBean rewardVideoBean) {
        Logger.log("看完广告了 可以去下载了 更新UI");

        rewardGranted = true;
        showLoadingDialog();
        // The delayed message lets releaseRewardedItems run before the capture starts.
        handler.sendEmptyMessageDelayed(0, 500);
        releaseRewardedItems();
    }

    /**
     * Runs on the GL thread each time an EGL context is created: it sets up the engine, uploads
     * pendingBitmap and initialises the beauty renderer. A null pendingBitmap at this point makes
     * handleSourceBitmap finish the activity.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glClearColor(1, 1, 1, 1);
        effectEngine.init();
        effectEngine.prepare();
        final int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // Uploads the image decoded in initPreview, or finishes the activity if it exceeds the
        // texture limit.
        handleSourceBitmap(pendingBitmap, maxSize[0]);
        Logger.log("GL_MAX_TEXTURE_SIZE = " + maxSize[0]);
        beautyRenderer.init();
    }

    /**
     * The engine learns the view size; the beauty renderer gets both the view size and the source
     * texture size.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        effectEngine.setViewSize(width, height);
        beautyRenderer.setSize(width, height, textureWidth, textureHeight);
    }

    /**
     * Draws the image through the effect engine, then the beauty renderer, then to the screen. It
     * skips drawing while there is no texture, while cropping, or once the view is gone; those
     * early returns leave frameCount unchanged.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0xef, 0xef, 0xef, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Covers the time before upload and after onDestroyView sets textureId to -1.
        if (!GLES20.glIsTexture(textureId)) {
            return;
        }
        if (cropMode) {
            return;
        }
        if (mLiveWindow == null) {
            return;
        }
        // The effect stage reads the source texture and returns the texture it rendered into.
        int effectTexture = ((EditEffectManager) effectEngine).processTexture(this.textureId, textureWidth, textureHeight);
        if (mLiveWindow == null) {
            return;
        }
        // The first frame that reaches this point dismisses the activity's progress indicator.
        if (activity != null) {
            activity.dismissProgress();
        }
        // Resizes the beauty renderer when the source size or texture changes, for example after
        // onBitmapReady uploads a cropped image.
        if (beautyRenderer.getTextureWidth() != textureWidth || beautyRenderer.getTextureHeight() != textureHeight ||
                textureId != lastTextureId) {
            beautyRenderer.setSize(mLiveWindow.getWidth(), mLiveWindow.getHeight(), textureWidth, textureHeight);
        }
        lastTextureId = textureId;
        // The beauty output is registered as the engine's output texture so captureFrame reads the
        // final image, then drawn to the view.
        int beautyTexture = beautyRenderer.process(effectTexture);
        ((EditEffectManager) effectEngine).setOutputTexture(beautyTexture, EffectConstants.TextureFormat.Texure2D, textureWidth, textureHeight);
        ((EditEffectManager) effectEngine).drawTexture(beautyTexture);
        // Example: after requestRenderFrame the count goes 0 to 1, which requests another frame,
        // then 1 to 2, which stops.
        frameCount++;
        if (frameCount < 2) {
            mLiveWindow.requestRender();
        }
    }

    /**
     * Answers the ad check started by a paid save click: only TYPE_EDIT results are handled, and
     * the dialog shows the ad option only if an ad is available.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckShowUIResult(RewardCheckShowUIBean rewardCheckShowUIBean) {
        if (RewardCheckShowUIBean.TYPE_EDIT != rewardCheckShowUIBean.getType()) {
            return;
        }
        // Counts an ad offer in analytics only when an ad exists and save args were recorded.
        if (rewardCheckShowUIBean.isHasAd() && extras != null) {
            AnalyticsLogger.getInstance().logAdRewardShowCount(extras);
        }
        SaveSubscribeDialog saveSubscribeDialog = new SaveSubscribeDialog(activity, this, rewardCheckShowUIBean.isHasAd());
        saveSubscribeDialog.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Called once at the end of onViewCreated, after the GL view and preview are set up.
     */
    public interface ReadyListener {
        void onReady();
    }

    /**
     * Host hooks for the close button, save completion and the save arguments read on each save
     * click.
     */
    public interface EditCallback {
        /**
         * Receives whether the finished save used a reward or subscription grant.
         */
        void onSaveResult(boolean ad);

        void onCloseClicked();

        /**
         * Bundle whose "type", "stickerUid" and "filterUid" entries decide paid saving and which
         * items a reward unlocks.
         */
        Bundle getSaveArgs();
    }
}
