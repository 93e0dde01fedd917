/*
 * Shows the result of a capture, with share buttons, navigation buttons, a subscription entry and
 * a banner ad slot. onFinishInflate looks up the child views and routes every click to onClick.
 * setData stores the file, MIME type, result type and listener, then restyles the capture button
 * and the YouTube button. A share click picks one loading indicator, shareToApp starts it and
 * passes a file URI to ShareUtils, and any later window focus change stops it 1.2 s afterwards
 * through messageHandler. loadBannerAd shows the banner at once or after the ad cache reports
 * ready, and release() drops the pending message, the wait listener and the banner.
 */
package com.belbenia.old.white.happy.module.capture2.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.banner.ui.NoxBannerView;
import com.renrafen.exercises.ads.template.NativeTemplateFactory;
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnWaitListener;
import com.butterflies.shopping.util.AppUtils;
import com.butterflies.shopping.util.ToastUtils;
import com.belbenia.old.white.happy.common.ad.AdsProcessClient;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.ShareUtils;
import com.belbenia.old.white.happy.module.home.widget.ShareLoadingView;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

import java.io.File;

public class PhotoResultConstraintLayout extends ConstraintLayout implements View.OnClickListener {

    /**
     * Message code for the delayed stop of the loading indicator; onWindowFocusChanged posts it
     * and release() removes it.
     */
    private static final int MSG_SHOW_LOADING_TIMEOUT_DELAYED_20201217 = 20201217;

    private static final String BANNER_PLACEMENT_ID = "YOUR_BANNER_PLACEMENT_ID";

    /**
     * Navigation callbacks fired from onClick; when setData was given a null listener, these
     * buttons only log analytics.
     */
    public interface ResultActionListener {
        void onReturn();

        void onCapture();

        void onHome();
    }

    /**
     * Value 1 selects the shop label in refreshButtons, and 0 selects the "ca" analytics events in
     * onClick; every other value falls to the capture label and the "ph" events.
     */
    private int resultType;
    private String filePath;
    private String mimeType;
    /**
     * true shows the capture icon, false the edit icon.
     */
    private boolean captureMode;

    private TextView captureTextView;
    private ImageView captureIconView;
    private View shareYoutubeView;
    private View disabledYoutubeView;

    /**
     * Points at the indicator of the last accepted share click; setShareLoading only ever touches
     * this one, so a delayed stop always hits the most recently chosen share button.
     */
    private ShareLoadingView activeShareLoading;
    private ShareLoadingView whatsappLoading;
    private ShareLoadingView facebookLoading;
    private ShareLoadingView instagramLoading;
    private ShareLoadingView youtubeLoading;
    private ShareLoadingView moreLoading;
    private ResultActionListener resultListener;

    private NoxBannerView adBannerView;
    private View adFlagView;
    private View adProBtn;
    private View adProTitle;
    private View adProContent;
    private View adBottomBg;
    /**
     * One timestamp shared by all five share buttons, so the 200 ms throttle also applies across
     * different buttons.
     */
    private long lastClickTime;

