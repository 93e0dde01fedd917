/*
 * Full-screen host for the web playback page. onCreate binds itself to the VideoWebController
 * singleton, fills the bottom banner from the current ad, moves the controller's shared WebView
 * into its container, then resets the play result and loads the cached page. Back presses close
 * only after the page has sent a play result. Resume, pause and destroy keep the controller's
 * WebView timers, visibility state and WebView parent in step with this activity.
 */
package com.renrafen.exercises.ads.videoplay.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.exercises.ads.entity.VideoAd;
import com.renrafen.exercises.ads.entity.VideoAdEntity;
import com.renrafen.exercises.export.AiadMessage;
import com.renrafen.exercises.utils.ImageRequestBuilder;
import com.sweet.foryou.camera.R;

/**
 * 承载 web 播放页(视频和 end card)的全屏页面, 由 VideoWebController 控制
 */
public class AdContainerActivity extends Activity {

    /**
     * Tells the listener whether the page opened: success after the WebView is attached and
     * loading, failure with code 2002 when there is no ad.
     */
    public interface OpenResultListener {
        void openSuccess();

        void openFailed(int errorCode, String errorMessage);
    }

    private OpenResultListener openListener;
    private FrameLayout webContainer;
    private View bottomBanner;

    public void setOpenListener(OpenResultListener openListener) {
        this.openListener = openListener;
    }

    /**
     * 播放完成, end card 展示时隐藏底部 banner
     */
    public void hideBottomBanner() {
        // runOnUiThread lets callers on any thread use this, since view changes must happen on the
        // UI thread. The null check covers calls made before onCreate has found the banner.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bottomBanner != null) {
                    bottomBanner.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.nox_activity_ad_container);
        webContainer = findViewById(R.id.nox_ad_web_container);
        bottomBanner = findViewById(R.id.nox_ad_web_banner);

        final VideoWebController controller = VideoWebController.getInstance();
        // Bound before the ad check, so the controller holds this activity even when it then
        // finishes at once.
        controller.bindActivity(this);
        VideoAd videoAd = controller.getVideoAd();
        if (videoAd == null || videoAd.getEntity() == null) {
            if (openListener != null) {
                openListener.openFailed(2002, AiadMessage.getMsg(this, 2002));
            }
            finish();
            return;
        }
        VideoAdEntity entity = videoAd.getEntity();
        ((TextView) findViewById(R.id.nox_ad_web_title)).setText(entity.getGameName());
        if (!TextUtils.isEmpty(entity.getIconImg())) {
            ImageRequestBuilder.with(this).load(entity.getIconImg()).into((ImageView) findViewById(R.id.nox_ad_web_icon));
        }
        bottomBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the entity captured in onCreate, so the banner always opens that ad's
                // click-through URL.
                controller.onAdClick(entity.getClickThrough());
            }
        });

        WebView webView = controller.getWebView();
        // The WebView is owned by the controller and may still sit in an earlier container;
        // addView throws if the view already has a parent, so it is detached first.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webContainer.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The play result is cleared before the page loads, so back stays blocked until this page
        // reports its own result.
        controller.resetPlayResult();
        controller.loadCachedPage();
        if (openListener != null) {
            openListener.openSuccess();
        }
    }

    @Override
    public void onBackPressed() {
        // 播放结果返回前不能关闭
        if (VideoWebController.getInstance().isPlayResultReceived()) {
            VideoWebController.getInstance().closeAdContainer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoWebController.getInstance().resumeWebTimers();
        VideoWebController.getInstance().onViewVisible();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoWebController.getInstance().onViewInvisible();
    }

    @Override
    protected void onDestroy() {
        // The shared WebView is detached before destruction so a later container can adopt it.
        if (webContainer != null) {
            webContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
