/*
 * Shows an AdMob app open ad when the app process returns to the foreground, and preloads the next
 * one. A single instance, created by getInstance and started by init, observes activity callbacks
 * and the process lifecycle. The activity callbacks keep currentActivity pointing at the latest
 * started or resumed activity. The process ON_START event calls showAdIfAvailable, which runs a
 * chain of gates (enable flag, showEnable, activity scope, freshness) before showing the ad over
 * an optional full-screen cover. Dismissal or failure clears the ad, removes the cover and calls
 * fetchAd again; isLoadingAd and isShowingAd prevent overlapping loads or shows.
 */
package com.renrafen.exercises.ads.adapters.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.renrafen.exercises.AppOpenAds;
import com.renrafen.exercises.export.listener.AppOpenAdCallback;
import com.renrafen.exercises.export.listener.AppOpenAdShowEnable;

/**
 * AdMob 开屏广告: 进程回到前台(ON_START)时在当前页面上展示, 关闭后重新加载
 */
public class AppOpenAdsHelper implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String TAG = "AppOpenAdsHelper";
    // AdMob 开屏广告加载后 4 小时内有效
    private static final long AD_EXPIRE_TIME = 4 * 3600 * 1000L;
    /**
     * volatile so the double-checked locking in getInstance never publishes a reference before the
     * constructor has finished.
     */
    private static volatile AppOpenAdsHelper instance;

    private Application application;
    private String placementId;
    private AppOpenAd appOpenAd;
    /**
     * Wall-clock time of the last successful load; isAdAvailable compares it with AD_EXPIRE_TIME.
     */
    private long loadTime;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    private Activity currentActivity;
    private boolean logable = false;
    private boolean enable = true;
    private AppOpenAdShowEnable showEnable;
    private AppOpenAdCallback callback;
    private AppOpenAds.AppOpenAdsSettings settings;
    private View coverView;

    public static AppOpenAdsHelper getInstance() {
        if (instance == null) {
            synchronized (AppOpenAdsHelper.class) {
                if (instance == null) {
                    instance = new AppOpenAdsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Observers are registered only on the first call, while application is still null, so
     * repeated calls add no duplicate callbacks. Each call still replaces the placement id, turns
     * showing back on and starts a load.
     */
    public void init(Application application, String placementId) {
        if (this.application == null) {
            application.registerActivityLifecycleCallbacks(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }
        this.application = application;
        this.placementId = placementId;
        this.enable = true;
        fetchAd();
    }

    public void setLogable(boolean logable) {
        this.logable = logable;
    }

    public void setAppOpenAdsCallback(AppOpenAdCallback callback) {
        this.callback = callback;
    }

    public void setAppOpenAdsEnable(boolean enable) {
        this.enable = enable;
    }

    public void setAppOpenAdsEnable(AppOpenAdShowEnable showEnable) {
        this.showEnable = showEnable;
    }

    public void setAppOpenAdsSettings(AppOpenAds.AppOpenAdsSettings settings) {
        this.settings = settings;
    }

    /**
     * 关闭开屏广告, 之后不再展示
     */
    public void closeAppOpenAds() {
        // Showing stays off until setAppOpenAdsEnable(true) or another init call sets enable back
        // to true.
        enable = false;
        appOpenAd = null;
        removeCover();
    }

    public boolean isShowingAd() {
        return isShowingAd;
    }

    private void log(String msg) {
        if (logable) {
            Log.d(TAG, msg);
        }
    }

    private boolean isAdAvailable() {
        // Example: an ad loaded 3 h ago passes. One loaded 4 h (14,400,000 ms) or more ago fails
        // and will be replaced by the next fetchAd. A null ad never passes, whatever loadTime
        // holds.
        return appOpenAd != null && System.currentTimeMillis() - loadTime < AD_EXPIRE_TIME;
    }

    private void fetchAd() {
        // Skips the request when init has not run, the placement id is empty, a load is already in
        // flight, or a still-fresh ad is held.
        if (application == null || TextUtils.isEmpty(placementId) || isLoadingAd || isAdAvailable()) {
            return;
        }
        isLoadingAd = true;
        log("fetchAd " + placementId);
        AppOpenAd.load(application, placementId, new AdRequest.Builder().d(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // isLoadingAd is cleared on success and on failure, so the next fetchAd
                        // call can start a new request.
                        isLoadingAd = false;
                        appOpenAd = ad;
                        loadTime = System.currentTimeMillis();
                        log("onAppOpenAdLoaded");
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        isLoadingAd = false;
                        log("onAppOpenAdFailedToLoad " + loadAdError.a() + " " + loadAdError.c());
                    }
                });
    }

    /**
     * Three filters run in order. A non-empty allow list must contain the activity's exact class;
     * classes are compared with ==, so subclasses do not match. Any matching forbidden class
     * rejects the activity. A non-empty package scope must then be a prefix of the full class
     * name, e.g. "com.app" accepts "com.app.home.MainActivity". With no settings every activity
     * passes.
     */
    private boolean isInScope(Activity activity) {
        if (settings == null) {
            return true;
        }
        Class[] allowScope = settings.getActivityAllowScope();
        if (allowScope != null && allowScope.length > 0) {
            boolean allowed = false;
            for (Class clazz : allowScope) {
                if (clazz == activity.getClass()) {
                    allowed = true;
                    break;
                }
            }
            if (!allowed) {
                return false;
            }
        }
        Class[] forbiddenScope = settings.getActivityForbiddenScope();
        if (forbiddenScope != null) {
            for (Class clazz : forbiddenScope) {
                if (clazz == activity.getClass()) {
                    return false;
                }
            }
        }
        String packageScope = settings.getActivityPackageNameScope();
        return TextUtils.isEmpty(packageScope) || activity.getClass().getName().startsWith(packageScope);
    }

    private void showAdIfAvailable() {
        final Activity activity = currentActivity;
        // isShowingAd blocks a second show while one is on screen. The activity is read once into
        // a local so a lifecycle callback cannot swap it mid-method.
        if (isShowingAd || activity == null || !enable) {
            return;
        }
        if (showEnable != null && !showEnable.canShow()) {
            return;
        }
        if (!isInScope(activity)) {
            return;
        }
        // A missing or stale ad is reported as onAdShowError(-1, ...) and a load starts, so a
        // later return to the foreground can show it.
        if (!isAdAvailable()) {
            log("showAdIfAvailable: ad not ready");
            if (callback != null) {
                callback.onAdShowError(-1, "ad not ready");
            }
            fetchAd();
            return;
        }
        // Set before show() so any ON_START that arrives while the ad is up returns early.
        isShowingAd = true;
        showCover(activity);
        appOpenAd.show(activity, new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Dismissal and failure both drop the used ad, reset the flag, remove the cover
                // and load a replacement; a shown ad is never reused.
                appOpenAd = null;
                isShowingAd = false;
                removeCover();
                if (callback != null) {
                    callback.onAdClosed();
                }
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                removeCover();
                if (callback != null) {
                    callback.onAdShowError(adError.a(), adError.c());
                }
                fetchAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (callback != null) {
                    callback.onAdImpression();
                }
            }
        });
    }

    /**
     * 广告展示期间盖住当前页面的背景(设置了背景色或背景图时), autoCloseTime 后自动移除
     */
    private void showCover(Activity activity) {
        // No cover is added without settings, or when both background colour and drawable are 0.
        // When both are set, the drawable wins.
        if (settings == null || (settings.getBackgroundColor() == 0 && settings.getBackgroundDrawable() == 0)) {
            return;
        }
        FrameLayout cover = new FrameLayout(activity);
        if (settings.getBackgroundDrawable() != 0) {
            cover.setBackgroundResource(settings.getBackgroundDrawable());
        } else {
            cover.setBackgroundColor(settings.getBackgroundColor());
        }
        // Clickable so touches on the cover are consumed rather than reaching the activity
        // underneath.
        cover.setClickable(true);
        // With a positive autoCloseTime, a countdown view sized 48 through dip2px on each side is
        // pinned top-end. When it finishes the cover is removed, whether or not the ad is still
        // showing.
        if (settings.getAutoCloseTime() > 0) {
            TimeCountdownView countdownView = new TimeCountdownView(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) TimeCountdownView.dip2px(activity, 48), (int) TimeCountdownView.dip2px(activity, 48));
            params.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
            cover.addView(countdownView, params);
            countdownView.setOnCountdownFinishListener(new CountdownFinish() {
                @Override
                public void onFinish() {
                    removeCover();
                }
            });
            countdownView.startCountDown(settings.getAutoCloseTime());
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(cover, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Kept so removeCover can detach it from the decor view later.
        coverView = cover;
    }

    private void removeCover() {
        // The parent check lets removeCover run when no cover was added or it is already detached;
        // coverView is cleared either way.
        if (coverView != null && coverView.getParent() instanceof ViewGroup) {
            ((ViewGroup) coverView.getParent()).removeView(coverView);
        }
        coverView = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is the tracked one, so the helper
        // does not hold on to a destroyed activity.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
