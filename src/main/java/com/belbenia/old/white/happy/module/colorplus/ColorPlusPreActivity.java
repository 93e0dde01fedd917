/*
 * Shows ColorPlusPreFragment full-screen in a white container under a white status bar, and gives
 * both finish and back the same enter/exit animation pair.
 */
package com.belbenia.old.white.happy.module.colorplus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belbenia.old.white.happy.module.gallery.GalleryWindowUtils;
import com.sweet.foryou.camera.R;

public class ColorPlusPreActivity extends AppCompatActivity {
    @Override
    public void finish() {
        super.finish();
        // Overriding finish as well as back means that exits started by the fragment, which calls
        // finish directly, animate the same way.
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GalleryWindowUtils.setStatusBarColor(this, -1);
        setContentView(R.layout.activity_container);
        // -1 is opaque white as an ARGB int.
        findViewById(R.id.container).setBackgroundColor(-1);
        ColorPlusPreFragment colorPlusPreFragment = new ColorPlusPreFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, colorPlusPreFragment).commit();
        getSupportFragmentManager().beginTransaction().show(colorPlusPreFragment);
    }
}
