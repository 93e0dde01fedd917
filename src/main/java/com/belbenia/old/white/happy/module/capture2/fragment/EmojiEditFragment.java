/*
 * Shows a just-recorded clip as a looping square preview, lets the user add text and tag stickers
 * and switch on reversed or faster playback, then turns the chosen variant into a GIF to save or
 * share. The host calls setupData before the view exists, and onViewCreated uses those sizes to
 * place the video, its rounded masks, the watermark badge and the drag-delete area. Reverse and
 * speed toggles build variant videos on demand through AvGifMaker, cache their paths, and record
 * the one playing in previewPath. saveVideo later converts previewPath together with the watermark
 * overlays. onDetach deletes the source and variant files and releases this fragment's tag-data
 * registration.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrilor.app.common.av.base.MediaFileInfo;
import com.ralrilor.app.common.avutils.AvGifCallback;
import com.ralrilor.app.common.avutils.AvGifMaker;
import com.ralrilor.app.common.avutils.OverlayInfo;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.data.repository.GifDataRepository;
import com.belbenia.old.white.happy.common.bean.gif.GifStaticData;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.AnimUtils;
import com.belbenia.old.white.happy.common.utils.FileUtils;
import com.belbenia.old.white.happy.common.utils.LoadingDialogs;
import com.belbenia.old.white.happy.common.utils.MediaScanner;
import com.belbenia.old.white.happy.common.utils.ShareUtils;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.view.CircularShape;
import com.belbenia.old.white.happy.module.capture2.view.MainItemLayout;
import com.belbenia.old.white.happy.module.capture2.view.ScaleRelativeLayout;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.BeautyPanel;
import com.belbenia.old.white.happy.module.utils.AppUtils;
import com.sweet.foryou.camera.R;

import java.io.File;
import java.util.List;

/**
 * Consumes every touch on its root view so touches do not fall through to the capture screen
 * beneath. The reverse, speed, save and tag flows all read the path and flag fields below, so
 * change them together.
 */
public class EmojiEditFragment extends BaseFragment implements View.OnTouchListener {
    private MediaFileInfo mediaFiles;
    private String videoPath;
    private String reversedPath;//倒放视频路径
    private String acceleratedPath;//加速视频路径
    private String reversedAcceleratedPath;//倒放加速视频路径
    /**
     * The path saveVideo converts; it starts as videoPath and is replaced each time a variant
     * starts playing.
     */
    private String previewPath;//预览视频路径
    VideoView videoView;
    private ImageView saveIcon;
    ScaleRelativeLayout watermarkLayout;
    private ImageView saveStatusIcon;
    private LinearLayout saveShareContent;
    private TextView saveShareDesc;
    private MainItemLayout gifBackLayout;
    private MainItemLayout onlySaveLayout;
    private String savePath;//保存的GIF路径
    /**
     * Set after a successful conversion; later save or share taps reuse savePath instead of
     * converting again.
     */
    private boolean saved;
    private BeautyPanel bottomControl;
    private String filterId;
    private String effectId;
    private boolean mirrored;
    private boolean reciprocateOn;
    private boolean accelerateOn;
    private String tag;
    /**
     * Edge length of the camera preview in pixels; every offset in onViewCreated scales from it.
     */
    private int frameSize;//视频view大小
    private int availableHeight;//height可以摆放的尺寸
    private int[] surfaceLocation;

    CircularShape circleShape;
    /**
     * Cleared when save or share is pressed, so onDetach logs the plain-return event only when the
     * user left without either.
     */
    private boolean returnPending = true;

