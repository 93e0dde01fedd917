/*
 * Shows a scene image, a 0–100% progress bar and a banner ad while a download runs elsewhere.
 * Progress arrives as DownloadAdEvent over EventBus and is kept only when the event's uuid equals
 * the scene id from the launch Intent. An end or error event closes the screen, as does the close
 * button. The banner shows at once if an ad is cached for its placement; otherwise it shows after
 * the ad SDK reports one. onDestroy undoes the EventBus registration, the cache wait and the
 * banner.
 */
package com.belbenia.old.white.happy.module.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belbenia.old.white.happy.common.ad.AdManager;
import com.belbenia.old.white.happy.common.bean.event.DownloadAdEvent;
import com.bumptech.glide.Glide;
import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.banner.ui.NoxBannerView;
import com.renrafen.exercises.export.listener.OnBannerShowListener;
import com.renrafen.exercises.export.listener.OnWaitListener;
import com.sweet.foryou.camera.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

/**
 * 素材下载过渡页（广告进程）：显示素材图、下载进度和一条横幅广告。
 * 进度由主进程经 AdsProcessService 以 DownloadAdEvent 转来，下载结束或失败后关闭。
 */
public class DownloadAdActivity extends Activity {
    private static final String KEY_IMAGE_URL = "key_image_url";
    private static final String KEY_SCENE_ID = "key_scene_id";

    private String sceneId;
    private ProgressBar progressBar;
    private TextView progressText;
    private NoxBannerView bannerView;

    public static void start(Activity activity, String imageUrl, String sceneId) {
        // A null or finishing caller starts nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, DownloadAdActivity.class);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        intent.putExtra(KEY_SCENE_ID, sceneId);
        activity.startActivity(intent);
        // 0, 0 turns off the window transition, so the screen appears without animation.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_ad);
        sceneId = getIntent().getStringExtra(KEY_SCENE_ID);
        String imageUrl = getIntent().getStringExtra(KEY_IMAGE_URL);

        ImageView sceneImage = findViewById(R.id.iv_download_ad_scene);
        progressBar = findViewById(R.id.pb_download_ad);
        progressText = findViewById(R.id.tv_download_ad_progress);
        bannerView = findViewById(R.id.download_ad_banner);
        findViewById(R.id.iv_download_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // No image request is made when the URL is null or empty; the view stays blank.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into(sceneImage);
        }
        setProgressValue(0);
        // The check avoids the EventBus error on registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadBanner();
    }

    private void setProgressValue(int progress) {
        // Clamped to 0–100: 130 shows 100% and -5 shows 0%; %d%% prints the value followed by a
        // percent sign.
        int value = Math.max(0, Math.min(100, progress));
        progressBar.setProgress(value);
        progressText.setText(String.format(Locale.US, "%d%%", value));
    }

    private void loadBanner() {
        if (Noxmobi.getInstance().hasAvailableAdSource(AdManager.BANNER_PLACEMENT_ID)) {
            showBanner();
        } else {
            Noxmobi.getInstance().waitAdCacheForSuccess(AdManager.BANNER_PLACEMENT_ID, new OnWaitListener() {
                @Override
                public void waitBack(String placementId) {
                    // The wait can end after the screen has closed, and then the banner is not
                    // shown.
                    if (!isFinishing() && !isDestroyed()) {
                        showBanner();
                    }
                }
            });
        }
    }

    private void showBanner() {
        bannerView.show(AdManager.BANNER_PLACEMENT_ID, new OnBannerShowListener() {
            @Override
            public void onBannerImpression() {
            }

            @Override
            public void onBannerClick() {
            }

            @Override
            public void onBannerError(int errorCode, String error) {
                // On error the banner view is hidden, so no empty slot remains.
                bannerView.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadAdEvent event) {
        // TextUtils.equals treats two nulls as equal, so with no scene id only events whose uuid
        // is also null get through.
        if (event == null || !TextUtils.equals(event.uuid, sceneId)) {
            return;
        }
        // Other event types match no case and are ignored.
        switch (event.type) {
            case DownloadAdEvent.TYPE_PROGRESS:
                setProgressValue(event.progress);
                break;
            case DownloadAdEvent.TYPE_END:
                setProgressValue(100);
                finish();
                break;
            case DownloadAdEvent.TYPE_ERROR:
                // The application context outlives this activity, which finishes on the next line.
                Toast.makeText(getApplicationContext(), R.string.download_ad_fail, Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops the pending cache wait so its callback cannot reach a destroyed screen.
        Noxmobi.getInstance().removeWaitAdCacheListener(AdManager.BANNER_PLACEMENT_ID);
        if (bannerView != null) {
            bannerView.destroyAd();
        }
        super.onDestroy();
    }
}
