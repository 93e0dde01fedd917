package com.belbenia.old.white.happy.module.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belbenia.old.white.happy.common.ad.AdsProcessClient;
import com.belbenia.old.white.happy.common.base.BaseActivity;
import com.belbenia.old.white.happy.common.bean.event.PhotoResultEvent;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.module.capture2.widget.PhotoResultConstraintLayout;
import com.belbenia.old.white.happy.module.gallery.GalleryWindowUtils;
import com.sweet.foryou.camera.R;

/**
 * 保存结果页（广告进程）：分享、再拍一张 / 继续编辑、回首页。
 * 用户的选择经 AdsProcessClient.setAdState 报给主进程，在那里以 PhotoResultEvent 通知打开它的页面（0 返回，1 继续，2 首页）。
 */
public class PhotoResultActivity extends BaseActivity implements PhotoResultConstraintLayout.ResultActionListener {
    private static final String KEY_RESULT_TYPE = "key_result_type";
    private static final String KEY_PATH = "key_result_path";
    private static final String KEY_MIME_TYPE = "key_result_mime_type";
    private static final String KEY_FROM_CAPTURE = "key_result_from_capture";
    private static final String KEY_SHOW_AD = "key_result_show_ad";
    private static final String KEY_CAPTURE_MODE = "key_result_capture_mode";

    private PhotoResultConstraintLayout resultLayout;
    private boolean fromCapture;
    private boolean eventPosted;

    /**
     * @param resultType  0 拍照页，1 编辑页
     * @param fromCapture 结果来自相机（事件里带回）
     * @param fragment    非空时由 fragment 打开
     * @param showAd      打开时是否展示插屏广告（会员不展示任何广告）
     * @param captureMode 按钮显示“再拍一张”（否则为编辑图标）
     */
    public static void start(Activity activity, int resultType, String path, String mimeType, boolean fromCapture,
                             Fragment fragment, boolean showAd, boolean captureMode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, PhotoResultActivity.class);
        intent.putExtra(KEY_RESULT_TYPE, resultType);
        intent.putExtra(KEY_PATH, path);
        intent.putExtra(KEY_MIME_TYPE, mimeType);
        intent.putExtra(KEY_FROM_CAPTURE, fromCapture);
        intent.putExtra(KEY_SHOW_AD, showAd);
        intent.putExtra(KEY_CAPTURE_MODE, captureMode);
        // Fragment.startActivity throws when the fragment is not attached, so the activity is used
        // when the fragment is null or not added.
        if (fragment != null && fragment.isAdded()) {
            fragment.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
        // The transition is applied on the activity even when a fragment launched the page.
        activity.overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryWindowUtils.setStatusBarColor(this, Color.WHITE);
        setContentView(R.layout.activity_photo_result);
        Intent intent = getIntent();
        fromCapture = intent.getBooleanExtra(KEY_FROM_CAPTURE, false);
        resultLayout = findViewById(R.id.photo_result_layout);
        resultLayout.setData(intent.getIntExtra(KEY_RESULT_TYPE, 0),
                intent.getStringExtra(KEY_PATH),
                intent.getStringExtra(KEY_MIME_TYPE),
                intent.getBooleanExtra(KEY_CAPTURE_MODE, false),
                this);
        // When isAdLoaded is true the ad views are hidden and neither a banner nor an interstitial
        // is requested.
        if (AdsProcessClient.getInstance().isAdLoaded()) {
            resultLayout.hideAdViews();
        } else {
            resultLayout.loadBannerAd();
            if (intent.getBooleanExtra(KEY_SHOW_AD, false)) {
                // Result type 0 uses the photo-save interstitial; any other type uses the
                // edit-save one.
                ActivityNavigator.startInterstitialAd(intent.getIntExtra(KEY_RESULT_TYPE, 0) == 0
                        ? "show_ad_photo_save" : "show_ad_edit_save");
            }
        }
    }

    private void finishWith(int type) {
        // The choice is reported to the main process only once, even if a button press and back
        // both arrive before the page has closed.
        if (!eventPosted) {
            eventPosted = true;
            AdsProcessClient.getInstance().setAdState(type, fromCapture);
        }
        finish();
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Override
    public void onReturn() {
        finishWith(PhotoResultEvent.TYPE_CLICK_RETURN);
    }

    @Override
    public void onCapture() {
        finishWith(PhotoResultEvent.TYPE_CLICK_CONTINUE);
    }

    @Override
    public void onHome() {
        finishWith(PhotoResultEvent.TYPE_CLICK_HOME);
    }

    @Override
    public void onBackPressed() {
        // Back counts the same as the return button.
        finishWith(PhotoResultEvent.TYPE_CLICK_RETURN);
    }

    @Override
    protected void onDestroy() {
        if (resultLayout != null) {
            // Frees the layout's resources; the null check covers a failure before the layout was
            // found.
            resultLayout.release();
        }
        super.onDestroy();
    }
}
