/*
 * Builds its view in code: a full-screen WebView with a centred spinner on top. HomeWebViewClient
 * reports page start, finish and error through the PageLoadListener methods here, and they show or
 * hide the spinner. Back first walks the page history and only then closes the screen.
 */
package com.belbenia.old.white.happy.module.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sweet.foryou.camera.R;

/**
 * 首页运营卡片（bannerClickType 3）与会员页隐私政策 / 用户协议的网页页面，地址在 extra "home_web_view_url"。
 */
public class WebViewActivityActivity extends Activity implements HomeWebViewClient.PageLoadListener {

    public static final String EXTRA_URL = "home_web_view_url";

    private WebView webView;
    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null or empty URL closes the screen before any view is built and leaves webView null,
        // which onBackPressed and onDestroy check for.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this);
        // Added after the WebView, so the FrameLayout draws it on top.
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(true);
        // This activity is both the client's context and its load listener.
        webView.setWebViewClient(new HomeWebViewClient(this, this));
        webView.loadUrl(url);
    }

    @Override
    public void onPageLoaded() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadError() {
        // A failed load only hides the spinner; nothing else is shown.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped before destroy, and the field is cleared so a second pass skips
            // this block.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
