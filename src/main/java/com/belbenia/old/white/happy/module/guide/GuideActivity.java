/*
 * Has no screen of its own: it records the guide flag, opens MainActivity with the
 * fromSplashActivity extra and closes at once.
 */
package com.belbenia.old.white.happy.module.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.main.MainActivity;
import com.sweet.foryou.camera.R;

/**
 * 新手引导页：启动页在 "key_show_guide_page" 未置位时进入（当前版本启动页已固定跳过引导）。
 * 引导页的图文不在本工程中；进入后记下已看过引导并前往首页。
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefsManager.getInstance().putBoolean("key_show_guide_page", true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fromSplashActivity", true);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
        // Finishing here takes the guide out of the back stack, so back from the home page does
        // not land on it.
        finish();
    }
}
