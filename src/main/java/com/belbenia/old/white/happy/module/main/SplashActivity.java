/*
 * Launch screen that routes app starts to the next screen. onCreate first handles camera capture
 * intents and launches from a home card extra, then loads the layout, runs DataInitializer and, on
 * a pool thread, refreshes banner cards from cached JSON before sending message 0 to the
 * DelayedTaskHelper, delayed so the splash stays about one second. handleMessage repeats the
 * capture and home card checks and otherwise opens MainActivity through goToNextScreen. Billing
 * registration and watermark sticker copying start from onCreate alongside that work.
 */
package com.belbenia.old.white.happy.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.butterflies.shopping.util.ToastUtils;
import com.google.gson.Gson;
import com.belbenia.old.white.happy.common.bean.bannerBean.HomeBannerData;
import com.belbenia.old.white.happy.common.bean.bannerBean.HomeCardConfig;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.common.utils.DelayedTaskHelper;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.belbenia.old.white.happy.module.guide.GuideActivity;
import com.belbenia.old.white.happy.module.home.HomeBannerManager;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;
import com.belbenia.old.white.happy.module.utils.PermissionUtils;
import com.belbenia.old.white.happy.module.utils.WatermarkStickerManager;
import com.sweet.foryou.camera.R;
import com.sweetcamera.foryou.support.CameraResultHelper;

