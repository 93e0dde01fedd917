/*
 * Full-screen native player for a video ad. onCreate pulls the current ad from the
 * VideoAdController singleton, registers itself with attachActivity, fills the title and icon, and
 * plays the cached file when FileDownloadManager has one, else the source URL. Player callbacks
 * report tracking events through the controller and then forward to playListener. The close button
 * and back key close only once canClose allows it, and pausing or resuming the activity pauses or
 * resumes both video and countdown.
 */
package com.renrafen.exercises.ads.videoplay.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.exercises.ads.cache.FileDownloadManager;
import com.renrafen.exercises.ads.entity.VideoAd;
import com.renrafen.exercises.ads.entity.VideoAdEntity;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.core.TimeUtils;
import com.renrafen.exercises.utils.ImageRequestBuilder;
import com.sweet.foryou.camera.R;

/**
 * 原生播放器全屏播放视频广告(全屏视频/激励视频), 由 VideoAdController 控制
 */
public class AdShowActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "AdShowActivity";

    private VideoPlayView videoPlayView;
    private VideoTimeCountdownView countdownView;
    private ImageView closeView;
    private View bannerView;
    private VideoPlayListener playListener;
    /**
     * Set once completion is reported; after that close is allowed, and onPause and onResume stop
     * touching the player.
     */
    private boolean videoFinished = false;
    /**
     * Set on any player error, which shows the close button and allows closing even mid-video.
     */
    private boolean videoError = false;
    // 已上报的四分位打点: 1 firstQuartile, 2 midpoint, 3 thirdQuartile
    private int reportedQuartile = 0;

    /**
     * Optional outside listener that gets every player callback after this activity's own
     * handling; it may be null.
     */
    public void setPlayListener(VideoPlayListener playListener) {
        this.playListener = playListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.nox_activity_ad_show);
        VideoAdController controller = VideoAdController.getInstance();
        VideoAd videoAd = controller.getCurrentAd();
        // With no current ad or entity the activity finishes before attaching to the controller or
        // touching any view.
        if (videoAd == null || videoAd.getEntity() == null) {
            finish();
            return;
        }
        controller.attachActivity(this);
        VideoAdEntity entity = videoAd.getEntity();

        videoPlayView = findViewById(R.id.nox_ad_video_view);
        countdownView = findViewById(R.id.nox_ad_video_countdown);
        closeView = findViewById(R.id.nox_ad_video_close);
        bannerView = findViewById(R.id.nox_ad_video_banner);
        closeView.setOnClickListener(this);
        bannerView.setOnClickListener(this);
        videoPlayView.setOnClickListener(this);
        // Close stays hidden until the video finishes or fails.
        closeView.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.nox_ad_video_title)).setText(entity.getGameName());
        if (!TextUtils.isEmpty(entity.getIconImg())) {
            ImageRequestBuilder.with(this).load(entity.getIconImg()).into((ImageView) findViewById(R.id.nox_ad_video_icon));
        }
        // 激励视频不能跳过, 全屏视频倒计时结束后可跳过
        countdownView.setCountdownMode(videoAd.getAdType() != null && videoAd.getAdType() == 3 ? 0 : 1);

        videoPlayView.setOnVideoPlayListener(new VideoPlayListener() {
            @Override
            public void onVideoStart() {
                VideoAdController.getInstance().reportEvent("creativeView");
                VideoAdController.getInstance().reportEvent("start");
                // A missing or malformed videoTime is logged and leaves seconds at 0, so playback
                // goes on with no countdown instead of failing.
                long seconds = 0;
                try {
                    seconds = TimeUtils.parseDurationSeconds(entity.getVideoTime());
                } catch (Exception e) {
                    Logger.logWarn(TAG, "videoTime error:" + entity.getVideoTime());
                }
                if (seconds > 0) {
                    countdownView.startCountDown(seconds);
                }
                if (playListener != null) {
                    playListener.onVideoStart();
                }
            }

            @Override
            public void onVideoProgressChanged(float current, float duration) {
                // Guards the division below: with duration 0 and a positive position the quotient
                // is infinite, its int cast is huge, and all three quartiles would fire at once.
                // Such updates are dropped, not forwarded.
                if (duration <= 0) {
                    return;
                }
                // Quartile index of the position: at 30s of 40s, 30*4/40 = 3, so a jump from 0
                // reports firstQuartile, midpoint and thirdQuartile in one call. The loop stops at
                // 3, so reaching the end reports nothing here; complete comes from
                // onVideoFinished.
                int quartile = (int) (current * 4 / duration);
                while (reportedQuartile < quartile && reportedQuartile < 3) {
                    reportedQuartile++;
                    VideoAdController.getInstance().reportEvent(reportedQuartile == 1 ? "firstQuartile"
                            : reportedQuartile == 2 ? "midpoint" : "thirdQuartile");
                }
                if (playListener != null) {
                    playListener.onVideoProgressChanged(current, duration);
                }
            }

            @Override
            public void onVideoError(int error_code, String error_info) {
                videoError = true;
                closeView.setVisibility(View.VISIBLE);
                if (playListener != null) {
                    playListener.onVideoError(error_code, error_info);
                }
            }

            @Override
            public void onVideoPaused(String switchdata, float duration) {
                if (playListener != null) {
                    playListener.onVideoPaused(switchdata, duration);
                }
            }

            @Override
            public void onVideoFinished(String switchdata, float duration, Bitmap b) {
                // This flag also makes a later close report close instead of skip.
                videoFinished = true;
                VideoAdController.getInstance().reportEvent("complete");
                countdownView.setVisibility(View.GONE);
                closeView.setVisibility(View.VISIBLE);
                if (playListener != null) {
                    playListener.onVideoFinished(switchdata, duration, b);
                }
            }

            @Override
            public void onVideoPlaying() {
                if (playListener != null) {
                    playListener.onVideoPlaying();
                }
            }
        });
        // Prefer the downloaded copy; a null cache path falls back to streaming the source URL.
        String videoPath = FileDownloadManager.getInstance().getAdSourceCachePath(this, entity.getVideoSrc());
        videoPlayView.playVideo(videoPath == null ? entity.getVideoSrc() : videoPath, 1);
    }

    /**
     * Close is allowed after the video finishes, after an error, or once the countdown view
     * reports it was skipped.
     */
    private boolean canClose() {
        return videoFinished || videoError || countdownView.isSkipped();
    }

    private void closeAd() {
        // Only a finished video reports close; an exit after an error or a skip reports skip.
        VideoAdController.getInstance().reportEvent(videoFinished ? "close" : "skip");
        VideoAdController.getInstance().closeAdContainer();
    }

    /**
     * Close taps are ignored until canClose is true; banner and video taps go straight to the
     * controller's click handling.
     */
    @Override
    public void onClick(View v) {
        if (v == closeView) {
            if (canClose()) {
                closeAd();
            }
        } else if (v == bannerView) {
            VideoAdController.getInstance().handleBannerClick();
        } else if (v == videoPlayView) {
            VideoAdController.getInstance().handleAdClick();
        }
    }

    @Override
    public void onBackPressed() {
        // 播放中不响应返回键
        if (canClose()) {
            closeAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once finished, the player and countdown are no longer resumed or paused here.
        if (videoPlayView != null && !videoFinished) {
            videoPlayView.resumeVideo();
            countdownView.resumeCountDown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayView != null && !videoFinished) {
            videoPlayView.pauseVideo();
            countdownView.pauseCountDown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early without an ad; otherwise the player is released here.
        if (videoPlayView != null) {
            videoPlayView.release();
        }
    }
}
