/*
 * Binds MainProcessHelper to a recording :ads service reached through a forwarding Binder, so
 * every call is marshalled as a real cross-process call would be. The tests check four things: the
 * callback handed over on bind, the state that callback reports from AdConfig and billing, how
 * each helper method maps to a service method, and that a restart broadcast binds again.
 * bindAdsProcess resets the helper's link fields before each bind, and the singletons used by
 * billing and config are cleared afterwards.
 */
package com.belbenia.old.white.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.belbenia.old.white.happy.common.ad.IAdsProcessController;
import com.belbenia.old.white.happy.common.ad.MainProcess;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.ad.service.AdsProcessService;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;
import com.belbenia.old.white.happy.module.utils.AdConfig;
import com.liulishuo.okdownload.OkDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainProcessHelperTest {

    /** The :ads side of the link as the main process sees it: every call arrives through Binder transactions. */
    static class AdsSide extends IAdsProcessController.Stub {
        /**
         * Holds one MainProcess for each registerCallback call, so its size counts the binds that
         * completed.
         */
        final List<MainProcess> callbacks = new ArrayList<>();
        /**
         * Each call is recorded as its method name followed by its arguments separated by spaces,
         * such as "loadAd scene1 0 55", so tests can match plain strings.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void registerCallback(MainProcess cb) { callbacks.add(cb); }
        @Override public void onAdsStarted() { calls.add("onAdsStarted"); }
        @Override public void refreshAds() { calls.add("refreshAds"); }
        @Override public void setProcessState(int state) { calls.add("setProcessState " + state); }
        @Override public void releaseAds() { calls.add("releaseAds"); }
        @Override public void loadAd(String k, int t, int w) { calls.add("loadAd " + k + " " + t + " " + w); }
        @Override public void startAdLoad(String k, int t, int w) { calls.add("startAdLoad " + k + " " + t + " " + w); }
        @Override public void stopAdTask(String k, int t, int w) { calls.add("stopAdTask " + k + " " + t + " " + w); }
        @Override public void destroyAds() { calls.add("destroyAds"); }
    }

    /** A binder from another process: no local interface, so the main process talks through the Proxy. */
    static class Remote extends Binder {
        final Binder target;
        Remote(Binder target) { this.target = target; }
        /**
         * Each transaction is forwarded unchanged to the Stub. A plain Binder has no attached
         * interface, so the helper's asInterface builds a Proxy, and the arguments pass through
         * Parcels.
         */
        @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return target.transact(code, data, reply, flags);
        }
    }

    private final AdsSide ads = new AdsSide();
    private Application app;

    @Before
    public void bindAdsProcess() {
        app = RuntimeEnvironment.getApplication();
        // the helper is a process singleton: forget the link of the previous test's process
        MainProcessHelper helper = MainProcessHelper.getInstance();
        ReflectionHelpers.setField(helper, "isConnected", false);
        ReflectionHelpers.setField(helper, "isBinding", false);
        ReflectionHelpers.setField(helper, "remoteService", null);
        // as on a device, unbinding does not report a disconnection
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // The shadow answers a bindService call for AdsProcessService with the forwarding binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AdsProcessService.class), new Remote(ads));
        MainProcessHelper.getInstance().initBinding(app, false);
        // The connection callback is posted to the main looper, so idling it completes the bind
        // before any test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetProcessSingletons() {
        // Empties the shared purchase list so the next test does not start with a subscription.
        BillingClient.setOwnedPurchases(Collections.<Purchase>emptyList());
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AdConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(BillingManager.class, "instance", null);
    }

    @Test
    public void bindsAdsServiceHandsItTheCallbackAndRoutesCalls() throws Exception {
        assertEquals(1, ads.callbacks.size());
        assertTrue(ads.calls.contains("onAdsStarted"));
        MainProcess main = ads.callbacks.get(0);
        assertFalse(main.hasPaid());
        // isVideoReady mirrors AdConfig's result-banner flag, and isAdLoaded mirrors its
        // open-screen flag.
        assertEquals(AdConfig.getInstance().isResultBannerEnabled(), main.isVideoReady());
        assertEquals(AdConfig.getInstance().isOpenScreenAds(), main.isAdLoaded());

        // reportAdClose arrives as loadAd, reportAdShow as stopAdTask and notifyAdWithId as
        // setProcessState, each with its arguments unchanged.
        MainProcessHelper.getInstance().reportAdClose("scene1", 0, 55);
        MainProcessHelper.getInstance().reportAdShow("scene1", 2, 0);
        MainProcessHelper.getInstance().notifyAdWithId(3);
        assertTrue(ads.calls.contains("loadAd scene1 0 55"));
        assertTrue(ads.calls.contains("stopAdTask scene1 2 0"));
        assertTrue(ads.calls.contains("setProcessState 3"));
    }

    @Test
    public void restartBroadcastRebindsTheAdsProcess() {
        // This action makes the helper bind again, so a second callback is registered.
        app.sendBroadcast(new Intent("com.need.restart.connect.adprocess"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ads.callbacks.size());
    }

    @Test
    public void subscriberIsReportedPaidToTheAdsProcess() throws Exception {
        // Provides one owned purchase, with purchaseState 0, for the product id shown.
        BillingClient.setOwnedPurchases(Collections.singletonList(new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"bloom_1_month_2010\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", "sig")));
        // Reconnecting billing reads the owned purchases, and after the looper idles, the callback
        // the ads side already holds reports paid.
        BillingManager.getInstance(app).retryConnect();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ads.callbacks.get(0).hasPaid());
    }
}