    @Override
    public void onAttach(@NonNull Context context) {
        // Registers this class with the repository using no callback; loadTagPanel later registers
        // again under the same key with a real callback, and onDetach releases it.
        GifDataRepository.getInstance().load(getContext(), EmojiEditFragment.class, null);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emoji_edit, container, false);
    }

    /**
     * Must run before onViewCreated, which reads frameSize and surfaceLocation; if it is never
     * called, surfaceLocation stays null and the activity is finished. cameraRatio and rotation
     * are not stored.
     */
    public void setupData(MediaFileInfo mediaFiles, int cameraRatio, int frameSize, int offsetHeight,
                          int totalHeight,
                          int[] surfaceLocation,
                          String filterId,
                          String effectId,
                          BeautyPanel bottomControl,
                          boolean mirrored,
                          int rotation) {
        this.mediaFiles = mediaFiles;
        this.frameSize = frameSize;
        // Space between the preview's top edge and the offset, capped at frameSize; for example
        // total 2000, top 200 and offset 300 give 1500, which is then cut to 1080 when frameSize
        // is 1080.
        this.availableHeight = totalHeight - surfaceLocation[1] - offsetHeight;
        //priority size
        this.availableHeight = Math.min(this.availableHeight, this.frameSize);
        this.surfaceLocation = surfaceLocation;
        this.filterId = filterId;
        this.effectId = effectId;
        this.bottomControl = bottomControl;
        this.mirrored = mirrored;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null or empty location means setupData never ran, so no layout can be computed and the
        // host activity is closed.
        if (surfaceLocation == null || surfaceLocation.length == 0) {
            if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                getActivity().finish();
            }
            return;
        }
        view.setOnTouchListener(this);
        videoView = view.findViewById(R.id.sv_emoji_edit);
        videoView.setVisibility(View.VISIBLE);
        videoView.setZOrderMediaOverlay(true);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // The margins of 0.165 on each side plus 0.67 add up to frameSize, which centres the
        // square horizontally. With frameSize 1080 this gives a 724 px video with 178 px margins.
        layoutParams.height = Math.round(frameSize * 0.67F);
        layoutParams.width = layoutParams.height;
        layoutParams.setMarginStart(Math.round(frameSize * 0.165F));
        // The top offset reuses the side margin and adds 0.67 of the preview's y position; a y of
        // 200 gives 178 + 134 = 312.
        layoutParams.topMargin = layoutParams.getMarginStart() + Math.round(surfaceLocation[1] * 0.67F);
        videoView.setLayoutParams(layoutParams);

        videoPath = findVideoPath();

        // No readable clip was found, so the page is closed rather than showing an empty player.
        if (TextUtils.isEmpty(videoPath)) {
            if (getActivity() instanceof CaptureActivity) {
                ((CaptureActivity) getActivity()).closeFragmentPage();
            }
            return;
        }
        videoView.setVideoPath(videoPath);
        videoView.start();
        View dragDeleteView = view.findViewById(R.id.drag_delete_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragDeleteView.getLayoutParams();
        // Subtracts 73 dp from the video's top margin and halves the result. At density 3 with
        // topMargin 312 this gives (312 - 219) / 2 = 46 px, using integer division.
        params.topMargin = (layoutParams.topMargin - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 73, getResources().getDisplayMetrics()))) / 2;
        dragDeleteView.setLayoutParams(params);
        gifBackLayout = view.findViewById(R.id.main_layout_gif_back);
        saveIcon = view.findViewById(R.id.iv_video_save_share);
        saveStatusIcon = view.findViewById(R.id.iv_image_save_status);
        onlySaveLayout = view.findViewById(R.id.main_layout_only_save);
        saveShareContent = view.findViewById(R.id.ll_content_save_share);
        saveShareDesc = view.findViewById(R.id.tv_video_save_share_desc);

        CircularShape shape = view.findViewById(R.id.circular_corner);
        // Both mask views get the same origin and size as the video so they sit exactly over it.
        shape.setBounds(layoutParams.getMarginStart(), layoutParams.topMargin, layoutParams.width, layoutParams.height);
        shape.setVisibility(View.VISIBLE);

        circleShape = view.findViewById(R.id.circle_shape);
        circleShape.setBounds(layoutParams.getMarginStart(), layoutParams.topMargin, layoutParams.width, layoutParams.height);
        circleShape.setVisibility(View.VISIBLE);


        // Runs after the next layout pass. The badge is one fifth of the video width, and its top
        // and end margins repeat the video's top and start offsets, up to rounding, so it sits in
        // the video's top-right corner.
        videoView.post(() -> {
            if (BeautyPrefs.bloomWatermark) {
                View watermarkView = view.findViewById(R.id.bloom_watermark);
                RelativeLayout.LayoutParams watermarkParams = (RelativeLayout.LayoutParams) watermarkView.getLayoutParams();
                watermarkParams.width = Math.round(layoutParams.width / 5.0F);
                watermarkParams.topMargin = Math.round(surfaceLocation[1] * 0.67F + frameSize * 0.165F);
                watermarkParams.setMarginEnd(Math.round(frameSize * 0.165F));
                watermarkView.setLayoutParams(watermarkParams);
                watermarkView.setVisibility(View.VISIBLE);
            }
        });

        gifBackLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The back button also closes the page; when a GIF has already been written it
                // first reminds the user that it was saved.
                if (saved) {
                    ConfirmDialog.showToastCenter(getContext(), getString(R.string.snakebar_save));
                }
                if (getActivity() instanceof CaptureActivity) {
                    ((CaptureActivity) getActivity()).closeFragmentPage();
                }
            }
        });

        saveShareContent.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The body runs only through the permission helper. It checks isAdded and
                // isDetached because the fragment may have gone while the permission request was
                // open.
                FileSizeUtils.runWithPermission(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded() || isDetached()) {
                            return;
                        }
                        AnalyticsLogger.getInstance().logGifPreviewShare(filterId, effectId,
                                bottomControl, tag, mirrored,
                                watermarkLayout.textCount,
                                watermarkLayout.gifCount,
                                watermarkLayout.hasTransformedText(),
                                watermarkLayout.hasTransformedImage(),
                                accelerateOn,
                                reciprocateOn);
                        for (String uuid : watermarkLayout.getImageUuid()) {
                            AnalyticsLogger.getInstance().logGifTagsSave(uuid);
                        }
                        // Cleared before saving so that onDetach, which may follow the page
                        // closing, does not log a plain return.
                        returnPending = false;
                        saveVideo(true);
                    }
                }, "emojiShare");
            }
        });

        onlySaveLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Same flow as share, except it logs the save event and calls saveVideo(false),
                // which closes the page after success.
                FileSizeUtils.runWithPermission(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded() || isDetached()) {
                            return;
                        }
                        AnalyticsLogger.getInstance().logGifPreviewSave(filterId, effectId,
                                bottomControl, tag, mirrored,
                                watermarkLayout.textCount,
                                watermarkLayout.gifCount,
                                watermarkLayout.hasTransformedText(),
                                watermarkLayout.hasTransformedImage(),
                                accelerateOn,
                                reciprocateOn);
                        for (String uuid : watermarkLayout.getImageUuid()) {
                            AnalyticsLogger.getInstance().logGifTagsSave(uuid);
                        }
                        returnPending = false;
                        saveVideo(false);
                    }
                }, "emojiSave");
            }
        });

        //多标签
        initWatermarkViews((RelativeLayout) view);
        setLoopPlayback();
    }

    /**
     * Returns the first non-empty entry in getPaths whose file exists, or null when none does; the
     * combined getPath is not checked here.
     */
    private String findVideoPath() {
        String[] paths = mediaFiles.getPaths();
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            if (TextUtils.isEmpty(path)) continue;
            File file = new File(path);
            if (file.exists()) {
                return file.getPath();
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // Hides the surface-backed VideoView before the view hierarchy is torn down.
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }
        super.onDestroyView();
    }

    /**
     * Runs the cleanup in a fixed order: log, release the source segments, delete the derived
     * clips, then drop the repository registration. Any of the variant paths may still be null
     * when this runs.
     */
    @Override
    public void onDetach() {
        if (returnPending) {
            AnalyticsLogger.getInstance().logEvent("gif_preview_return");
        }
        super.onDetach();
        releaseMedia();
        FileUtils.deletePath(videoPath);
        FileUtils.deletePath(reversedPath);
        FileUtils.deletePath(acceleratedPath);
        FileUtils.deletePath(reversedAcceleratedPath);
        GifDataRepository.getInstance().release(EmojiEditFragment.class);
    }

    /**
     * Asks the host to discard its recorded segments only while the activity is still alive. It
     * then deletes every segment path and the combined file.
     */
    private void releaseMedia() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ((CaptureActivity) activity).discardSegments();
        }
        if (mediaFiles != null) {
            for (String p : mediaFiles.getPaths()) {
                FileUtils.deletePath(p);
            }
            FileUtils.deletePath(mediaFiles.getPath());
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        // After resume, playback is restarted when the player is idle, because onStop stopped it.
        super.onResume();
        if (videoView == null) {
            return;
        }
        videoView.resume();
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    /**
     * Flips the flag and swaps the icon. The failure callbacks in applyPreview call it again to
     * undo a toggle whose variant could not be built.
     */
    private void toggleReciprocate(ImageView img) {
        reciprocateOn = !reciprocateOn;
        if (reciprocateOn) {
            img.setImageResource(R.drawable.ic_gif_reciprocate_select);
        } else {
            img.setImageResource(R.drawable.ic_gif_reciprocate);
        }
    }

    private void toggleAccelerate(ImageView img) {
        accelerateOn = !accelerateOn;
        if (accelerateOn) {
            img.setImageResource(R.drawable.ic_gif_accelerate_select);
        } else {
            img.setImageResource(R.drawable.ic_gif_accelerate);
        }
    }

    /**
     * The first completion restarts the player and turns on looping, so every later pass loops
     * inside the player without this callback.
     */
    private void setLoopPlayback() {
        videoView.setOnCompletionListener(mp -> {
            if (mp != null) {
                mp.start();
                mp.setLooping(true);
            }
        });
    }

    /**
     * Pauses first and then swaps the source. Every variant switch goes through here, and the
     * completion listener from setLoopPlayback stays attached.
     */
    public void playVideo(String path) {
        videoView.pause();
        videoView.setVideoPath(path);
        videoView.start();
    }

    /**
     * Chooses what to play from the two flags, using a cached variant when there is one and
     * building it otherwise. Success plays the new file and updates previewPath. Failure reverts
     * the flag that was just set and shows a toast.
     */
    private void applyPreview(ImageView reciprocate, ImageView accelerate) {
        if (reciprocateOn && accelerateOn) {
            // The combined variant is cached, so it plays at once with no processing.
            if (!TextUtils.isEmpty(reversedAcceleratedPath)) {
                playVideo(reversedAcceleratedPath);
                previewPath = reversedAcceleratedPath;
                return;
            }
            // Derives the combined variant from the cached reversed clip by changing its speed; a
            // failure reverts only the speed toggle.
            if (!TextUtils.isEmpty(reversedPath)) {
                ProgressDialog saveDialog = showSavingState();
                String path = FileUtils.getVideoPath();
                AvGifMaker.changeSpeed(reversedPath, 0.66667f,
                        15, null, path, new AvGifCallback() {
                            @Override
                            public void onResult(boolean success) {
                                // Drops the result when the activity has gone; the dialog is then
                                // left to the dying window.
                                if (AppUtils.isActivityInvalid(getActivity())) {
                                    return;
                                }
                                if (success) {
                                    reversedAcceleratedPath = path;
                                    playVideo(reversedAcceleratedPath);
                                    previewPath = reversedAcceleratedPath;
                                } else {
                                    toggleAccelerate(accelerate);
                                    ConfirmDialog.showToastCenter(getContext(), getResources().getString(R.string.gif_accelerate_error));
                                }
                                finishSaveAnimation(saveDialog);
                            }
                        });
                return;
            }
            // Otherwise it reverses the cached fast clip. When neither single variant exists, this
            // branch does nothing and the previous clip keeps playing.
            if (!TextUtils.isEmpty(acceleratedPath)) {
                ProgressDialog saveDialog = showSavingState();
                String path = FileUtils.getVideoPath();
                AvGifMaker.reverseVideo(acceleratedPath, 15, null, path, true, new AvGifCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (AppUtils.isActivityInvalid(getActivity())) {
                            return;
                        }
                        if (success) {
                            reversedAcceleratedPath = path;
                            playVideo(reversedAcceleratedPath);
                            previewPath = reversedAcceleratedPath;
                        } else {
                            toggleReciprocate(reciprocate);
                            ConfirmDialog.showToastCenter(getContext(), getResources().getString(R.string.gif_reciprocate_error));
                        }
                        finishSaveAnimation(saveDialog);

                    }
                });
            }
        } else if (reciprocateOn) {
            // Reverse only: uses the cached reversed clip or reverses the original, then caches
            // the result in reversedPath for later toggles.
            if (!TextUtils.isEmpty(reversedPath)) {
                playVideo(reversedPath);
                previewPath = reversedPath;
                return;
            }
            if (!TextUtils.isEmpty(videoPath)) {
                ProgressDialog saveDialog = showSavingState();
                String path = FileUtils.getVideoPath();
                AvGifMaker.reverseVideo(videoPath, 15, null, path, true, new AvGifCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (AppUtils.isActivityInvalid(getActivity())) {
                            return;
                        }
                        if (success) {
                            reversedPath = path;
                            playVideo(reversedPath);
                            previewPath = reversedPath;
                        } else {
                            toggleReciprocate(reciprocate);
                            ConfirmDialog.showToastCenter(getContext(), getResources().getString(R.string.gif_reciprocate_error));
                        }
                        finishSaveAnimation(saveDialog);
                    }
                });

            }
        } else if (accelerateOn) {
            // Speed only: uses the cached fast clip or speeds up the original; the result is
            // cached in acceleratedPath.
            if (!TextUtils.isEmpty(acceleratedPath)) {
                playVideo(acceleratedPath);
                previewPath = acceleratedPath;
                return;
            }
            if (!TextUtils.isEmpty(videoPath)) {
                ProgressDialog saveDialog = showSavingState();
                String path = FileUtils.getVideoPath();
                AvGifMaker.changeSpeed(videoPath, 0.66667f,
                        15, null, path, new AvGifCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (AppUtils.isActivityInvalid(getActivity())) {
                                    return;
                                }
                                if (success) {
                                    acceleratedPath = path;
                                    playVideo(acceleratedPath);
                                    previewPath = acceleratedPath;
                                } else {
                                    toggleAccelerate(accelerate);
                                    ConfirmDialog.showToastCenter(getContext(), getResources().getString(R.string.gif_accelerate_error));
                                }
                                finishSaveAnimation(saveDialog);
                            }
                        });
            }
        } else {
            // Both flags off returns to the original recording without any processing.
            if (!TextUtils.isEmpty(videoPath)) {
                playVideo(videoPath);
                previewPath = videoPath;
            }
        }
    }

    /**
     * Undoes what showSavingState set up: the spinner stops, the icon is restored and the dialog
     * closes.
     */
    private void finishSaveAnimation(ProgressDialog saveDialog) {
        saveStatusIcon.clearAnimation();
        saveStatusIcon.setVisibility(View.INVISIBLE);
        saveIcon.setImageResource(R.drawable.btn_share_save);
        saveDialog.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //拦截下事件
        return true;
    }

    /**
     * Shows the loading view and hands every panel view to the callback, which fills the pager and
     * tabs or shows the error or empty state once the repository answers.
     */
    private void loadTagPanel(ViewPager gifTagPager, TabLayout tabLayout,
                              View dragDeleteView, ImageView dragDeleteIcon,
                              View gifTagAnimBackground, View gifTagParent,
                              View gifStaticLoading, View networkErrorReload,
                              View gifNoData) {
        gifStaticLoading.setVisibility(View.VISIBLE);
        GifDataRepository.getInstance().load(getContext(), EmojiEditFragment.class, new EmojiEditGifListCallback(
                this, gifNoData, gifTagPager, dragDeleteView, dragDeleteIcon,
                gifTagParent, gifTagAnimBackground, tabLayout, networkErrorReload, gifStaticLoading
        ));
    }

    /**
     * Wires the watermark layer, the text and tag buttons and the reverse and speed toggles. It
     * must run after videoPath is set, because it seeds previewPath and the video size from it.
     */
    private void initWatermarkViews(RelativeLayout parent) {
        View rotateGuideLine = parent.findViewById(R.id.rotate_guide_line);
        watermarkLayout = parent.findViewById(R.id.watermark_layout);
        watermarkLayout.setOnPositiveDirectionListener(new ScaleRelativeLayout.OnPositiveDirectionListener() {
            @Override
            public void onPositiveDirectionChanged(boolean positive, float y) {
                // Shows the rotation guide line at the reported y only while the dragged item is
                // in the positive direction, and hides it otherwise.
                if (positive) {
                    rotateGuideLine.setY(y);
                    rotateGuideLine.setVisibility(View.VISIBLE);
                } else {
                    rotateGuideLine.setVisibility(View.INVISIBLE);
                }
            }
        });
        previewPath = videoPath;
        // Stores the source video's width and height, which saveVideo reads back to size the GIF.
        watermarkLayout.setOriginVideoWH(AppUtils.getVideoWidthHeight(previewPath));
        View dragDeleteView = parent.findViewById(R.id.drag_delete_view);
        ImageView dragDeleteIcon = parent.findViewById(R.id.drag_delete_icon);

        parent.findViewById(R.id.gif_add_text).setOnClickListener(new EmojiEditTextClickListener(
                this, dragDeleteView, dragDeleteIcon
        ));
        //设置预览生成的Emoji
        ImageView reciprocate = parent.findViewById(R.id.gif_reciprocate);
        ImageView accelerate = parent.findViewById(R.id.gif_accelerate);
        reciprocate.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The flag is flipped before applyPreview runs, so the preview follows the new
                // state.
                toggleReciprocate(reciprocate);
                applyPreview(reciprocate, accelerate);
            }
        });
        accelerate.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                toggleAccelerate(accelerate);
                applyPreview(reciprocate, accelerate);
            }
        });

        View gifTagAnimBackground = parent.findViewById(R.id.gif_tag_anim_background);
        View gifTagParent = parent.findViewById(R.id.gif_tag_parent);
        View gifStaticLoading = parent.findViewById(R.id.gif_static_loading);
        View networkErrorReload = parent.findViewById(R.id.network_error_reload);
        View gif_tag_blank = parent.findViewById(R.id.gif_tag_blank);
        // Tapping the blank area closes the tag panel with the downward animation and hides its
        // loading and error overlays.
        gif_tag_blank.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                gifTagParent.setVisibility(View.GONE);
                Animation moveAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.up_to_down);
                gifTagParent.startAnimation(moveAnimation);
                gifTagAnimBackground.setVisibility(View.GONE);
                gifStaticLoading.setVisibility(View.GONE);
                networkErrorReload.setVisibility(View.GONE);
            }
        });
        TabLayout tabLayout = parent.findViewById(R.id.gif_tab_layout);
        ViewPager gifTagPager = parent.findViewById(R.id.gif_tag_pager);
        View gifNoData = parent.findViewById(R.id.gif_no_data);

        // Opens the panel with the upward animation and reloads the tag data on every open.
        parent.findViewById(R.id.gif_tags).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                //loading
                gifTagAnimBackground.setVisibility(View.VISIBLE);
                gifTagParent.setVisibility(View.VISIBLE);
                Animation moveAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.down_to_up);
                gifTagParent.startAnimation(moveAnimation);
                //加载Tag
                loadTagPanel(gifTagPager, tabLayout, dragDeleteView, dragDeleteIcon,
                        gifTagAnimBackground, gifTagParent,
                        gifStaticLoading, networkErrorReload, gifNoData);
            }
        });
        networkErrorReload.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The retry button hides the stale tabs and pager and starts the same load again.
                tabLayout.setVisibility(View.INVISIBLE);
                gifTagPager.setVisibility(View.INVISIBLE);
                networkErrorReload.setVisibility(View.GONE);
                loadTagPanel(gifTagPager, tabLayout, dragDeleteView, dragDeleteIcon,
                        gifTagAnimBackground, gifTagParent,
                        gifStaticLoading, networkErrorReload, gifNoData);
            }
        });
    }

    /**
     * Shows a non-cancelable rotating dialog and animates the wait icon; finishSaveAnimation
     * undoes both.
     */
    private ProgressDialog showSavingState() {
        ProgressDialog progressDialog = LoadingDialogs.createRotatingDialog(getActivity(), false);
        saveIcon.setImageResource(R.drawable.ic_save_local_black);
        saveStatusIcon.setImageResource(R.drawable.ic_save_local_wait_black);
        saveStatusIcon.setVisibility(View.VISIBLE);
        AnimUtils.startAnimation(saveStatusIcon);
        return progressDialog;
    }

    /**
     * Converts previewPath with the current overlays into a GIF at savePath. Back and save stay
     * hidden while it runs. Once saved is set, later taps only share the same file or close the
     * page.
     */
    private void saveVideo(boolean isShare) {
        if (isShare && saved) {
            ShareUtils.shareGif(getActivity(), savePath);
            return;
        }
        if (!isShare && saved) {
            ConfirmDialog.showToastCenter(getContext(), getString(R.string.snakebar_save));
            if (getActivity() instanceof CaptureActivity) {
                ((CaptureActivity) getActivity()).closeFragmentPage();
            }
            return;
        }
        // Conversion needs a real file; a missing or empty preview path stops here with a
        // read-failure toast.
        if (TextUtils.isEmpty(previewPath)) {
            ConfirmDialog.showToastCenter(getContext(), getString(R.string.emoji_file_read_fail));
            return;
        }
        // The dialog is created before the existence check, so the missing-file branch has to
        // dismiss it.
        ProgressDialog progressDialog = LoadingDialogs.createRotatingDialog(getActivity(), false);
        File file = new File(previewPath);
        if (!file.exists()) {
            ConfirmDialog.showToastCenter(getContext(), getString(R.string.emoji_file_read_fail));
            progressDialog.dismiss();
            return;
        }
        saveIcon.setImageResource(R.drawable.ic_save_local_black);
        saveShareDesc.setText(getResources().getText(R.string.preview_video_save_share));
        saveStatusIcon.setImageResource(R.drawable.ic_save_local_wait_black);
        saveStatusIcon.setVisibility(View.VISIBLE);
        AnimUtils.startAnimation(saveStatusIcon);
        gifBackLayout.setVisibility(View.INVISIBLE);
        onlySaveLayout.setVisibility(View.INVISIBLE);

        // The file name comes from the current time in milliseconds, and it is null when no camera
        // folder is available.
        savePath = createGifOutputPath();
        int[] wh = watermarkLayout.getOriginVideoWH();
        Size size;
        // The GIF is 256 px wide. A source that is already 256 wide passes a null size; otherwise
        // the height keeps the aspect ratio, so 720x1280 becomes 256 x round(455.1) = 455.
        if (wh[0] == 256) {
            size = null;
        } else {
            size = new Size(256, Math.round(256f * wh[1] / wh[0]));
        }
        List<OverlayInfo> overlays = watermarkLayout.getPhotoTextWatermarkToByte();
        AvGifMaker.videoToGif(previewPath, overlays,
                15, size, savePath, new AvGifCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // Nothing is updated once the activity is gone, which also leaves the
                        // dialog and the overlay files in place.
                        if (AppUtils.isActivityInvalid(getActivity())) {
                            return;
                        }
                        saveStatusIcon.clearAnimation();
                        saveStatusIcon.setVisibility(View.INVISIBLE);
                        if (success) {
                            // Scans the new GIF so the gallery picks it up, then brings back the
                            // back and save buttons.
                            MediaScanner.scanFile(savePath);
                            gifBackLayout.setVisibility(View.VISIBLE);
                            onlySaveLayout.setVisibility(View.VISIBLE);
                            // Share keeps the page open and relabels the save button as already
                            // saved. Save shows a toast and closes the page, which leads to
                            // onDetach cleanup.
                            if (isShare) {
                                saveIcon.setImageResource(R.drawable.btn_share_save);
                                onlySaveLayout.setText(getResources().getText(R.string.preview_video_already_save).toString());
                                ShareUtils.shareGif(getActivity(), savePath);
                            } else {
                                ConfirmDialog.showToastCenter(getContext(), getString(R.string.snakebar_save));
                                if (getActivity() instanceof CaptureActivity) {
                                    ((CaptureActivity) getActivity()).closeFragmentPage();
                                }
                            }
                            saved = true;
                        } else {
                            // On failure the idle icon and label come back, so the user can try
                            // again.
                            saveIcon.setImageResource(R.drawable.btn_share_save);
                            saveShareDesc.setText(getResources().getText(R.string.preview_video_save_share));
                            gifBackLayout.setVisibility(View.VISIBLE);
                            onlySaveLayout.setVisibility(View.VISIBLE);
                            ConfirmDialog.showToastCenter(getContext(), getString(R.string.emoji_gif_convert_fail));
                        }
                        // Deletes the temporary file of each overlay except the last entry in the
                        // list, because the loop bound is size minus one.
                        for (int i = 0, size = overlays.size() - 1; i < size; i++) {
                            OverlayInfo item = overlays.get(i);
                            FileUtils.deletePath(item.path);
                        }
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Restyles every tab in place. The selected index is bold with the select colour, and the
     * others are normal weight; all are 14sp. Titles are set only for indices inside the list, so
     * extra tabs keep their old text.
     */
    public static void updateTabStyles(Context context, List<GifStaticData.GifStaticItemBean> list, TabLayout tabLayout, int selected) {
        int realSize = list.size();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;
            // Inflates the custom tab layout on first use, so later calls reuse the same view.
            if (tab.getCustomView() == null) {
                tab.setCustomView(R.layout.gif_slide_tab_view);
            }
            TextView textView = tab.getCustomView().findViewById(R.id.tab_view);
            // A custom view without the text view ends the whole loop, leaving the remaining tabs
            // unstyled.
            if (textView == null) {
                return;
            }
            if (i == selected) {
                textView.setSelected(true);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(context.getResources().getColor(R.color.tab_tv_select));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                textView.setSelected(false);
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setTextColor(context.getResources().getColor(R.color.tab_tv_unselect));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            if (i < realSize) {
                textView.setText(list.get(i).title);
            }
        }
    }

    /**
     * Builds the output name from the camera directory, a fixed prefix and the current time in
     * milliseconds. It returns null when there is no directory.
     */
    public static String createGifOutputPath() {
        String dir = FileUtils.getCameraDir();
        if (dir == null) {
            return null;
        }
        return dir + "/sweet_camera" + System.currentTimeMillis() + ".gif";
    }
}
