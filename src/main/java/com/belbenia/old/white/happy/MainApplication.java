/*
 * Sets up the app differently in each process. attachBaseContext finds the current process name by
 * matching its pid, and onCreate uses that name to choose a path. In the main process it
 * initializes storage, SDKs, remote-config caches, regional beauty presets, first-open time and
 * the download client. It then registers callbacks that count started activities and reconnect the
 * helper when the count leaves zero. In a process whose name contains ":ads" it sets a WebView
 * data-directory suffix and registers callbacks that count resumed activities instead. Both paths
 * share the static activityCount, which isAppForeground reads; each Android process holds its own
 * statics, so the two counters never mix.
 */
package com.belbenia.old.white.happy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.butterflies.shopping.util.AppContext;
import com.google.firebase.c_2;
import com.great.great.Adjust;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;
import com.belbenia.old.white.happy.common.ad.ErrorAdRestartReceiver;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.ad.OpenScreenLifecycleObserver;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.utils.RegionUtils;
import com.belbenia.old.white.happy.module.utils.RemoteConfigHelper;
import com.sweetcamera.foryou.SweetCameraService;
import com.sweetcamera.foryou.setup.AppSetup;
import com.tencent.mmkv.MMKV;

import app.recorder.RecorderSdk;
import app.recorder.callback.InitCallback;