    public PhotoResultConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoResultConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Accepts a click and records its time only when strictly more than intervalMillis has passed.
     * With last = 1000, a click at 1150 (gap 150 ≤ 200) is refused and leaves lastClickTime at
     * 1000; a click at 1201 (gap 201) is accepted. A refused click does not extend the window.
     */
    private boolean isClickAllowed(long intervalMillis) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime > intervalMillis) {
            lastClickTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    // Stops the share loading indicator a moment after the window focus changes.
    private Handler messageHandler = new Handler(msg -> {
        // The message can arrive after the activity has gone or the view has been detached, so the
        // indicator is only touched when both checks pass; returning true consumes every message.
        if (msg.what == MSG_SHOW_LOADING_TIMEOUT_DELAYED_20201217) {
            Context context = getContext();
            if (context instanceof Activity
                    && !MediaUtils.isActivityGone((Activity) context)
                    && isAttachedToWindow()) {
                setShareLoading(false);
            }
        }
        return true;
    });

    /**
     * Needs the inflated children, so it runs from onFinishInflate. refreshButtons is called only
     * after the capture text, icon and YouTube views are found, because it skips any view that is
     * still null.
     */
    private void initViews() {
        findViewById(R.id.photo_return).setOnClickListener(this);
        findViewById(R.id.photo_member).setOnClickListener(this);
        findViewById(R.id.photo_result_home).setOnClickListener(this);
        findViewById(R.id.photo_result_capture).setOnClickListener(this);
        findViewById(R.id.photo_share_whatsapp).setOnClickListener(this);
        findViewById(R.id.photo_share_facebook).setOnClickListener(this);
        findViewById(R.id.photo_share_instagram).setOnClickListener(this);
        captureTextView = findViewById(R.id.text_photo_result_capture);
        shareYoutubeView = findViewById(R.id.photo_share_youtube);
        disabledYoutubeView = findViewById(R.id.dis_share_youtube);
        captureIconView = findViewById(R.id.icon_photo_result_capture);
        shareYoutubeView.setOnClickListener(this);
        findViewById(R.id.photo_share_more).setOnClickListener(this);
        findViewById(R.id.hot_copy_text).setOnClickListener(this);
        refreshButtons();
        whatsappLoading = findViewById(R.id.loading_whatsapp);
        facebookLoading = findViewById(R.id.loading_facebook);
        instagramLoading = findViewById(R.id.loading_instagram);
        youtubeLoading = findViewById(R.id.loading_youtube);
        moreLoading = findViewById(R.id.loading_more);
        adBottomBg = findViewById(R.id.ad_bottom_bg);
        adProTitle = findViewById(R.id.ad_pro_title);
        adProContent = findViewById(R.id.ad_pro_content);
        adProBtn = findViewById(R.id.ad_pro_btn);
        adProBtn.setOnClickListener(this);
        adFlagView = findViewById(R.id.ad_flag);
        adBannerView = findViewById(R.id.photo_result_ad_view);
        adBannerView.setCustomNativeView(NativeTemplateFactory.create(getContext(), 4));
        // With no ad loaded yet, the banner's ad flag starts hidden.
        if (!AdsProcessClient.getInstance().isAdLoaded()) {
            adBannerView.hideAdFlag(true);
        }
    }

    private void refreshButtons() {
        if (captureTextView != null) {
            if (resultType == 1) {
                captureTextView.setText(getContext().getString(R.string.photo_result_shop));
            } else {
                captureTextView.setText(getContext().getString(R.string.photo_result_capture));
            }
        }
        if (captureIconView != null) {
            if (!captureMode) {
                captureIconView.setImageResource(R.drawable.icon_photo_result_edit);
            } else {
                captureIconView.setImageResource(R.drawable.icon_photo_result_capture);
            }
        }
        if (shareYoutubeView != null
                && disabledYoutubeView != null
                && !TextUtils.equals(mimeType, "video/*")) {
            shareYoutubeView.setVisibility(View.GONE);
            disabledYoutubeView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty path or MIME type ends the share, and so does a target app that is not installed;
     * both stop the indicator first. An empty app string skips the install check.
     */
    private void shareToApp(String app) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mimeType)) {
            setShareLoading(false);
            return;
        }
        if (!TextUtils.isEmpty(app) && !AppUtils.isAppInstalled(app)) {
            setShareLoading(false);
            ShareUtils.showInstallTip(getContext(), app);
            return;
        }
        // The indicator is left running after the hand-off; it is stopped by the delayed message
        // once the window focus changes.
        setShareLoading(true);
        File file = new File(filePath);
        Uri fileUri;
        // From Android N a content URI comes from FileProvider, whose authority
        // "<package>.fileprovider" must match a declared provider or getUriForFile throws. Older
        // versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        ShareUtils.shareToApp(getContext(), fileUri, app, mimeType);
    }

    /**
     * Reached directly or from the cache-wait callback. It hides the subscription promo views so
     * the banner takes their place. The ad flag is shown only once an impression is reported.
     */
    private void showBannerAd() {
        adBottomBg.setVisibility(View.GONE);
        adProTitle.setVisibility(View.GONE);
        adProContent.setVisibility(View.GONE);
        adProBtn.setVisibility(View.GONE);
        AnalyticsLogger.getInstance().logEvent("ad_result_banner_show");
        adBannerView.show(BANNER_PLACEMENT_ID,
                new OnBannerShowListener() {
                    @Override
                    public void onBannerImpression() {
                        AnalyticsLogger.getInstance().logEvent("ad_result_banner_suc");
                        adFlagView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onBannerClick() {
                    }

                    @Override
                    public void onBannerError(int errorCode, String error) {
                    }
                });
    }

    /**
     * Does nothing before the first accepted share click, since no indicator has been picked yet.
     * The isLoading checks avoid repeating the current state.
     */
    private void setShareLoading(boolean loading) {
        if (activeShareLoading != null) {
            if (loading) {
                if (!activeShareLoading.isLoading()) {
                    activeShareLoading.setLoading(true);
                }
            } else {
                if (activeShareLoading.isLoading()) {
                    activeShareLoading.setLoading(false);
                }
            }
        }
    }

    /**
     * The owner must call this when the screen goes away. Without it, a queued stop message could
     * still run, and the wait listener could call showBannerAd after teardown.
     */
    public void release() {
        messageHandler.removeMessages(MSG_SHOW_LOADING_TIMEOUT_DELAYED_20201217);
        Noxmobi.getInstance().removeWaitAdCacheListener(BANNER_PLACEMENT_ID);
        if (adBannerView != null) {
            adBannerView.destroyAd();
        }
    }

    /**
     * INVISIBLE keeps the ad area's layout space. Both fields are set in initViews, so this must
     * run after inflation.
     */
    public void hideAdViews() {
        adFlagView.setVisibility(INVISIBLE);
        adBannerView.setVisibility(INVISIBLE);
    }

    public void setData(int resultType,
                        String filePath,
                        String mimeType,
                        boolean captureMode,
                        ResultActionListener listener) {
        this.resultType = resultType;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.captureMode = captureMode;
        this.resultListener = listener;
        refreshButtons();
    }

    /**
     * Does nothing, not even logging, until the ad service is ready. Otherwise it shows the banner
     * immediately when a source is available, or registers a one-shot wait on the placement.
     */
    public void loadBannerAd() {
        if (AdsProcessClient.getInstance().isServiceReady2()) {
            AnalyticsLogger.getInstance().logEvent("ad_result_banner");
            if (Noxmobi.getInstance().hasAvailableAdSource(BANNER_PLACEMENT_ID)) {
                showBannerAd();
            } else {
                Noxmobi.getInstance().waitAdCacheForSuccess(BANNER_PLACEMENT_ID, new OnWaitListener() {
                    @Override
                    public void waitBack(String placementId) {
                        showBannerAd();
                    }
                });
            }
        }
    }

    /**
     * Each button logs one analytics event, picked by resultType (0 gives "ca", anything else
     * "ph"). Share buttons set activeShareLoading before calling shareToApp, so the indicator
     * belongs to the tapped button. Navigation and subscription clicks are not throttled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_share_whatsapp:
                if (resultType == 0) {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ca_wahtsapp");
                } else {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ph_whatsapp");
                }
                // A throttled click is still logged but starts no share.
                if (isClickAllowed(200L)) {
                    activeShareLoading = whatsappLoading;
                    shareToApp("com.whatsapp");
                }
                break;
            case R.id.photo_share_facebook:
                if (resultType == 0) {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ca_facebook");
                } else {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ph_facebook");
                }
                if (isClickAllowed(200L)) {
                    activeShareLoading = facebookLoading;
                    shareToApp("com.facebook.katana");
                }
                break;
            case R.id.photo_share_instagram:
                if (resultType == 0) {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ca_instagram");
                } else {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ph_instagram");
                }
                if (isClickAllowed(200L)) {
                    activeShareLoading = instagramLoading;
                    shareToApp("com.instagram.android");
                }
                break;
            case R.id.photo_share_youtube:
                if (resultType == 0) {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ca_youtube");
                } else {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ph_youtube");
                }
                if (isClickAllowed(200L)) {
                    activeShareLoading = youtubeLoading;
                    shareToApp("com.google.android.youtube");
                }
                break;
            case R.id.photo_share_more:
                if (resultType == 0) {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ca_more");
                } else {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ph_more");
                }
                if (isClickAllowed(200L)) {
                    activeShareLoading = moreLoading;
                    // The empty package name makes shareToApp skip the install check.
                    shareToApp("");
                }
                break;
            case R.id.photo_return:
                if (resultType == 0) {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ca_return");
                } else {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ph_return");
                }
                if (resultListener != null) {
                    resultListener.onReturn();
                }
                break;
            case R.id.photo_result_home:
                if (resultType == 0) {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ca_home");
                } else {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ph_home");
                }
                if (resultListener != null) {
                    resultListener.onHome();
                }
                break;
            case R.id.photo_result_capture:
                if (resultType == 0) {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ca_back");
                } else {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ph_back");
                }
                if (resultListener != null) {
                    resultListener.onCapture();
                }
                break;
            case R.id.ad_pro_btn:
            case R.id.photo_member:
                if (resultType == 0) {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ca_pro");
                } else {
                    AnalyticsLogger.getInstance().logEvent("ph_re_ph_pro");
                }
                Context context = getContext();
                // Opening the subscription screen needs an Activity context; for any other context
                // the click only logs.
                if (context instanceof Activity) {
                    AnalyticsLogger.getInstance().logEvent("sub_clk_pho_res");
                    ActivityNavigator.startSubscribe((Activity) context, 8);
                }
                break;
            case R.id.hot_copy_text:
                // The success event and toast happen only when the copy reports success.
                if (MediaUtils.copyToClipboard(getContext(),
                        getResources().getString(R.string.copy_text_title))) {
                    AnalyticsLogger.getInstance().logEvent("ph_re_hash_tag");
                    ToastUtils.show(getResources().getString(R.string.copy_text_success));
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        messageHandler.removeMessages(MSG_SHOW_LOADING_TIMEOUT_DELAYED_20201217);
        messageHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_TIMEOUT_DELAYED_20201217, 1200L);
    }
}
