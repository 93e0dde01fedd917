/*
 * Builds the settings list in code inside a ScrollView. addSwitch and addEntry each make one row,
 * attach its listener and pass it to styleRow, which styles the row and appends it to list, so
 * rows appear in the order onCreate adds them. Switch rows start from the current BeautyPrefs
 * values, write changes back through its setters and log an analytics event for each change.
 */
package com.belbenia.old.white.happy.module.other;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbenia.old.white.happy.common.bean.AnalyticsPosition;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.home.WebViewActivityActivity;
import com.belbenia.old.white.happy.module.main.feedback.FeedBackActivity;
import com.belbenia.old.white.happy.module.utils.RegionUtils;
import com.butterflies.shopping.util.DensityUtil;
import com.sweet.foryou.camera.R;

/**
 * 设置页（首页右上角进入）：拍照声音（静音拍摄）、Bloom 水印、自动保存三个开关（存 BeautyPrefs），
 * 意见反馈、隐私政策 / 用户协议（网页）、关于（版本号）。
 */
public class SettingActivity extends AppCompatActivity {

    static final String PRIVACY_URL = "https://app-site.example/privacy";
    static final String TERMS_URL = "https://app-site.example/terms";

    /**
     * The only child of the ScrollView; it must exist before any row is added.
     */
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
        setTitle(R.string.setting_title);

        // 拍照声音开 = 非静音拍摄
        addSwitch(R.string.setting_shutter_sound, !BeautyPrefs.isSilentFilm, (b, checked) -> {
            // Inverted: turning the sound switch on calls setSilentFilm(false), and the switch
            // starts as the opposite of isSilentFilm.
            BeautyPrefs.setSilentFilm(!checked);
            AnalyticsLogger.getInstance().logEvent(AnalyticsPosition.settings_shut_sound);
        });
        addSwitch(R.string.setting_watermark, BeautyPrefs.bloomWatermark, (b, checked) -> {
            BeautyPrefs.setBloomWatermark(checked);
            AnalyticsLogger.getInstance().logEvent(AnalyticsPosition.settings_switch_watermark);
        });
        addSwitch(R.string.setting_auto_save, BeautyPrefs.autoSave, (b, checked) -> {
            BeautyPrefs.setAutoSave(checked);
            AnalyticsLogger.getInstance().logEvent(AnalyticsPosition.settings_switch_autosave);
        });
        addEntry(getString(R.string.setting_feedback), v -> {
            // Regions that RegionUtils reports as US log a separate feedback event.
            AnalyticsLogger.getInstance().logEvent(RegionUtils.isUsRegion(this)
                    ? AnalyticsPosition.settings_click_feedback_us : AnalyticsPosition.settings_click_feedback);
            startActivity(new Intent(this, FeedBackActivity.class));
            overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
        });
        // The privacy policy and terms open inside WebViewActivityActivity rather than an outside
        // browser.
        addEntry(getString(R.string.setting_privacy), v -> openWeb(PRIVACY_URL));
        addEntry(getString(R.string.setting_terms), v -> openWeb(TERMS_URL));
        // The version name fills the string's format argument; tapping the row only logs an event.
        addEntry(getString(R.string.setting_version, getVersionName()),
                v -> AnalyticsLogger.getInstance().logEvent(AnalyticsPosition.settings_click_about));
    }

    private void addSwitch(int textRes, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        Switch row = new Switch(this);
        row.setText(textRes);
        // The row is checked before the listener is set, so the initial value neither writes
        // preferences nor logs an event.
        row.setChecked(checked);
        row.setOnCheckedChangeListener(listener);
        styleRow(row);
    }

    private void addEntry(CharSequence text, View.OnClickListener listener) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setOnClickListener(listener);
        styleRow(row);
    }

    private void styleRow(TextView row) {
        int padding = DensityUtil.dpToPx(16);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void openWeb(String url) {
        Intent intent = new Intent(this, WebViewActivityActivity.class);
        // This key must equal WebViewActivityActivity.EXTRA_URL, or that screen finds no URL and
        // closes.
        intent.putExtra("home_web_view_url", url);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    private String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A null versionName becomes empty, so the about row never shows the word null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            // Any lookup failure also gives an empty version.
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is applied after super, which finishes the activity.
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }
}