import okhttp3.OkHttpClient;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MainApplication extends Application {

    /**
     * Defaults to true, but onCreate overwrites it with whether this is the main process. The
     * start callback reads it before trying to reconnect.
     */
    private static volatile boolean shouldConnectOnForeground = true;
    /**
     * Set in attachBaseContext, before onCreate runs. It is null when no running process matched
     * this pid.
     */
    private String processName;
    /**
     * Assigned partway through onCreate, so getInstance and getContext return null until that
     * assignment has run.
     */
    private static MainApplication instance;
    /**
     * Written by the recorder SDK's init callback, which can arrive after onCreate returns.
     * isBloomEnabled reads false until the callback fires.
     */
    private boolean bloomEnabled;

    /**
     * 初始化远程配置默认值
     */
    private void initRemoteConfigDefaults() {
        // The flag works as a run-once marker. The first launch without it clears the beauty tags
        // and the cached banner and scene config, then sets the flag so later launches skip the
        // clearing.
        boolean isBytedanceSdk = PrefsManager.getInstance().getBoolean("isBytedanceSdk", false);
        if (!isBytedanceSdk) {
            BeautyPrefs.clearBeautyTags();
            // 清除缓存的远程配置
            PrefsManager.getInstance().remove(
                    "bannerVersion", "bannerJson",
                    "sceneVersion_pro", "sceneJson"
            );
            PrefsManager.getInstance().putBoolean("isBytedanceSdk", true);
        }
    }

    /**
     * Finds this process's name by matching android.os.Process.myPid() against the running app
     * processes. Returns null if the service or the list is unavailable or no entry matches;
     * exceptions from the system calls are swallowed.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = null;
        try {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
        }
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = null;
        try {
            processInfos = am.getRunningAppProcesses();
        } catch (Exception e) {
        }
        if (processInfos != null) {
            final int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processInfos) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so processName is ready when onCreate chooses between the main
        // path and the ad path.
        processName = getProcessName(base);
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * 获取当前运行的栈顶Activity名称
     */
    public String getTopActivityName() {
        // Asks for only the most recent task. An empty list, a missing service or a refused call
        // throws, and the catch turns that into null.
        try {
            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            @SuppressLint("MissingPermission") List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            ComponentName cn = runningTaskInfo.get(0).topActivity;
            return cn.getClassName();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Registered only in the ad process. The counter rises on resume and falls on pause, so a
     * resume seen at zero marks a return to the foreground.
     */
    private void registerAdLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activityCount.get() == 0) {
                    Logger.log("ads NoxApplication.onActivityResumed: 回到前台了：" + processName);
                    Logger.log("onActivityStarted activity = " + activity.getClass().getName());
                    // A foreground return triggered by an activity whose class name contains
                    // NoxAdsInitActivity is not reported.
                    if (!activity.getClass().getName().contains("NoxAdsInitActivity")) {
                        FileSizeUtils.onAdProcessForeground(MainApplication.getInstance());
                    }
                }
                Logger.log("registerActivityLifecycleCallbacks onActivityResumed = " + activityCount.get() + "activitName = " + activity.getClass().getSimpleName());
                // Incremented after the zero check, so the check sees the count from before this
                // activity.
                activityCount.incrementAndGet();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activityCount.decrementAndGet();
                Logger.log("onActivityPaused lifeCount.decrementAndGet() = " + activityCount.get());
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }


    /**
     * Shared by whichever callback set this process registers. A value of zero means no counted
     * activity is currently started or resumed.
     */
    public static volatile AtomicInteger activityCount = new AtomicInteger(0);

    void onMainProcessStart() {

    }

    /**
     * Registered only in the main process. Start increments and stop decrements, so a start seen
     * at zero is the app coming to the foreground. On that transition it rebinds MainProcessHelper
     * when checkConnected reports no connection.
     */
    private void registerPageLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activityCount.get() == 0) {
                    Logger.log("NoxApplication.onActivityStarted: 回到前台了：" + processName);
                    if (shouldConnectOnForeground) {
                        Logger.log("NoxApplication.onActivityStarted: 主进程回到前台尝试连接");
                        if (!MainProcessHelper.getInstance().checkConnected(true)) {
                            Logger.log("初始化，尝试连接啦啦啦");
                            MainProcessHelper.getInstance().rebindIfNeeded(true, AppContext.get());
                        }
                    }
                }
                Logger.log("registerActivityLifecycleCallbacks onActivityStarted = " + activityCount.get() + "activitName = " + activity.getClass().getSimpleName());
                activityCount.incrementAndGet();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.log("registerActivityLifecycleCallbacks onActivityResumed = " + activityCount.get() + "activitName = " + activity.getClass().getSimpleName());
                // onActivityStarted has already incremented the count by the time resume runs. So
                // 1 here means a single activity is visible: for example, 0 before start and 1 at
                // resume.
                if (activityCount.get() == 1) {
                    Logger.log("onActivityResumed 的确是1 进程文件");
                    FileSizeUtils.onMainProcessForeground(MainApplication.getInstance());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount.decrementAndGet();
                Logger.log("lifeCount.decrementAndGet() = " + activityCount.get());

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 当前进程是否在前台
     */
    public static boolean isAppForeground() {
        // The count is per process. It reflects started activities in the main process and resumed
        // ones in the ad process.
        return activityCount.get() > 0;
    }

    public boolean isBloomEnabled() {
        return bloomEnabled;
    }

    private static final class AdjustLifecycleCallbacks implements android.app.Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        AppSetup.init(this);
        SweetCameraService.init(this);
        OkDownloadProvider.context = this;

        instance = this;
        // This value decides the rest of onCreate. The main process gets full setup, a ":ads"
        // process gets only the ad pieces, and any other process gets neither.
        shouldConnectOnForeground = FileSizeUtils.isMainProcess(processName);
        if (shouldConnectOnForeground) {
            onMainProcessStart();
            MMKV.e(getFilesDir().getAbsolutePath() + "/mmkv_2");
            // The restart receiver is registered only in the main process, for the single action
            // named here.
            IntentFilter intentFilter = new IntentFilter("com.need.restart.connect.adprocess");
            registerReceiver(new ErrorAdRestartReceiver(), intentFilter);
            // The version code is the fixed string "83", not a value read from the package.
            AppConfig.versionCode = String.valueOf(83);
            // The result arrives asynchronously through onResult and is stored in bloomEnabled.
            RecorderSdk.initSdk(getInstance(), false, "Bloom", new InitCallback() {
                @Override
                public void onResult(boolean enabled) {
                    bloomEnabled = enabled;
                }
            });
            // Runs before fetchRemoteConfig, so the stale cached config is cleared before a new
            // fetch starts.
            initRemoteConfigDefaults();

            AppConfig.region = RegionUtils.getRegion(this);
            // 按地区设置默认美颜强度
            if (RegionUtils.isSpanishRegion(this)) {
                BeautyPrefs.applyStrongPreset();
            } else if (RegionUtils.isKoreaRegion(this)) {
                BeautyPrefs.applyMediumPreset();
            }

            // These values are read from preferences before the fetch below runs, defaulting to
            // false and 0 when nothing is stored.
            AppConfig.homeUseDynamicPic = PrefsManager.getInstance().getBoolean("key_remote_config_home_use_dynamic_pic", false);
            AppConfig.homeBigImageControl = PrefsManager.getInstance().getLong("homeBigImageControl", 0L);

            RemoteConfigHelper.fetchRemoteConfig(this);
            NoxCleanerDbManager.getInstance().startSceneSync();
            AppConfig.inAppReviewed = PrefsManager.getInstance().getBoolean("in_app_reviews", false);
            // First-open time is tracked only while no in-app review is recorded. It is written
            // once, when the stored value is 0, and left unchanged afterwards.
            if (!AppConfig.inAppReviewed) {
                AppConfig.firstOpenTime = PrefsManager.getInstance().getLong("key_first_open_time_1", 0L);
                if (AppConfig.firstOpenTime == 0L) {
                    AppConfig.firstOpenTime = System.currentTimeMillis();
                    PrefsManager.getInstance().putLong("key_first_open_time_1", AppConfig.firstOpenTime);
                }
            }
            // OkDownload gets an OkHttp builder whose call, connect, read and write timeouts are
            // all 100 seconds. The built instance is set as the process-wide singleton.
            DownloadOkHttp3Connection.Factory config = new DownloadOkHttp3Connection.Factory();
            OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
            okHttpClient.callTimeout(100L, TimeUnit.SECONDS);
            okHttpClient.connectTimeout(100L, TimeUnit.SECONDS);
            okHttpClient.readTimeout(100L, TimeUnit.SECONDS);
            okHttpClient.writeTimeout(100L, TimeUnit.SECONDS);
            config.setBuilder(okHttpClient);
            OkDownload.Builder downloadConfig = new OkDownload.Builder(this);
            downloadConfig.connectionFactory(config);
            OkDownload.setSingletonInstance(downloadConfig.build());
            // Registered only on this path, so in the main process activityCount counts started
            // activities.
            registerPageLifecycleCallbacks();
            // 监听开屏广告
            OpenScreenLifecycleObserver openScreenLifecycleObserver = new OpenScreenLifecycleObserver();
            // ProcessLifecycleOwner reports the whole process moving between foreground and
            // background, unlike the per-activity callbacks above.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(openScreenLifecycleObserver);
        } else if (!TextUtils.isEmpty(processName) && processName.contains(":ads")) {
            Logger.log("ad process >>>>>>>>>>");
            // From API 28, WebView cannot share a data directory across processes of one app, so
            // the ad process gets its own suffix. The call throws if a WebView was already
            // initialized in this process; that exception is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (!TextUtils.isEmpty(processName)) {
                    try {
                        WebView.setDataDirectorySuffix(processName);
                    } catch (Exception e) {

                    }
                }
            }
            // Any exception here is swallowed, so the ad process still registers its lifecycle
            // callbacks.
            try {
                c_2.m(this);
            } catch (Exception e) {

            }
            registerAdLifecycleCallbacks();
        }
    }
}
