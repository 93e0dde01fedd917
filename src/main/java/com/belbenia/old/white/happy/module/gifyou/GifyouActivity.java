/*
 * Hosts GifyouFramgment in fl_container and uses a custom animation when the screen closes. A
 * desktop-shortcut launch is marked by the boolean extra "isShortcut". It is logged on creation
 * and again in onNewIntent, which receives launches that reach an already existing instance.
 */
package com.belbenia.old.white.happy.module.gifyou;

import android.content.Intent;
import android.os.Bundle;

import com.belbenia.old.white.happy.common.base.BaseActivity;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.sweet.foryou.camera.R;

import me.jessyan.autosize.internal.CancelAdapt;

public class GifyouActivity extends BaseActivity implements CancelAdapt {

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the custom enter and exit animations apply to this
        // closing transition.
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifyou);
        // Uses replace rather than add, so fl_container never holds more than one fragment from
        // this transaction.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, new GifyouFramgment())
                .commitAllowingStateLoss();

        boolean isShortcut = getIntent().getBooleanExtra("isShortcut", false);
        if (isShortcut) {
            AnalyticsLogger.getInstance().logEvent("click_desktop_shortcut");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isShortcut = intent.getBooleanExtra("isShortcut", false);
        if (isShortcut) {
            AnalyticsLogger.getInstance().logEvent("click_desktop_shortcut");
        }
    }
}
