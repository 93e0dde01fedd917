/*
 * Drives the membership page end to end under Robolectric. The page first opens with no store
 * products and shows its network-error text. Products are then set on BillingClient, and a tap on
 * that text brings up the plans. Taps on a plan card and on subscribe complete a queued purchase,
 * after which the page shows its paid view. A result page opened afterwards keeps its ad view
 * invisible. setUp clears the BillingManager singleton and binds the ads service before each test,
 * and tearDown empties the store and resets the process singletons.
 */
package com.belbenia.old.white.happy.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.belbenia.old.white.happy.module.edit.EditorFlowTest;
import com.belbenia.old.white.happy.ProcessSingletons;
import com.belbenia.old.white.happy.common.ad.AdsProcessClient;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.module.other.PhotoResultActivity;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;
import com.sweet.foryou.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Membership: plans from the store (stand-in), retry after an empty store, purchase, and the paid state as the ad process sees it. */
@RunWith(RobolectricTestRunner.class)
public class MemberPayActivityTest {

    /** the main process binds the :ads process's service, as the app does on its first screen */
    public static void linkAdsProcess() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessSingletons.hostAdsService();
        MainProcessHelper helper = MainProcessHelper.getInstance();
        // Both flags are cleared so that initBinding binds again, even when an earlier test left
        // the helper marked as connected or mid-bind.
        ReflectionHelpers.setField(helper, "isConnected", false);
        ReflectionHelpers.setField(helper, "isBinding", false);
        helper.initBinding(app, false);
        // Idling the main looper delivers the service connection before the caller goes on, so
        // later steps see a bound ads process.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // this process's billing starts now, not with an earlier test's connection
        ReflectionHelpers.setStaticField(BillingManager.class, "instance", null);
        // Runs after the BillingManager singleton is cleared. linkAdsProcess is public and static,
        // so other tests can bind the ads process the same way.
        linkAdsProcess();
    }

    @After
    public void tearDown() {
        // Emptying products and owned purchases keeps one test's store from leaking into the next
        // BillingClient that is built.
        BillingClient.setStoreProducts(Collections.<SkuDetails>emptyList());
        BillingClient.setOwnedPurchases(Collections.<Purchase>emptyList());
        ProcessSingletons.reset();
    }

    /** a user's tap at the middle of the view, on the page laid out as a phone's screen, once the page's scroll has
     * settled; slower than the page's 200 ms click guard */
    private static void click(Activity activity, int id) throws InterruptedException {
        // Both the wall clock and the looper clock move 250 ms, so the 200 ms guard has passed
        // whichever clock it reads. Pending posts also run before the tap.
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
        // Laying out gives the views real bounds, so the tap at the view's centre lands inside the
        // intended view.
        EditorFlowTest.layout(activity);
        EditorFlowTest.tapCentre(activity.getWindow().getDecorView(), activity.findViewById(id));
    }

    @Test
    public void retryShowsPlansOnceSoldAndPurchaseMakesUserPaidWithoutResultAds() throws Exception {
        Activity result = Robolectric.buildActivity(Activity.class).setup().get();
        // Zeroing the last click time keeps the navigator's click throttle from dropping
        // startSubscribe after a recent call in an earlier test.
        ActivityNavigator.setLastClickTime(0);
        ActivityNavigator.startSubscribe(result, 8);
        MemberPayActivity pay = Robolectric.buildActivity(MemberPayActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No products are set yet, so loading the plans ends on the network-error text with the
        // network_error_desc string.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.member_net_error_text).getVisibility());
        assertEquals(pay.getString(R.string.network_error_desc), ((TextView) pay.findViewById(R.id.member_net_error_text)).getText().toString());

        List<SkuDetails> products = new ArrayList<>();
        for (String sku : new String[]{"bloom_1_month_2010", "bloom_6_month_2010", "bloom_12_month_2010"}) {
            // Each product is parsed from billing JSON. A price_amount_micros of 12000000 is
            // 12.00, which the page shows with the currency code as "USD 12.00".
            products.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price_amount_micros\":12000000,\"price_currency_code\":\"USD\"}"));
        }
        BillingClient.setStoreProducts(products);
        // Tapping the error text while products are set is the retry; the coordinator layout then
        // becomes visible.
        click(pay, R.id.member_net_error_text);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.coordinator_layout).getVisibility());
        assertEquals("USD 12.00", ((android.widget.TextView) pay.findViewById(R.id.middle_card_fourth_title)).getText().toString());

        click(pay, R.id.middle_card_fourth);
        // The purchase is queued after the card is chosen and before the subscribe tap, so the
        // billing flow that the tap starts returns this purchase.
        BillingClient.setNextPurchase(new Purchase("{\"orderId\":\"GPA.12\",\"productId\":\"bloom_12_month_2010\","
                + "\"purchaseToken\":\"t12\",\"acknowledged\":false}", "sig"));
        click(pay, R.id.pay_subscribe);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.vip_max_view).getVisibility());
        // After the purchase, the page shows vip_max_view and the ads-process client's isAdLoaded
        // returns true.
        assertTrue(AdsProcessClient.getInstance().isAdLoaded());

        PhotoResultActivity.start(pay, 1, "/sdcard/a.jpg", "image/*", false, null, true, false);
        PhotoResultActivity page = Robolectric.buildActivity(PhotoResultActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        // With the user paid, the result page's ad view stays INVISIBLE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.photo_result_ad_view).getVisibility());
    }
}
