/*
 * Shows a looping preview of a just-recorded video and lets the user save it, share it, turn it
 * into a GIF, or go back. The host must call setupArguments before the view is created, because
 * onViewCreated reads the media, aspect mode and surface position to size the surface and build
 * the PreviewRecorder. Saving compiles the preview into a new file through the recorder.
 * onVideoSaved then records savedPath and sets hasSaved, and after that, save and share taps reuse
 * that file instead of compiling again. The fragment subscribes to EventBus from onCreateView to
 * onDestroyView so PhotoResultEvent can close the page or refresh the capture top bar, and it
 * deletes the source files in onDetach.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.butterflies.shopping.util.FileUtils;
import com.ralrilor.app.common.av.base.MediaFileInfo;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.media.gif.GifConvertListener;
import com.belbenia.old.white.happy.media.gif.GifConverter;
import com.belbenia.old.white.happy.common.bean.event.PhotoResultEvent;
import com.belbenia.old.white.happy.common.utils.AnimUtils;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.MediaScanner;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.LoadingDialogs;
import com.belbenia.old.white.happy.common.utils.DensityUtils;
import com.belbenia.old.white.happy.common.utils.ShareUtils;
import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.view.MainItemLayout;
import com.belbenia.old.white.happy.module.capture2.view.NoLimitSurfaceView;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.BeautyPanel;
import com.belbenia.old.white.happy.module.capture2.view.top.CaptureTopView;
import com.belbenia.old.white.happy.module.other.PhotoResultActivity;
import com.belbenia.old.white.happy.module.utils.WatermarkStickerManager;
import com.belbenia.old.white.happy.module.utils.AdConfig;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.OrientationManager;
import com.belbenia.old.white.happy.module.utils.StickerFiles;
import com.sweet.foryou.camera.R;

import app.recorder.PreviewRecorder;
import app.recorder.CameraSizes;
import app.recorder.callback.RecordingCallback;
import app.recorder.callback.StateListener;
import app.recorder.storage.StoragePaths;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnTouchListener only so onViewCreated can attach it to the root view; onTouch returns
 * true, so touches that land on empty parts of the page are consumed here.
 */
public class PreviewVideoFragment extends BaseFragment implements View.OnTouchListener {

    private MainItemLayout backItem;
    private ImageView saveView;
    private View completeView;
    private MainItemLayout shareItem;

    private NoLimitSurfaceView surfaceView;
    private View progressLayout;
    private View controlLayout;
    private View bottomView;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalDurationView;

    /**
     * Built in onViewCreated, after any previous instance is released, and released in onDestroy;
     * null until the view has been created.
     */
    private PreviewRecorder player;

    /**
     * Picks the layout: 1 scales the surface to cover the target size and uses white icons, 3
     * makes the surface square, and any other value makes it 4:3 (height = width * 4/3).
     */
    private int aspectMode;
    private int surfaceWidth;
    /**
     * Window position of the camera surface; only index 1 is read, as the preview's top margin,
     * and a null or empty array makes onViewCreated finish the activity.
     */
    private int[] surfaceLocation;
    /**
     * Its first path is the file that gets compiled when saving, and all of its paths are deleted
     * in clearTempFiles.
     */
    private MediaFileInfo mediaSource;
    /**
     * Output of the last successful compile; stays null until onVideoSaved runs, so sharing falls
     * back to the first source path.
     */
    private String savedPath;
    /**
     * Set at the end of onVideoSaved; once true, save only shows a toast and share reuses the
     * saved file.
     */
    private boolean hasSaved;

    private ImageView saveStatusView;
    private ImageView gifButton;
    private ViewStub photoResultStub;

    /**
     * Values 1 and 3 enable the GIF button, hide share while saving and discard segments on
     * detach; every other value follows the third branch in each check.
     */
    private int previewType;
    private String filterId, effectId;
    private BeautyPanel styleConfig;
    private String tag;
    private boolean enableAudio;
    private boolean enableWatermark;
    private int sourceStartMs;
    private boolean withAudio;
    private String styleName;
    private int styleIndex;
    private int targetHeight;
    private int targetWidth;
    private int orientation;
    /**
     * Set once the GIF has been saved; blocks converting again.
     */
    private boolean gifSaved = false;

