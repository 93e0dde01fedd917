/*
 * Keeps the main process bound to the ad process service and forwards ad events to it. initBinding
 * stores the caller's class name in pageName and binds AdsProcessService. When the connection
 * arrives, the remote controller is kept in remoteService, the callback stub is registered with
 * it, onAdsStarted is called and a death recipient is linked. The callback answers the ad
 * process's queries from AdConfig and BillingManager and turns its notifications into EventBus
 * events. The notify and report methods send a call only while connected; otherwise they drop it
 * and ask rebindIfNeeded for a throttled rebind, which binder death also triggers.
 */
package com.belbenia.old.white.happy.common.ad;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.butterflies.shopping.util.AppContext;
import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.ad.service.AdsProcessService;
import com.belbenia.old.white.happy.common.bean.event.DownloadAdRefreshEvent;
import com.belbenia.old.white.happy.common.bean.event.PhotoResultEvent;
import com.belbenia.old.white.happy.common.bean.event.RewardCheckShowAdBean;
import com.belbenia.old.white.happy.common.bean.event.RewardCheckShowUIBean;
import com.belbenia.old.white.happy.common.bean.event.RewardVideoBean;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;
import com.belbenia.old.white.happy.module.utils.AdConfig;

import org.greenrobot.eventbus.EventBus;

