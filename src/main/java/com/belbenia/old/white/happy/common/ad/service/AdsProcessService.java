/*
 * Bound service in the ads process. Its binder takes calls from the main process and hands them to
 * AdManager, the ad SDK, EventBus or the transparent activity. Remote calls arrive on binder
 * threads, so each ad action moves to the main thread through runOnMain. registerCallback stores
 * the main process's binder, and setProcessState replies through it, so it reports nothing before
 * registration. The load, start and stop methods only repost their arguments as a DownloadAdEvent.
 */
package com.belbenia.old.white.happy.common.ad.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.belbenia.old.white.happy.common.ad.AdManager;
import com.belbenia.old.white.happy.common.ad.AdsProcessClient;
import com.belbenia.old.white.happy.common.ad.IAdsProcessController;
import com.belbenia.old.white.happy.common.ad.MainProcess;
import com.belbenia.old.white.happy.common.bean.event.DownloadAdEvent;
import com.belbenia.old.white.happy.common.utils.Logger;

import com.renrafen.exercises.Noxmobi;

import org.greenrobot.eventbus.EventBus;

/**
 * 广告进程(:ads)的服务, 主进程通过 MainProcessHelper 绑定
 */
public class AdsProcessService extends Service {

    /**
     * Main-looper handler that runOnMain uses to post work from binder threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final IAdsProcessController.Stub binder = new IAdsProcessController.Stub() {

        @Override
        public void onAdsStarted() {
            Logger.log("AdsProcessService.onAdsStarted");
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // When the ad SDK is already usable, ads are preloaded here; otherwise the
                    // transparent activity starts in order to initialise it.
                    if (Noxmobi.getInstance().isSDKAvailable()) {
                        AdManager.getInstance().preloadAds();
                    } else {
                        // SDK 在 NoxAdsInitActivity 里初始化
                        NoxAdsInitActivity.start(getApplicationContext());
                    }
                }
            });
        }

        @Override
        public void refreshAds() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().preloadAds();
                }
            });
        }

        @Override
        public void setProcessState(final int type) {
            // 检查激励视频是否可用, 通知主进程是否展示看广告解锁的UI
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Availability is read before any preload, so the main process gets the
                    // current state, and a missing ad only triggers a refill for later calls.
                    boolean hasAd = AdManager.getInstance().hasRewardedVideo();
                    if (!hasAd) {
                        AdManager.getInstance().preloadAds();
                    }
                    // With no registered main-process binder the result is dropped, and a
                    // RemoteException, such as from a dead peer, is ignored.
                    MainProcess mainProcess = AdsProcessClient.getInstance().getRemoteService();
                    try {
                        if (mainProcess != null) {
                            mainProcess.postUiAdResult(hasAd, type);
                        }
                    } catch (RemoteException e) {
                    }
                }
            });
        }

        @Override
        public void releaseAds() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().releaseAds();
                }
            });
        }

        @Override
        public void registerCallback(MainProcess remoteService) {
            // Runs on the binder thread without runOnMain; setProcessState later uses the stored
            // reference.
            AdsProcessClient.getInstance().setRemoteService(remoteService);
        }

        @Override
        public void loadAd(String adKey, int posType, int weight) {
            postDownloadEvent(adKey, posType, weight);
        }

        @Override
        public void startAdLoad(String adKey, int posType, int weight) {
            postDownloadEvent(adKey, posType, weight);
        }

        @Override
        public void stopAdTask(String adKey, int posType, int weight) {
            postDownloadEvent(adKey, posType, weight);
        }

        @Override
        public void destroyAds() {
            // 主进程回到前台: 广告进程起一个透明页, 开屏广告展示在它上面
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Starts the page with ad 0, so it initialises the SDK if needed and closes on
                    // resume unless an app-open ad is showing.
                    NoxAdsInitActivity.start(getApplicationContext());
                }
            });
        }
    };

    // 主进程的素材下载进度, 转给广告进程里的下载广告页
    private void postDownloadEvent(String uuid, int type, int progress) {
        // Arguments are forwarded in order, so adKey, posType and weight arrive in the event as
        // uuid, type and progress. The post happens on the calling thread, and subscribers choose
        // their own delivery thread.
        EventBus.getDefault().post(new DownloadAdEvent(uuid, type, progress));
    }

    private void runOnMain(Runnable runnable) {
        // Runs the work inline when already on the main thread; otherwise it queues the work on
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder instance.
        return binder;
    }
}