public class SplashActivity extends Activity implements DelayedTaskHelper.HandlerCallback {
  /**
   * Created with this activity as its HandlerCallback, whose handleMessage does the routing once
   * the splash delay is over.
   */
  private DelayedTaskHelper handler = new DelayedTaskHelper(this);
  /**
   * Set just before the layout is loaded, so the elapsed time measured in the pool task includes
   * inflation, binding and DataInitializer.
   */
  long startTimeMillis;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CameraResultHelper.init();
    // From API 28 the window is kept out of display cutout areas.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
      getWindow().setAttributes(lp);
    }

    // Below API 23 capture intents are not forwarded here; the background task checks camera
    // availability instead.
    boolean lowVersion = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    if (!lowVersion && launchCaptureIfRequested()) {
      finish();
      return;
    }

    // handleHomeCardIntent runs first and, for a home card, starts MainActivity itself. Otherwise
    // a launch flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT only brought an existing task forward, so
    // the splash closes.
    if (!handleHomeCardIntent(getIntent().getExtras()) && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
      return;
    }
    startTimeMillis = System.currentTimeMillis();

    setContentView(R.layout.activity_splash);
    ButterKnife.bind(this);

    new DataInitializer(getApplicationContext()).initialize();
    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        long elapsedTime = System.currentTimeMillis() - startTimeMillis;
        Logger.verbose("elapsedTime = "+elapsedTime);
        // Keeps the splash up for about one second in total: 300 ms already spent gives a 700 ms
        // delay, while 1200 ms gives the 10 ms floor.
        long delayTime = Math.max(1000L - elapsedTime, 10L);
        String bannerJsonStr = PrefsManager.getInstance().getString("bannerJson", "");
        // Any exception from parsing the cached JSON is caught and ignored, leaving the banner
        // cards unchanged.
        if (!TextUtils.isEmpty(bannerJsonStr)) {
          try {
            HomeBannerData homeBannerData = new Gson().fromJson(bannerJsonStr,HomeBannerData.class);
            if (homeBannerData!=null){
              if (homeBannerData.items!=null&&homeBannerData.items.size()>0){
                HomeBannerManager.refreshBannerCards(homeBannerData.items);
              }
            }
          } catch (Exception e) {
          }
        }

        // Before API 23, an unavailable camera shows the prompt_low_version_without_permission
        // toast and the splash finishes without moving on.
        if (lowVersion && !PermissionUtils.isCameraAvailable()) {
          ToastUtils.show(getResources().getString(R.string.prompt_low_version_without_permission));
          finish();
        } else if (!TextUtils.isEmpty(getIntent().getAction())&&getIntent().getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
          handler.sendEmptyMessage(0);
        }else{
          handler.sendEmptyMessageDelayed(0, delayTime);
        }
      }
    });


    
    BillingManager.getInstance(this).register(SplashActivity.class,null);
    WatermarkStickerManager.getInstance().copyWatermarkSticker();
  }

  /**
   * The finishing check makes repeat calls harmless: the first call ends in finish(), so any later
   * call returns at once.
   */
  private synchronized void goToNextScreen() {
    if (isFinishing() || isDestroyed()) {
      return;
    }
    PrefsManager.getInstance().putBoolean("key_show_guide_page", true);
    Intent intent;
    // the guide page is never shown
    if (false) {
      intent = new Intent(this, GuideActivity.class);
    } else {
      intent = new Intent(this, MainActivity.class);
      intent.putExtra("fromSplashActivity",true);
    }
    startActivity(intent);
    overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    finish();
  }

  /**
   * Returns fallback for a null or non-numeric string; "16" gives 16, while "abc" or null gives
   * fallback.
   */
  private static int parseIntOr(String value, int fallback) {
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  /**
   * Treats the launch as a home card when the extras hold a clickAction string. The string extras
   * are copied into a HomeCardConfig, which keeps its default for any number that does not parse,
   * and sent to MainActivity. This activity then finishes and the push is logged. Returns false
   * with no side effects otherwise.
   */
  private boolean handleHomeCardIntent(Bundle bundle){
    boolean isHomeCard = (bundle != null &&  bundle.getString("clickAction") != null);
    if (isHomeCard){
      Intent intent = new Intent(SplashActivity.this, MainActivity.class);
      HomeCardConfig homeCardConfig = new HomeCardConfig();
      homeCardConfig.clickAction = getIntent().getStringExtra("clickAction");
      homeCardConfig.cameraCategory = parseIntOr(getIntent().getStringExtra("cameraCategory"), homeCardConfig.cameraCategory);
      homeCardConfig.cameraEffectId = getIntent().getStringExtra("cameraEffectId");
      homeCardConfig.cameraRatio = parseIntOr(getIntent().getStringExtra("cameraRatio"), homeCardConfig.cameraRatio);
      homeCardConfig.cameraType = parseIntOr(getIntent().getStringExtra("cameraType"), homeCardConfig.cameraType);
      Logger.verbose("homeCardConfig = "+homeCardConfig);
      intent.putExtra("homeCardConfig", homeCardConfig);
      intent.putExtra("fromSplashActivity",true);
      // NEW_TASK with SINGLE_TOP lets a MainActivity already at the top receive the config instead
      // of a second copy being created.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(intent);
      finish();
      AnalyticsLogger.getInstance().logNewsPush(homeCardConfig);
      return true;
    }else{
      return false;
    }
  }

  @Override
  public void handleMessage(Message message) {
    Bundle bundle = getIntent().getExtras();
    Logger.verbose("bundle = "+bundle);
    if (launchCaptureIfRequested()){
      finish();
    }
    if (!handleHomeCardIntent(bundle)) {
      goToNextScreen();
    }
     }

  /**
   * Forwards an ACTION_IMAGE_CAPTURE intent, with its action and extras, to CaptureActivity and
   * returns true; an empty or other action returns false. A failure to start CaptureActivity is
   * caught, but true is still returned, so callers finish the splash.
   */
  public boolean launchCaptureIfRequested() {
    if (TextUtils.isEmpty(getIntent().getAction())) {
      return false;
    }
    if (getIntent().getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
      BeautyPrefs.initSettings(); // the camera's settings, as home loads them before it opens the camera
      Intent intent = new Intent(getIntent());
      intent.setClass(this, CaptureActivity.class);
      try {
        startActivity(intent);
      } catch (Exception ex) {
        //failed to jump
      }
      return true;
    }
    return false;
  }

}
