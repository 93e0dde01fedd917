/*
 * Full-screen activity for the image interstitial held by InterstitialController. onCreate reads
 * the controller's current ad and reports error 2002 and closes when no image URL exists.
 * Otherwise it shows the first image and the title and reports an impression. Clicks on the image
 * or title go to the controller's onClick, while the close button and the back key finish and
 * report onClose.
 */
package com.renrafen.exercises.ads.interstitial.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.export.AiadMessage;
import com.renrafen.exercises.utils.ImageRequestBuilder;
import com.sweet.foryou.camera.R;

/**
 * Nox 直投的图片插屏页, 由 InterstitialController 启动
 */
public class InterstitialActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes before the layout
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        InterstitialAd interstitialAd = InterstitialController.getInstance().getCurrentAd();
        NativeAd nativeAd = interstitialAd == null ? null : interstitialAd.getNativeSource();
        // A null ad, a missing native source or an empty URL list ends here with error 2002, and
        // the layout is never inflated.
        if (nativeAd == null || nativeAd.getImageUrls() == null || nativeAd.getImageUrls().isEmpty()) {
            InterstitialController.getInstance().onError(2002, AiadMessage.getMsg(this, 2002));
            finish();
            return;
        }
        setContentView(R.layout.nox_activity_interstitial);
        ImageView imageView = findViewById(R.id.nox_interstitial_image);
        // Only the first URL is loaded; any further image URLs are ignored.
        ImageRequestBuilder.with(this).load(nativeAd.getImageUrls().get(0)).into(imageView);
        ((TextView) findViewById(R.id.nox_interstitial_title)).setText(nativeAd.getTitle());
        imageView.setOnClickListener(this);
        findViewById(R.id.nox_interstitial_title).setOnClickListener(this);
        findViewById(R.id.nox_interstitial_close).setOnClickListener(this);
        InterstitialController.getInstance().onImpression();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nox_interstitial_close) {
            finish();
            // onClose clears the controller's current ad, so the activity must not ask the
            // controller for it afterwards.
            InterstitialController.getInstance().onClose();
        } else {
            InterstitialController.getInstance().onClick(this);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        InterstitialController.getInstance().onClose();
    }
}