    /**
     * When clear is true, first asks CaptureActivity to discard its segments, but only while the
     * activity is still alive. It then deletes every source path, plus the combined path unless
     * the media is a loop, so the recording is gone once the preview is left.
     */
    private void clearTempFiles(boolean clear) {
        if (clear){
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()){
                ((CaptureActivity)activity).discardSegments();
            }
        }

        if (mediaSource == null)
            return;

        String[] paths = mediaSource.getPaths();
        for(int i = 0; i < paths.length; i++) {
            FileUtils.deletePath(paths[i]);
        }

        if (mediaSource != null && !mediaSource.isLoop()) {
            FileUtils.deletePath(mediaSource.getPath());
        }
    }

    private void openPhotoResult(String path, int offset){
        if (photoResultStub == null || TextUtils.isEmpty(path)){
            return;
        }
        boolean showAd = AdConfig.getInstance().checkFrequency();
        PhotoResultActivity.start(getActivity(), 0, path, "video/*", true, this, showAd, true);

    }

    /**
     * Starts at -1 so the first orientation callback is always applied.
     */
    private int lastOrientation = -1;

    /**
     * Added in onResume and removed in onPause; a callback that repeats the last orientation is
     * dropped before applyOrientation is called.
     */
    protected OrientationManager.OnOrientationChangedListener orientationListener = new OrientationManager.OnOrientationChangedListener() {
        @Override
        public void onOrientationChanged2(int orientation, int orientationChanged) {
            if (lastOrientation == orientation) {
                return;
            }
            lastOrientation = orientation;
            applyOrientation(orientation);
        }
    };

    private void applyOrientation(int orientation) {
    }

    /**
     * Puts the save controls back in their idle state after a failed save; GIF and share are
     * restored only for types 1 and 3, matching the types for which onViewCreated shows the GIF
     * button.
     */
    private void showSaveError(){
        ConfirmDialog.showToastCenter(getContext(), getString(R.string.save_video_error));
        saveStatusView.clearAnimation();
        saveStatusView.setImageResource(R.drawable.ic_save_local_logo_black);
        backItem.setVisibility(View.VISIBLE);
        if (previewType == 1 || previewType == 3){
            gifButton.setVisibility(View.VISIBLE);
            shareItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return the first source video path that exists, or null
     */
    private String findExistingVideoPath(){
        String[] paths = mediaSource.getPaths();
        String currentPath = null;
        for(String path: paths){
            if (TextUtils.isEmpty(path)){
                continue;
            }
            File file = new File(path);
            if (file.exists()){
                currentPath = file.getPath();
                break;
            }
        }
        return currentPath;
    }

    /**
     * Refuses a second conversion once gifSaved is set. Otherwise it logs the tap by preview type,
     * picks the first existing source file, shows the busy state with buttons hidden, and runs
     * GifConverter into a fresh GIF path with the recorded orientation. Both callbacks move to the
     * UI thread, because they update views, and they are skipped if the fragment has lost its
     * activity.
     */
    private void convertToGif(){
        if (gifSaved) {
            ConfirmDialog.showToastCenter(getContext(), getString(R.string.gif_save_alerday));
            return;
        }

        if (previewType == 1){
            AnalyticsLogger.getInstance().logMusicVideoPreviewGif(filterId, effectId, styleConfig, tag, String.valueOf(aspectMode),
                    enableAudio, enableWatermark, sourceStartMs, withAudio);
        }else if (previewType == 3){
            AnalyticsLogger.getInstance().logStyleVideoPreviewGif(styleName, styleIndex);
        }else {
            AnalyticsLogger.getInstance().logMusicPreviewGif(filterId, effectId, styleConfig, tag, String.valueOf(aspectMode), enableAudio, enableWatermark, sourceStartMs, withAudio);
        }

        String path = findExistingVideoPath();
        if (TextUtils.isEmpty(path)) {
            ConfirmDialog.showToastCenter(getContext(), getString(R.string.emoji_file_read_fail));
            return;
        }

        ProgressDialog progressDialog = LoadingDialogs.createRotatingDialog(getActivity(), false);
        // After a save, the complete icon is on screen; it is swapped back to the save icon so the
        // spinning status icon can be seen during conversion, and the callbacks swap it back.
        if (hasSaved){
            completeView.setVisibility(View.INVISIBLE);
            saveView.setVisibility(View.VISIBLE);
            saveStatusView.setVisibility(View.VISIBLE);
        }
        saveStatusView.setImageResource(R.drawable.ic_save_local_wait_black);
        AnimUtils.startAnimation(saveStatusView);
        backItem.setVisibility(View.INVISIBLE);
        shareItem.setVisibility(View.INVISIBLE);
        gifButton.setVisibility(View.INVISIBLE);

        String outputPath = EmojiEditFragment.createGifOutputPath();
        GifConverter converter = new GifConverter(getContext(), path, "", false);
        converter.setOrientation(orientation);

        converter.convert(outputPath, new GifConvertListener() {
            @Override
            public void onSuccess() {
                Activity activity = getActivity();
                if (activity != null){
                    activity.runOnUiThread(() -> {
                        if (activity instanceof CaptureActivity){
                            AnalyticsLogger.getInstance().sendEvent("music_preview_click_gif_button", ((CaptureActivity) activity).getEventParams());
                        }
                        MediaScanner.scanFile(outputPath);
                        saveStatusView.clearAnimation();
                        saveStatusView.setImageResource(R.drawable.ic_save_local_logo_black);
                        backItem.setVisibility(View.VISIBLE);
                        shareItem.setVisibility(View.VISIBLE);
                        gifButton.setVisibility(View.VISIBLE);
                        ConfirmDialog.showToastCenter(getContext(), getString(R.string.snakebar_save));

                        // Marks the GIF as done: the button gets the same plain tint used for
                        // videos that are too long and stops taking clicks, so the gifSaved toast
                        // is a second guard.
                        gifSaved = true;
                        gifButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                                aspectMode == 1 ? R.color.preview_text_white : R.color.preview_text_black)));
                        gifButton.setClickable(false);


                        if (hasSaved){
                            completeView.setVisibility(View.VISIBLE);
                            saveView.setVisibility(View.INVISIBLE);
                            saveStatusView.setVisibility(View.INVISIBLE);
                        }

                        progressDialog.dismiss();
                    });
                }
            }

            @Override
            public void onFailure() {
                Activity activity = getActivity();
                if (activity != null){
                    activity.runOnUiThread(() -> {

                        saveStatusView.clearAnimation();
                        saveStatusView.setImageResource(R.drawable.ic_save_local_logo_black);
                        backItem.setVisibility(View.VISIBLE);
                        shareItem.setVisibility(View.VISIBLE);
                        gifButton.setVisibility(View.VISIBLE);

                        if (hasSaved){
                            completeView.setVisibility(View.VISIBLE);
                            saveView.setVisibility(View.INVISIBLE);
                            saveStatusView.setVisibility(View.INVISIBLE);
                        }
                        ConfirmDialog.showToastCenter(getContext(), getString(R.string.emoji_gif_convert_fail));
                        progressDialog.dismiss();
                    });
                }
            }

        });

    }

    /**
     * Three cases. Share after a save reuses savedPath, or the first source path if that is empty.
     * Save after a save only shows the saved toast again. Any other call compiles the first source
     * file into a new video, and the callbacks either finish through onVideoSaved or restore the
     * idle controls.
     */
    final void saveVideo(boolean openShare){
        if (openShare && hasSaved){
            String toOpen = savedPath;
            if (TextUtils.isEmpty(toOpen) && mediaSource != null && mediaSource.getPaths().length > 0) {
                toOpen = mediaSource.getPaths()[0];
            }
            ShareUtils.shareFile(getContext(), toOpen, false);
            return;
        }else if (!openShare && hasSaved){
            int[] location = new int[2];
            saveView.getLocationInWindow(location);
            // The toast offset is measured from the bottom of the screen to 16dp above the save
            // button; for example, a 2000px screen with the button top at 1800px and 16dp = 48px
            // gives y = 1752 and offset 248.
            int y = (int) (location[1] - DensityUtils.dpToPx(16.0F));
            int screenHeight = DensityUtils.getScreenHeight(getActivity());
            Logger.d("location[1] = " + location[1] + " y = " + y + " offset = " + (screenHeight - y));

            ConfirmDialog.showToastAtOffset(getContext(), getString(R.string.snakebar_save), screenHeight - y);
            return;
        }

        ProgressDialog progressDialog = LoadingDialogs.createRotatingDialog(getActivity(), false);

        saveStatusView.setImageResource(R.drawable.ic_save_local_wait_black);
        AnimUtils.startAnimation(saveStatusView);

        gifButton.setVisibility(View.INVISIBLE);
        backItem.setVisibility(View.INVISIBLE);

        // Share is hidden only for these types, which matches what showSaveError restores.
        if (previewType == 1 || previewType == 3){
            shareItem.setVisibility(View.INVISIBLE);
        }

        String path = "";
        if (mediaSource != null && mediaSource.getPaths().length > 0) {
           path = mediaSource.getPaths()[0];
        }

        if (TextUtils.isEmpty(path)) {
            progressDialog.dismiss();
            showSaveError();
            return;
        }

        File file = new File(path);
        // A missing or zero-length source cannot be compiled, so the file is deleted, the error is
        // shown and the preview page is closed.
        if(!file.exists() || (file.length() == 0)) {
            FileUtils.deleteFile(file);
            progressDialog.dismiss();
            showSaveError();
            if (getActivity() != null && getActivity() instanceof CaptureActivity) {
                ((CaptureActivity)getActivity()).closeFragmentPage();
            }
            return;
        }

        String outputPath = com.belbenia.old.white.happy.common.utils.FileUtils.getVideoPath();
        // The output size comes from the preview size for the current aspect mode, not from the
        // source file's own dimensions.
        int[] previewSize = CameraSizes.getPreviewSize(aspectMode);
        // Playback is paused while compiling and resumed in both onError and onFinish.
        if (player != null) {
            player.pause();
        }
        player.compile(previewSize[0], previewSize[1], outputPath, true, new RecordingCallback() {
            @Override
            public void onProgress(float ratio) {

            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                showSaveError();
                if(player != null) {
                    player.play();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFinish() {
                // Records the result before playback resumes; onVideoSaved sets hasSaved, which
                // changes what the next save or share tap does.
                onVideoSaved(outputPath, openShare);
                if(player != null) {
                    player.getPosition();
                    player.play();
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Adds the watermark only when the sticker files have been copied into the watermark_sticker
     * folder under the storage root; StickerFiles picks the file that matches the aspect mode, and
     * it is added as a single sticker.
     */
    public static void applyWatermark(PreviewRecorder player, int aspectMode) {
        // add sticker
        if (WatermarkStickerManager.getInstance().isCopied()){
            File watermarkRoot = new File(StoragePaths.getStorageRoot() + "watermark_sticker");
            if (watermarkRoot.exists() && watermarkRoot.isDirectory()) {
                File[] files = watermarkRoot.listFiles();
                if (files != null) {
                    File stickerFile = StickerFiles.findStickerFile(aspectMode, files);
                    if (stickerFile != null && stickerFile.exists()) {
                        player.addStickers(new int[]{0}, new int[]{-1}, new String[]{stickerFile.getAbsolutePath()});
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 clears the save status once the launched screen returns.
        if (requestCode == 11){
            resetSaveState();
        }
    }

    /**
     * Acts once per save: onVideoSaved sets needsRefresh, and this clears it and hides the status
     * icon, so the repeated calls from onActivityResult, events and onDestroyView are harmless.
     */
    private void resetSaveState(){
        if (needsRefresh) {
            needsRefresh = false;

            if (saveStatusView != null){
                saveStatusView.clearAnimation();
                saveStatusView.setImageResource(R.drawable.ic_save_local_logo_black);
                saveStatusView.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Adds the new file to the media store, then either shares it and shows the complete icon
     * (back item state 2 for aspect mode 1, otherwise 1) or opens the result screen. hasSaved is
     * set last, whichever branch runs.
     */
    private void onVideoSaved(String path, boolean openShare){
        savedPath = path;
        File file = new File(savedPath);

        MediaScanner.prepareFile(file);
        MediaScanner.scanFile(getContext(), file);

        needsRefresh = true;

        // Ask share or photo result.
        if (openShare){
            ShareUtils.shareFile(getContext(), savedPath, false);
            saveView.setVisibility(View.INVISIBLE);
            completeView.setVisibility(View.VISIBLE);

            if (aspectMode == 1){
                backItem.applyState(2);
            }else {
                backItem.applyState(1);
            }
        }else {
            int[] location = new int[2];
            saveView.getLocationInWindow(location);
            int y = (int) (location[1] - DensityUtils.dpToPx(16.0F));
            // The result screen is opened only while the fragment is attached, because the compile
            // callback can arrive after it has left.
            if (isAdded() && getActivity() != null){
                int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
                openPhotoResult(savedPath, screenHeight - y);
            }
        }
        hasSaved = true;
    }

    /**
     * Must be called before the view is created, since onViewCreated reads these values; the
     * location array and media info are stored exactly as passed.
     */
    public void setupArguments(MediaFileInfo info, int aspectMode, int surfaceWidth, int surfaceHeight, int[] surfaceLocation, int previewType, String filterId, String effectId, BeautyPanel styleConfig,
                               String tag, boolean enableAudio, boolean enableWatermark, int sourceStartMs, boolean withAudio, int orientation, int targetWidth, int targetHeight){
        this.aspectMode = aspectMode;
        this.surfaceWidth = surfaceWidth;
        this.surfaceLocation = surfaceLocation;
        this.previewType = previewType;
        this.filterId = filterId;
        this.effectId = effectId;
        this.styleConfig = styleConfig;
        this.tag = tag;
        this.enableAudio = enableAudio;
        this.enableWatermark = enableWatermark;
        this.sourceStartMs = sourceStartMs;
        this.withAudio = withAudio;
        this.orientation = orientation;
        this.mediaSource = info;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }


    /**
     * Delivered on the main thread. Types 0 and 1 discard the recording and close the page, type 2
     * refreshes the capture top bar's observer and may start the home interstitial, and any other
     * type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRequestEvent(PhotoResultEvent event) {
        switch (event.type) {
            case 0:
            case 1:
                resetSaveState();
                if (getActivity() instanceof CaptureActivity) {
                    ((CaptureActivity) getActivity()).discardRecordingIfNeeded();
                    ((CaptureActivity) getActivity()).closeFragmentPage();
                }
                break;
            case 2:
                resetSaveState();
                boolean openAds = AdConfig.getInstance().isResultHomeInterstitialEnabled();
                Activity activity = getActivity();
                if(activity instanceof CaptureActivity) {
                    LinearLayout topView = ((CaptureActivity)activity).getTopView();
                    if(topView instanceof CaptureTopView) {
                        ((CaptureTopView)topView).getObserver().refresh();
                    }
                }
                if (openAds) {
                    ActivityNavigator.startInterstitialAd("show_ad_photo_home");
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus throws if a subscriber registers twice, so this check makes it safe for the
        // view to be created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        com.belbenia.old.white.happy.common.ad.MainProcessHelper.getInstance().notifyAdClosed();

        return inflater.inflate(R.layout.fragment_preview_video, container, false);
    }

    @Override
    public void onDestroy() {
        // Stops orientation updates and frees the recorder; the player field is not set to null
        // here.
        OrientationManager.getInstance().stopListening();

        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters to match the registration in onCreateView, so events stop once the view is
        // gone.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        resetSaveState();
    }

    @Override
    public void onDetach() {
        // Logs the return by preview type; types 1 and 3 also make the activity discard its
        // recorded segments, while other types only delete the source files.
        if (previewType == 1){
            AnalyticsLogger.getInstance().logEvent("music_video_preview_return");
            clearTempFiles(true);
        }else if (previewType == 3){
            AnalyticsLogger.getInstance().logEvent("style_video_preview_return");
            clearTempFiles(true);
        }else {
            AnalyticsLogger.getInstance().logEvent("music_preview_return");
            clearTempFiles(false);
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses only when playing, and the listener is removed so orientation callbacks stop
        // while the page is in the background.
        if (player != null && player.isPlaying()) {
            player.pause();
        }

        OrientationManager.getInstance().removeListener(orientationListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        OrientationManager.getInstance().addListener(orientationListener);

        // Restarts looping playback after onPause paused it.
        if (player != null && !player.isPlaying()) {
            player.play();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set before any early return, so the root view consumes touches even if the page
        // finishes.
        view.setOnTouchListener(this);
        super.onViewCreated(view, savedInstanceState);

        surfaceView = view.findViewById(R.id.surface_view_preview_video);
        surfaceView.setZOrderMediaOverlay(true);

        seekBar = view.findViewById(R.id.play_video_seekBar);
        currentTimeView = view.findViewById(R.id.currentPlaytime);
        progressLayout = view.findViewById(R.id.progress_layout);
        controlLayout = view.findViewById(R.id.control_layout);
        bottomView = view.findViewById(R.id.bottom_view);

        backItem = view.findViewById(R.id.main_video_back);
        saveView = view.findViewById(R.id.iv_video_save);
        saveStatusView = view.findViewById(R.id.iv_image_save_status);
        shareItem = view.findViewById(R.id.main_video_share);

        totalDurationView = view.findViewById(R.id.totalDuration);
        completeView = view.findViewById(R.id.iv_video_complete);
        gifButton = view.findViewById(R.id.iv_video_save_gif);
        photoResultStub = view.findViewById(R.id.photo_result_view_stub);

        // Applies the orientation captured by setupArguments once the views are bound, before any
        // callback has arrived.
        applyOrientation(orientation);

        backItem.setOnClickListener(v -> {
            if (getActivity() != null && getActivity() instanceof CaptureActivity) {
                if (hasSaved){
                    ((CaptureActivity)getActivity()).discardRecordingIfNeeded();
                }
                ((CaptureActivity)getActivity()).closeFragmentPage();
            }
        });

        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewType == 1){
                    AnalyticsLogger.getInstance().logMusicVideoPreviewSave(filterId, effectId, styleConfig, tag, String.valueOf(aspectMode),
                            enableAudio, enableWatermark, sourceStartMs, withAudio);
                }else if (previewType == 3){
                    AnalyticsLogger.getInstance().logStyleVideoCaptureSave(styleName, styleIndex);
                }else {
                    AnalyticsLogger.getInstance().logMusicPreviewSave(filterId, effectId, styleConfig, tag, String.valueOf(aspectMode), enableAudio, enableWatermark, sourceStartMs, withAudio);
                }
                int[] location = new int[2];
                saveView.getLocationInWindow(location);
                int y = (int) (location[1] - DensityUtils.dpToPx(16.0F));
                int screenHeight = DensityUtils.getScreenHeight(getActivity());
                Logger.d("location[1] = " + location[1] + " y = " + y + " offset = " + (screenHeight - y));
                openPhotoResult(savedPath, screenHeight - y);
            }
        });

        // Without a surface position the preview cannot be laid out, so the activity is finished
        // and no player is created.
        if(surfaceLocation == null || surfaceLocation.length == 0) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()){
                getActivity().finish();
            }

            return;
        }

        // Layout after onCreateView
        if (aspectMode == 1){
            backItem.applyState(2);
            shareItem.applyState(2);
            gifButton.setImageResource(R.drawable.ic_save_gif_white);
            bottomView.setVisibility(View.VISIBLE);

            String path = findExistingVideoPath();
            int[] size = MediaUtils.getVideoSize(path);
            if (size[0] == 0 || size[1] == 0){
                size = CameraSizes.getPreviewSize(BeautyPrefs.getCameraRatio());
            }

            //[originalWidth | originalHeight] video original width and height
            int originalWidth = size[0];
            int originalHeight = size[1];
            //[videoWidth | videoHeight] surfaceView width and height
            int videoWidth = targetWidth;
            int videoHeight = targetHeight;

            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();

            float scaleHeightRatio = ((float)videoHeight)/originalHeight;
            float scaleWidthRatio = ((float)videoWidth)/originalWidth;
            float scaleRatio = Math.max(scaleWidthRatio, scaleHeightRatio);

            videoParams.width = Math.round(originalWidth * scaleRatio + 0.5f);
            videoParams.height = Math.round(originalHeight * scaleRatio + 0.5f);
            videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setWidth(videoParams.width);
            surfaceView.setHeight(videoParams.height);
            surfaceView.setLayoutParams(videoParams);
            surfaceView.setVisibility(View.VISIBLE);
        }else if (aspectMode == 3){
            backItem.applyState(1);
            shareItem.applyState(1);
            gifButton.setImageResource(R.drawable.ic_save_gif_black);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            params.height = surfaceWidth;
            params.topMargin = surfaceLocation[1];
            surfaceView.setLayoutParams(params);
            surfaceView.setVisibility(View.VISIBLE);
        }else{
            backItem.applyState(1);
            shareItem.applyState(1);
            gifButton.setImageResource(R.drawable.ic_save_gif_black);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            params.height = surfaceWidth * 4/3;
            params.topMargin = surfaceLocation[1];
            surfaceView.setLayoutParams(params);
            surfaceView.setVisibility(View.VISIBLE);
        }

        // The GIF is allowed only when the first path exists and its length in whole seconds is at
        // most 4; 4999 ms becomes 4 and is allowed, 5000 ms becomes 5 and is not. A duration of -1
        // finishes the activity, and a missing first file leaves the GIF disabled.
        if (previewType == 1 || previewType == 3){
            gifButton.setVisibility(View.VISIBLE);

            String[] paths = mediaSource.getPaths();
            boolean valid = false;
            if (paths != null && paths.length > 0 && new File(paths[0]).exists()){
                int durationMs = CameraSizes.getVideoDurationMs(paths[0]);
                if (durationMs == -1){
                    if (getActivity() != null){
                        getActivity().finish();
                    }
                    return;
                }
                int durationSeconds = durationMs / 1000;
                valid = durationSeconds > 4 ? false : true;
            }


            // A disabled GIF button keeps its plain tint and only explains why on tap.
            if (!valid){
                gifButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(view.getContext(),
                        aspectMode == 1 ? R.color.preview_text_white : R.color.preview_text_black)));
                gifButton.setOnClickListener(v -> {
                    ConfirmDialog.showToastCenter(view.getContext(), getString(R.string.short_video_gif_time_long));
                });
            }else {
                // ViewClickListener's single-click callback handles the tap, and the conversion
                // runs only through the permission helper.
                gifButton.setOnClickListener(new ViewClickListener() {

                    @Override
                    public void onSingleClick(View viewr) {

                        FileSizeUtils.runWithPermission(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                convertToGif();
                            }
                        }, "convertGif");

                    }
                });
            }
        }else {
            gifButton.setVisibility(View.GONE);
        }

        // Logs the save by preview type, then saves without sharing once permission is granted.
        saveView.setOnClickListener(v -> {
            if (previewType == 1){
                AnalyticsLogger.getInstance().logMusicVideoPreviewSave(filterId, effectId, styleConfig, tag, String.valueOf(aspectMode),
                        enableAudio, enableWatermark, sourceStartMs, withAudio);
            }else if (previewType == 3){
                AnalyticsLogger.getInstance().logStyleVideoCaptureSave(styleName, styleIndex);
            }else {
                AnalyticsLogger.getInstance().logMusicPreviewSave(filterId, effectId, styleConfig, tag, String.valueOf(aspectMode), enableAudio, enableWatermark, sourceStartMs, withAudio);
            }
            FileSizeUtils.runWithPermission(getActivity(), new Runnable() {
                @Override
                public void run() {
                    saveVideo(false);
                }
            }, "videoSave");
        });

        shareItem.setOnClickListener(new ViewClickListener() {

            @Override
            public void onSingleClick(View view) {
                if (previewType == 1){
                    AnalyticsLogger.getInstance().logMusicVideoPreviewShare(filterId, effectId, styleConfig, tag, String.valueOf(aspectMode),
                            enableAudio, enableWatermark, sourceStartMs, withAudio);
                }else if (previewType == 3){
                    AnalyticsLogger.getInstance().logStyleVideoPreviewShare(styleName, styleIndex);
                }else {
                    AnalyticsLogger.getInstance().logMusicPreviewShare(filterId, effectId, styleConfig, tag, String.valueOf(aspectMode), enableAudio, enableWatermark, sourceStartMs, withAudio);
                }
                FileSizeUtils.runWithPermission(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        // The permission callback can come later, so saving is skipped if the
                        // fragment has been removed by then.
                        if (isAdded() && !isDetached()){
                            saveVideo(true);
                        }
                    }
                }, "videoShare");
            }
        });

        // The seek bar and both time labels stay hidden; playback only loops.
        seekBar.setVisibility(View.GONE);
        totalDurationView.setVisibility(View.GONE);
        currentTimeView.setVisibility(View.GONE);

        // Releases any earlier recorder so a view created again does not keep two players on the
        // surface.
        if (player != null) {
            player.release();
            player = null;
        }

        player = new PreviewRecorder(getContext(), surfaceView);
        // Loads the media and turns on looping before the listener and watermark are attached, and
        // playback starts last.
        player.load(mediaSource);
        player.getPosition();
        player.setLoopPlay(true);

        player.setStateListener(stateListener);

        if (BeautyPrefs.bloomWatermark ) {
            applyWatermark(player, aspectMode);
        }

        if (player != null) {
            player.play();
        }
    }

    StateListener stateListener = new StateListener() {
        @Override
        public void onState(int state, int arg1, float ratio, String path) {
        }
    };

    /**
     * Consumes every touch on the root view; returning true keeps events from reaching views
     * beneath it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