public class MainProcessHelper {
    /**
     * Set true in onServiceConnected. Cleared on disconnect, binder death, rebind or a failed
     * bind. Connection checks also require remoteService to be non-null.
     */
    private boolean isConnected = false;
    /**
     * -1 means no bind has been attempted yet, so rebindIfNeeded refuses a non-forced rebind.
     */
    private long lastBindTime = -1L;
    /**
     * Counts throttled rebind attempts. rebindIfNeeded proceeds only while it is at most 10, so it
     * allows at most 11 in a row. Only initBinding with rebind false resets it to 0.
     */
    private int retryCount = 0;
    /**
     * True from a bindService call until the connection arrives, is lost or fails, so a second
     * initBinding does not bind again while one is pending.
     */
    private boolean isBinding = false;
    private IAdsProcessController remoteService;
    /**
     * Simple class name of the context passed to initBinding. onServiceConnected registers the
     * callback only when it is non-empty; disconnect and binder death clear it.
     */
    private String pageName;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Logger.log("MainProcessHelper.onServiceConnected: " + pageName);
            // Connection state is recorded before the remote calls, so it stays true even if
            // registration throws.
            isConnected = true;
            remoteService = IAdsProcessController.Stub.asInterface(service);
            try {
                // onServiceDisconnected clears pageName, and Android can deliver
                // onServiceConnected again on the same binding once the service restarts. In that
                // case nothing is registered and only an analytics event is logged.
                if (!TextUtils.isEmpty(pageName)) {
                    remoteService.registerCallback(callback);
                    remoteService.onAdsStarted();
                } else {
                    AnalyticsLogger.getInstance().logEvent("mainSystemError");
                }

                // linkToDeath runs in the same try after registration, so deathRecipient is
                // notified if the ad process dies. A RemoteException from the calls above skips
                // this step.
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
            }
            // Cleared on every path, so a later initBinding can bind again.
            isBinding = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Logger.log("MainProcessHelper.onServiceDisconnected: " + pageName);
            isConnected = false;
            remoteService = null;
            pageName = null;
            isBinding = false;
        }
    };

    /**
     * Stub handed to the ad process through registerCallback. When the ad process calls through
     * its proxy, these methods run in the main process. They either answer from local
     * configuration and billing state or post an EventBus event for subscribers to handle.
     */
    public MainProcess callback = new MainProcess.MainProcessStub() {

        @Override
        public boolean isVideoReady() {
            return AdConfig.getInstance().isResultBannerEnabled();
        }

        @Override
        public void postHasAdResult(boolean hasAd) {
            Logger.log("checkHasAdforShowAdResult hasAd = " + hasAd);
            // The result is not returned to the ad process; it reaches the UI only through this
            // event.
            EventBus.getDefault().post(new RewardCheckShowAdBean(hasAd));
        }

        @Override
        public boolean canShowAd() {
            return AdConfig.getInstance().shouldShowInterstitial();
        }

        @Override
        public boolean isAdLoaded() {
            return AdConfig.getInstance().isOpenScreenAds();
        }

        @Override
        public void shareToApp(String packageName) {
            Logger.log("mainProcess shareToApp packageName = " + packageName);
        }

        @Override
        public void refreshDownloadAd(String appPackageName) {
            EventBus.getDefault().post(new DownloadAdRefreshEvent(appPackageName));
        }

        @Override
        public boolean hasPaid() {
            return BillingManager.getInstance(MainApplication.getInstance()).isBillingAvailable();
        }

        @Override
        public void postUiAdResult(boolean hasAd, int timeCount) {
            Logger.log("checkHasAdforUIResult hasAd = " + hasAd);
            // Both the flag and timeCount are forwarded unchanged in the event.
            EventBus.getDefault().post(new RewardCheckShowUIBean(hasAd, timeCount));
        }

        @Override
        public void onRewardedVideoRewarded(String baseAdProvider) {
            // 激励视频播放完成
            EventBus.getDefault().post(new RewardVideoBean());
        }

        @Override
        public void postPhotoResult(int adsReportRes, boolean type) {
            EventBus.getDefault().post(new PhotoResultEvent(adsReportRes, type));
        }

        @Override
        public boolean isInterstitialReady() {
            return AdConfig.getInstance().isStickerBannerEnabled();
        }
    };

    private MainProcessHelper() {
    }

    private static class InstanceHolder {
        /**
         * The JVM initialises InstanceHolder once, on the first getInstance call, so only one
         * helper is ever created.
         */
        private static final MainProcessHelper instance = new MainProcessHelper();
    }

    public static MainProcessHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Runs when the ad process's binder dies. It unbinds, ignoring errors if the binding is
     * already gone, then unlinks itself and clears the remote state and pageName. Only while the
     * app is in the foreground does it ask for a forced rebind, which still obeys the ten-second
     * spacing and the retry limit.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger.log("MainProcessHelper.binderDied: " + pageName);
            isConnected = false;
            isBinding = false;
            try {
                MainApplication.getInstance().unbindService(connection);
            } catch (Exception e) {
            }
            // If remoteService is already null, nothing is unlinked and no rebind is requested.
            if (remoteService == null) {
                return;
            }
            try {
                remoteService.asBinder().unlinkToDeath(this, 0);
            } catch (Exception e) {
            }
            remoteService = null;
            pageName = null;
            if (MainApplication.isAppForeground()) {
                Application context = AppContext.getApplication();
                if (context != null) {
                    rebindIfNeeded(true, context);
                }
            }
        }
    };

    /**
     * Drops any current connection and binds afresh with rebind false, which also resets
     * retryCount. The catch branch repeats the same reset and bind, so an exception from
     * unbindService does not prevent the new bind. isBinding is left as is, so a bind already
     * pending makes initBinding skip bindService.
     */
    public void rebind() {
        try {
            if (isConnected) {
                MainApplication.getInstance().unbindService(connection);
            }
            isConnected = false;
            remoteService = null;
            initBinding(MainApplication.getInstance(), false);
        } catch (Exception e) {
            isConnected = false;
            remoteService = null;
            initBinding(MainApplication.getInstance(), false);
        }
    }

    /**
     * 检测远程服务并 重新绑定
     */
    public void rebindIfNeeded(boolean force, Context context) {


        // Binds again only when all of these hold: not already connected, a non-null context,
        // retryCount at most 10, and more than 10000 ms since lastBindTime. A non-forced call also
        // needs an earlier bind attempt. Example: with the last bind at 100000 ms, a call at
        // 105000 sees a gap of 5000 and is skipped, while a call at 111000 sees 11000, binds and
        // raises retryCount by one.
        boolean alreadyBound = remoteService != null && isConnected;
        if (context != null && !alreadyBound) {
            if (retryCount <= 10) {
                // Math.abs still yields a usable gap if the wall clock has moved backwards.
                if (Math.abs(System.currentTimeMillis() - lastBindTime) > 1000 * 10) {
                    if (force || lastBindTime != -1) {
                        lastBindTime = System.currentTimeMillis();
                        retryCount++;
                        initBinding(context, true);
                    }
                }
            }
        }
    }

    /**
     * When already connected, this re-registers the callback and calls onAdsStarted again without
     * binding; otherwise it starts one bind. rebind false marks a fresh start and resets
     * retryCount. rebindIfNeeded passes true, so its count keeps growing.
     */
    public void initBinding(Context pageFrom, boolean rebind) {
        if (!rebind) {
            retryCount = 0;
        }
        // Set before bindService so onServiceConnected finds it non-empty. Passing the application
        // gives the application's class name.
        pageName = pageFrom.getClass().getSimpleName();
        Logger.log("MainProcessHelper.init: isServiceConnted:" + isConnected + "   pageFrom:" + pageName + " isBinding = " + isBinding);
        if (isConnected && remoteService != null) {
            isBinding = false;
            try {
                remoteService.registerCallback(callback);
                remoteService.onAdsStarted();
            } catch (RemoteException e) {
            }
            return;
        }

        try {
            if (!isBinding) {
                isBinding = true;
                Logger.log("MainProcessHelper.init: 主进程 bind 广告进程，正在进行中=============================");
                // Binding through the application context ties the connection to the application
                // rather than to the calling component.
                final Context applicationContext = pageFrom.getApplicationContext();
                final Intent intent = new Intent(applicationContext, AdsProcessService.class);
                applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                // Updated only after bindService returns without throwing; rebindIfNeeded also
                // sets it just before calling here.
                lastBindTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            // On failure both flags are cleared so a later call may try again.
            isBinding = false;
            isConnected = false;
        }

    }

    /**
     * Like the other notify and report methods, this sends one call to the ad process only when
     * ensureConnected reports a live connection. Otherwise the call is dropped, not queued, and a
     * throttled rebind may start. A RemoteException is ignored. Here the id is forwarded to the
     * remote setProcessState.
     */
    public void notifyAdWithId(int infoflowAdWithId) {
        if (ensureConnected()) {
            try {
                remoteService.setProcessState(infoflowAdWithId);
            } catch (RemoteException e) {

            }
        }

    }

    public void notifyAdClosed() {
        if (ensureConnected()) {
            try {
                // Forwards to the remote refreshAds.
                remoteService.refreshAds();
            } catch (RemoteException e) {

            }
        }

    }

    /**
     * 检测与广告进程的连接，未连接时可尝试重新绑定
     */
    public boolean checkConnected(boolean rebindIfNeeded) {
        // Returns the state before any rebind. Binding is asynchronous, so a call that triggers
        // rebindIfNeeded still returns false, and the new connection shows up only in a later
        // check. The rebind requested is non-forced, so it does nothing before the first bind
        // attempt.
        boolean isRemoteProcessConnected = remoteService != null && isConnected;
        if (!isRemoteProcessConnected && rebindIfNeeded) {
            Logger.log("主进程与广告进程没有连接上");
            final Application context = AppContext.getApplication();
            if (context != null) {
                rebindIfNeeded(false, context);
            }
        }
        Logger.log("check isConnected = " + isRemoteProcessConnected);
        return isRemoteProcessConnected;
    }

    /**
     * 确保广告服务正常
     */
    private boolean ensureConnected() {
        // Always asks for a rebind when disconnected, subject to the throttling in rebindIfNeeded.
        return checkConnected(true);
    }

    public void notifyAdReady() {
        if (ensureConnected()) {
            try {
                // Forwards to the remote destroyAds.
                remoteService.destroyAds();
            } catch (RemoteException e) {

            }
        }
    }

    public void reportAdClick(String adsId, int adsSdkType, int outScene) {

        if (ensureConnected()) {
            try {
                // Passes the three values, in the same order, to the remote startAdLoad.
                remoteService.startAdLoad(adsId, adsSdkType, outScene);
            } catch (RemoteException e) {

            }
        }
    }

    public void reportAdShow(String adsId, int adsSdkType, int outScene) {
        if (ensureConnected()) {
            try {
                // Passes the three values, in the same order, to the remote stopAdTask.
                remoteService.stopAdTask(adsId, adsSdkType, outScene);
            } catch (RemoteException e) {

            }
        }
    }

    public void reportAdClose(String adErrorMsg, int errorCode, int errorType) {
        if (ensureConnected()) {
            try {
                // Passes the message and both codes, in the same order, to the remote loadAd.
                remoteService.loadAd(adErrorMsg, errorCode, errorType);
            } catch (RemoteException e) {

            }
        }
    }
}
