/*
 * Shows a native ad's media inside a FrameLayout, either as a locally cached video or as a
 * carousel of the ad's image URLs. show checks the ad and stores the listener. It then builds the
 * media itself for the "Noxmobi" source, or hands this view to the adapter that AdUnitManager
 * returns for the source name. For video, the layers are added as video, white mask, thumbnail and
 * play button, so each later layer draws above the earlier ones. Playback callbacks toggle those
 * layers to show a paused frame, or the first image after an error or the end. onMeasure uses the
 * ratio stored by fillNoxmobiView to derive the height from an exact width.
 */
package com.renrafen.exercises.ads.nativead.custom.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sweet.foryou.camera.R;
import com.renrafen.exercises.ads.cache.FileDownloadManager;
import com.renrafen.exercises.ads.configration.AdUnitManager;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.listener.NoxMediaListener;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.ads.nativead.custom.ui.marqueeview.MarqueeAdapter;
import com.renrafen.exercises.ads.nativead.custom.ui.marqueeview.MarqueeOptions;
import com.renrafen.exercises.ads.nativead.custom.ui.marqueeview.MarqueeRecyclerView;
import com.renrafen.exercises.ads.nativead.custom.ui.marqueeview.MarqueeViewHolder;
import com.renrafen.exercises.ads.videoplay.media.VideoPlayView;
import com.renrafen.exercises.ads.videoplay.media.VideoPlayListener;
import com.renrafen.exercises.ads.videoplay.media.VideoUtils;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.utils.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class NoxMediaView extends FrameLayout {
    private static final String TAG = "NoxMediaView";
    private Context context;

    private VideoPlayView videoPlayView;
    private ImageView videoPlayButton;

    private ImageView thumbImageView;
    private View videoMasking;

    /**
     * Video width divided by height. It is only updated when both dimensions are nonzero, and 0
     * makes onMeasure keep the standard measurement.
     */
    private float scale = 0;
    /**
     * Replaced with each ad's image URLs, which may be null, hence the null checks wherever it is
     * read. The first entry is the fallback picture after a video error or finish.
     */
    private List<String> currentImages = new ArrayList<>();
    private boolean isVideoShowing = false;
    /**
     * When the cache lookup returns the remote URL itself, fillNoxmobiView uses the image carousel
     * instead of video.
     */
    private String currentLocalUrl;

    /**
     * Assigned in show before dispatch and used for success and error reports. Early errors in
     * show go to the argument listener and leave this field unchanged.
     */
    private NoxMediaListener mediaListener;
    private boolean showVideo = false;

    public NoxMediaView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public NoxMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NoxMediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }



    /**
     * add control button directly, only displayed when video status is paused
     */
    private void addPlayButton() {
        // The button is created hidden, and only onVideoPaused shows it.
        videoPlayButton = new ImageView(context);
        videoPlayButton.setImageResource(R.drawable.play_img);
        FrameLayout.LayoutParams videoControlParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        videoControlParams.gravity = Gravity.CENTER;
        // Resumes playback and hides the button at once. The thumbnail and mask go away 100 ms
        // later, so the paused frame stays over the video during that time.
        videoPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayView != null) {
                    videoPlayView.resumeVideo();
                }
                videoPlayButton.setVisibility(GONE);
                // The Handler binds to the looper of the thread running onClick, which for a click
                // is the UI thread, so the view updates run there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        thumbImageView.setVisibility(GONE);
                        videoMasking.setVisibility(GONE);
                    }
                }, 100);
            }
        });
        addView(videoPlayButton, videoControlParams);
        videoPlayButton.setVisibility(GONE);

    }


    /**
     * add the thumbnail image layer above the video
     */
    private void addThumbImg() {
        // Added after the mask, so it draws above the white layer and below the play button.
        thumbImageView = new ImageView(context);
        FrameLayout.LayoutParams thumbImageParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        thumbImageParams.gravity = Gravity.CENTER;
        addView(thumbImageView, thumbImageParams);
    }

    /**
     * add a white masking layer above the video
     */
    private void addVideoMasking() {
        // Full-size white layer shown together with the thumbnail, covering the video surface
        // underneath.
        videoMasking = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        videoMasking.setBackgroundColor(Color.WHITE);
        addView(videoMasking, params);
    }

    private void addVideoView(String videoLocalUrl) {
        videoPlayView = new VideoPlayView(context);
        videoPlayView.setClickable(false);
        ViewGroup.LayoutParams videoLayoutParams = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Drops any earlier carousel or video layers so the video becomes the bottom child. The
        // mask, thumbnail and button must be added after this method, or this call would remove
        // them.
        removeAllViews();
        addView(videoPlayView, videoLayoutParams);
        // These callbacks use thumbImageView, videoMasking and videoPlayButton, which
        // fillNoxmobiView creates only after this method returns.
        videoPlayView.setOnVideoPlayListener(new VideoPlayListener() {
            @Override
            public void onVideoStart() {
                // Once frames play, the cover layers are hidden and success is reported.
                thumbImageView.setVisibility(GONE);
                videoMasking.setVisibility(GONE);
                Logger.logWarn(TAG, "video start");
                if (mediaListener != null) {
                    mediaListener.onMediaShowSuccess();
                }
            }

            @Override
            public void onVideoPlaying() {

            }

            @Override
            public void onVideoPaused(String hedUrl, float progress) {
                // The progress is cut to a whole number for the frame lookup; for example, 12.7
                // becomes 12.
                showVideoThumb(hedUrl, (long) progress);
                videoPlayButton.setVisibility(VISIBLE);
                // While paused, taps on the thumbnail stop reporting onMediaClick.
                thumbImageView.setClickable(false);
            }

            @Override
            public void onVideoError(int errorId, String errorMsg) {
                // With at least one image, the first one covers the video and the thumbnail
                // becomes clickable again, so taps report onMediaClick. With no images, the layers
                // are left as they were.
                if (currentImages!=null&&currentImages.size()>0) {
                    ImageRequestBuilder.with(context).load(currentImages.get(0)).into(thumbImageView);
                    thumbImageView.setVisibility(VISIBLE);
                    videoMasking.setVisibility(VISIBLE);
                    thumbImageView.setClickable(true);
                }
                isVideoShowing = false;
            }

            @Override
            public void onVideoFinished(String headUrl, float progressCurrent, Bitmap currentBitmap) {
                // Same fallback as on error: the first image covers the finished video.
                if (currentImages!=null&&currentImages.size()>0) {
                    ImageRequestBuilder.with(context).load(currentImages.get(0)).into(thumbImageView);
                    thumbImageView.setVisibility(VISIBLE);
                    videoMasking.setVisibility(VISIBLE);
                    thumbImageView.setClickable(true);
                }
                isVideoShowing = false;
            }

            public void onVideoClose() {

            }

            public void onVideoSkip() {

            }

            @Override
            public void onVideoProgressChanged(float currentProgress, float totalDuration) {

            }
        });
        videoPlayView.playVideo(videoLocalUrl, 2);
    }


    private boolean checkVideoUrl(String videoUrl) {
        // The check is case-sensitive and literal. "https" passes because it starts with "http",
        // but an uppercase ".MP4" or a query string after ".mp4" fails.
        return !TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("http") && videoUrl.endsWith(".mp4");
    }

    private void fillNoxmobiView(final NativeAd nativeAd, final NoxMediaListener listener) {
        String videoUrl = nativeAd.getVideoUrl();
        currentImages = nativeAd.getImageUrls();
        Logger.logWarn(TAG, "video url : " + videoUrl);
        int videoWidth = nativeAd.getVideoWidth();
        int videoHeight = nativeAd.getVideoHeight();
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        // Guards the division against zero; for example, 1280 by 720 gives a scale of about 1.78.
        if (videoWidth != 0 && videoHeight != 0) {
            scale = (float) videoWidth / videoHeight;
        }

        Logger.logWarn(TAG, "fillNoxmobiView===scale:" + scale);
        Logger.logWarn(TAG, "video params:videoWidth:" + videoWidth + "---videoHeight:" + videoHeight + "---viewWidth:" + viewWidth + "---viewHeight:" + viewHeight + "---width:" + getWidth() + "---height:" + getHeight());
        // The cache path is looked up before the URL is checked, so an invalid URL is still passed
        // to the cache manager.
        currentLocalUrl = FileDownloadManager.getInstance().getAdSourceCachePath(context, videoUrl);
        Logger.logWarn(TAG, "video final url : " + currentLocalUrl);
        if (!checkVideoUrl(videoUrl) || videoUrl.equals(currentLocalUrl)) {
            isVideoShowing = false;
            // With neither a usable video nor images, an error is reported and the current
            // children stay in place.
            if (currentImages == null || currentImages.size() == 0) {
                if (mediaListener != null) {
                    mediaListener.onMediaShowError(-1, "ad source error");
                }
                return;
            }

            MarqueeRecyclerView marqueeRecyclerView = new MarqueeRecyclerView(context);

            MarqueeOptions marqueeOptions = new MarqueeOptions.Builder()
                    .setMarqueeMode(1)
                    .setTouchToScrollSupport(false)
                    .setMarqueeMinCount(1)
                    .setMarqueeInterval(3000)
                    .setMarqueeStartDelay(3000)
                    .build();
            marqueeRecyclerView.setMarqueeOptions(marqueeOptions);
            marqueeRecyclerView.setOnMarqueeItemClickListener(new MarqueeAdapter.onMarqueeItemClickListener() {
                @Override
                public void onItemClick(Object data, int pos) {
                    Logger.logWarn(TAG, "NoxMediaView === click");
                    if (listener != null) {
                        listener.onMediaClick();
                    }
                }
            });
            // Each item binds the URL at its position into the item layout's image view.
            marqueeRecyclerView.setMarqueeAdapter(new MarqueeAdapter(context, currentImages) {
                @Override
                public int getMarqueeItemLayout() {
                    return R.layout.nox_media_image_item;
                }

                @Override
                public void onBindMarqueeViewHolder(@NonNull MarqueeViewHolder marqueeViewHolder, int marqueePosition) {
                    String imgUrl = (String) getMarqueeAdapterData().get(marqueePosition);
                    marqueeViewHolder.setImage(R.id.item_media_image, imgUrl);

                }
            });


            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Replaces any earlier media, video layers included, before the carousel is added.
            removeAllViews();
            addView(marqueeRecyclerView, params);
            if (mediaListener != null) {
                mediaListener.onMediaShowSuccess();
            }
            return;
        }
        isVideoShowing = true;
        // The order matters: addVideoView clears all children, and each later add draws above the
        // one before it.
        addVideoView(currentLocalUrl);
        addVideoMasking();
        addThumbImg();
        addPlayButton();
        // The thumbnail is clickable from here until onVideoPaused turns that off; error and
        // finish turn it back on.
        thumbImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logWarn(TAG, "NoxMediaView === click");
                if (listener != null) {
                    listener.onMediaClick();
                }
            }
        });
    }

    private void showVideoFirstFrameThumb(String videoUrl) {
        Bitmap bitmap = VideoUtils.getFirstFrameBitmap(videoUrl);
        thumbImageView.setImageBitmap(bitmap);
        thumbImageView.setVisibility(VISIBLE);
        videoMasking.setVisibility(VISIBLE);
    }

    /**
     * Draws the frame at the given time over the video, with the white mask shown behind it.
     */
    private void showVideoThumb(String videoUrl, long progress) {
        Bitmap bitmap = null;
        bitmap = VideoUtils.getFrameBitmapByTime(videoUrl, progress);
        thumbImageView.setImageBitmap(bitmap);
        thumbImageView.setVisibility(VISIBLE);
        videoMasking.setVisibility(VISIBLE);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured by the superclass with the original specs; only this view's own
        // size may change below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        Logger.logWarn(TAG, "onMeasure----widthMode:" + widthMode + "---heightMode:" + heightMode);
        // Only an exact width with an at-most height is adjusted. For example, a width of 1080 and
        // a scale of 1.78 give a height of 606 after truncation, and that height is not clamped to
        // the bound.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.AT_MOST) {
            if (scale == 0) return;
            sizeHeight = (int) (sizeWidth / scale);
            Logger.logWarn(TAG, "scale -------" + scale);
            Logger.logWarn(TAG, "onMeasure---exactly:::::width:" + getWidth() + "---height::" + getHeight() + "---measureWidth:" + getMeasuredWidth() + "----measureHeight:" + getMeasuredHeight() + "----sizeWidth:" + sizeWidth + "---sizeHeight:" + sizeHeight);
            setMeasuredDimension(sizeWidth, sizeHeight);
        }

    }


    public void show(final NativeAd nativeAd, final NoxMediaListener listener) {
        // A null ad or an empty source name is reported to the argument listener before
        // mediaListener is replaced.
        if (nativeAd == null) {
            if (listener != null) {
                listener.onMediaShowError(-1, "ad source error");
            }
            return;
        }
        String sourceType = nativeAd.getNetworkSourceName();
        if (TextUtils.isEmpty(sourceType)) {
            if (listener != null) {
                listener.onMediaShowError(-1, "ad source type error");
            }
            return;
        }
        mediaListener = listener;
        // Only "Noxmobi" is built here. Every other name, Facebook and AdMob included, goes to the
        // adapter registered for it, and "third error" is reported if none is found.
        switch (sourceType) {
            case "Noxmobi":
                fillNoxmobiView(nativeAd, listener);
                break;

            case "Facebook":
            case "AdMob":
            default:

                AbstractAdapter thirdFullScreenAdapter = AdUnitManager.getInstance().getAvailableAdapter(sourceType);
                if (thirdFullScreenAdapter != null) {
                    thirdFullScreenAdapter.fillNoxMediaView(this, nativeAd, listener);
                } else {
                    if (listener != null) {
                        listener.onMediaShowError(-1, "third error");
                    }
                }
                break;

        }


    }
}
