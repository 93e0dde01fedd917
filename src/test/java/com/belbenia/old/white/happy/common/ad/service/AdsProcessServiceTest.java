/*
 * Drives the ads-process service from the main process's side, with every call marshalled through
 * the AIDL Proxy and Stub because both binders are wrapped in Remote. Setup starts the SSP mock
 * server, hosts the ads service, lets main-process binding finish on the main looper, binds the
 * service, and registers a recording MainSide as its callback before subscribing to EventBus. Each
 * test then calls the controller and checks either the strings MainSide logs or the
 * DownloadAdEvents collected by onDownload. Process singletons are reset after every test so state
 * from one binding does not reach the next.
 */
package com.belbenia.old.white.happy.common.ad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.belbenia.old.white.happy.common.ad.AdManager;
import com.belbenia.old.white.happy.common.ad.AdsProcessClient;
import com.belbenia.old.white.happy.common.ad.IAdsProcessController;
import com.belbenia.old.white.happy.common.ad.MainProcess;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.bean.event.DownloadAdEvent;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.NoxmobiShowTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/** The :ads process's service as the main process reaches it: through Binder transactions. */
@RunWith(RobolectricTestRunner.class)
public class AdsProcessServiceTest {

    /**
     * JUnit 4 does not fix the order between this and tearDown, so neither may depend on the other
     * having run.
     */
    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }

    /** The main process's callback: records what the ads process reports. */
    static class MainSide extends MainProcess.MainProcessStub {
        /**
         * One entry per callback in arrival order, built as the method name followed by its
         * arguments; postUiAdResult(true, 2) logs "postUiAdResult true 2", and the tests compare
         * these exact strings.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void shareToApp(String packageName) { }
        @Override public void postUiAdResult(boolean hasAd, int type) { calls.add("postUiAdResult " + hasAd + " " + type); }
        @Override public void postHasAdResult(boolean hasAd) { calls.add("postHasAdResult " + hasAd); }
        @Override public void refreshDownloadAd(String uuid) { calls.add("refreshDownloadAd " + uuid); }
        @Override public void onRewardedVideoRewarded(String s) { calls.add("rewarded"); }
        @Override public void postPhotoResult(int res, boolean type) { }
        /**
         * Fixed answers: ads may show, video and interstitial are ready, nothing is paid and an ad
         * is loaded.
         */
        @Override public boolean canShowAd() { return true; }
        @Override public boolean isVideoReady() { return true; }
        @Override public boolean isInterstitialReady() { return true; }
        @Override public boolean hasPaid() { return false; }
        @Override public boolean isAdLoaded() { return true; }
    }

    /** A binder seen from another process: no local interface, so calls go through the Proxy. */
    static class Remote extends Binder {
        final Binder target;
        Remote(Binder target) { this.target = target; }
        /**
         * Hands the untouched Parcel to the real binder's transact, so the target unmarshals the
         * arguments and writes the reply as it would for a cross-process call.
         */
        @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return target.transact(code, data, reply, flags);
        }
    }

    /**
     * Filled by onDownload; with EventBus's default posting mode the subscriber runs on the
     * posting thread, so events appear before the controller call returns.
     */
    private final List<DownloadAdEvent> downloads = new ArrayList<>();
    private final MainSide main = new MainSide();
    private MockWebServer server;
    private IAdsProcessController controller;

    @Subscribe
    public void onDownload(DownloadAdEvent event) {
        downloads.add(event);
    }

    @Before
    public void bind() throws Exception {
        server = NoxmobiShowTest.startSspServer();
        // the app's own link is up, so its screens do not bind again; then this test stands in as the main process
        ProcessSingletons.hostAdsService();
        MainProcessHelper.getInstance().initBinding(RuntimeEnvironment.getApplication(), false);
        // Runs what initBinding posted to the main looper before the service is created.
        shadowOf(Looper.getMainLooper()).idle();
        IBinder binder = Robolectric.buildService(AdsProcessService.class).create().get().onBind(new Intent());
        // onBind's result must be a Binder for Remote to forward to; the cast fails otherwise.
        controller = IAdsProcessController.Stub.asInterface(new Remote((Binder) binder));
        // The callback goes the same way, so the ads process reaches MainSide only through the
        // MainProcess Proxy.
        controller.registerCallback(MainProcess.MainProcessStub.asInterface(new Remote(main)));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    @Test
    public void rewardCheckOfMainProcessIsAnsweredAndStickerUnlockSendsItsKey() throws Exception {
        // The SDK is asserted available only after the init page has been set up.
        Robolectric.buildActivity(NoxAdsInitActivity.class).setup();
        assertTrue(Noxmobi.getInstance().isSDKAvailable());
        controller.onAdsStarted();
        // Polls until a rewarded ad source has loaded from the mock SSP server, which the later
        // hasAd true reports rely on.
        NoxmobiShowTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Noxmobi.getInstance().hasAvailableAdSource(AdManager.REWARDED_PLACEMENT_ID);
            }
        });
        controller.setProcessState(2);
        // Idling lets any posted work run; only the newest logged call is checked, since earlier
        // calls may already be in the log.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("postUiAdResult true 2", main.calls.get(main.calls.size() - 1));

        // the editor's unlock of a paid sticker: the rewarded ad, then the sticker's key back to the main process
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("type", "pic_sticker");
        args.putString("stickerUid", "sticker-1");
        ActivityNavigator.setLastClickTime(0);
        ActivityNavigator.startRewardAd(editor, args);
        // The intent the editor started carries the args bundle, so the init page is built with
        // the sticker's type and uid.
        Robolectric.buildActivity(NoxAdsInitActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The last three calls must come in this order; the whole log is the failure message.
        assertEquals(main.calls.toString(), Arrays.asList("postHasAdResult true", "rewarded", "refreshDownloadAd sticker-1"),
                main.calls.subList(main.calls.size() - 3, main.calls.size()));
    }

    @Test
    public void downloadProgressOfMainProcessIsPostedInAdsProcess() throws Exception {
        // Both calls are checked right after they return, with no looper idle, so each event must
        // be posted synchronously on the ads side.
        controller.loadAd("uuid-1", DownloadAdEvent.TYPE_PROGRESS, 40);
        controller.stopAdTask("uuid-1", DownloadAdEvent.TYPE_ERROR, 0);
        assertEquals(2, downloads.size());
        assertEquals(40, downloads.get(0).progress);
        assertEquals(DownloadAdEvent.TYPE_ERROR, downloads.get(1).type);
        assertEquals("uuid-1", downloads.get(1).uuid);
        // The ads side still has the main process registered after these calls.
        assertTrue(AdsProcessClient.getInstance().isMainProcessSet());
    }

    @Test
    public void openScreenRequestStartsInitPageWhichLeavesWhenNoAdShows() throws Exception {
        // Per the next assertions, destroyAds is the call that makes the ads process start
        // NoxAdsInitActivity from the application context.
        controller.destroyAds();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoxAdsInitActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent; with no ad to show, the page finishes itself once the
        // looper idles and no reward reaches MainSide.
        NoxAdsInitActivity page = Robolectric.buildActivity(NoxAdsInitActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertFalse(main.calls.contains("rewarded"));
    }
}
