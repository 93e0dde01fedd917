/*
 * Hosts the full color-plus screen, which holds a PhotoComparisonView. While its listeners are set
 * up, it passes a gallery refresh request back to the caller as result code 211 and then shows a
 * rotating loading dialog. On destroy it recycles the bitmap it holds, if there is one.
 */
package com.belbenia.old.white.happy.module.colorplus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.belbenia.old.white.happy.common.base.BaseActivity;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.DensityUtils;
import com.belbenia.old.white.happy.common.utils.LoadingDialogs;
import com.belbenia.old.white.happy.module.gallery.GalleryWindowUtils;
import com.sweet.foryou.camera.R;

public class ColorPlusActivity extends BaseActivity {
    private Bitmap bitmap;
    private PhotoComparisonView topView;

    /**
     * Asks LoadingDialogs for a rotating dialog on this activity with the flag true; initListeners
     * calls it as its last step.
     */
    public void applyStatusBarStyle() {
        LoadingDialogs.createRotatingDialog(this, true);
    }

    @Override
    public void onBackPressed() {
        AnalyticsLogger.getInstance().logEvent("vivid_click_return");
        super.onBackPressed();
        // Must run after super.onBackPressed(), which finishes the activity, because
        // overridePendingTransition applies to the transition just requested.
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the pixel memory at once, and clearing the field stops later code from
        // touching a recycled bitmap.
        Bitmap bitmap2 = this.bitmap;
        if (bitmap2 != null) {
            bitmap2.recycle();
            this.bitmap = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // -1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
        GalleryWindowUtils.setStatusBarColor(this, -1);
        return R.layout.activity_color_plus;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        this.topView = (PhotoComparisonView) findViewById(R.id.top_view);
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        // The result is set only when the extra is present and true; otherwise the caller gets the
        // default result.
        if (intent.hasExtra("gallery_refresh_flag")) {
            if (intent.getBooleanExtra("gallery_refresh_flag", false)) {
                setResult(211);
            }
        }
        DensityUtils.getScreenHeight(this);
        int screenWidth = (DensityUtils.getScreenWidth(this) * 5) / 7;
        applyStatusBarStyle();
    }
}
