/*
 * Wraps the Play BillingClient for subscriptions as one shared instance. If the client is not
 * connected, retryConnect connects once. If it is connected, retryConnect reloads owned
 * subscriptions synchronously and SKU details asynchronously. When the details answer, or setup
 * fails, every registered VipStateCallback gets onReady. getVipLevel and isPro read the cached
 * purchases. purchase starts the Play flow for a cached SkuDetails, and its result comes back
 * through onPurchasesUpdated to the one stored listener. verifyPurchaseWithServer acknowledges a
 * paid purchase and refreshes the cache.
 */
package com.belbenia.old.white.happy.module.pay.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Google Play 订阅管理：连接、查询商品与已购订阅、发起购买、确认订单
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    public static final String SKU_1_MONTH = "bloom_1_month_2010";
    public static final String SKU_6_MONTH = "bloom_6_month_2010";
    public static final String SKU_12_MONTH = "bloom_12_month_2010";
    public static final String SKU_12_MONTH_DIS = "bloom_12_month_dis_2010";
    /**
     * The only SKUs whose details are queried, so purchase can only find one of these.
     */
    private static final List<String> SKUS = Arrays.asList(SKU_1_MONTH, SKU_6_MONTH, SKU_12_MONTH, SKU_12_MONTH_DIS);

    private static volatile BillingManager instance;

    private final BillingClient billingClient;
    /**
     * Keyed by page class, so registering a page again replaces its callback; iteration follows
     * registration order.
     */
    private final LinkedHashMap<Class<?>, VipStateCallback> vipCallbacks = new LinkedHashMap<>();
    /**
     * Guarded by its own monitor: refreshPurchases swaps its contents and getVipLevel reads them.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Replaced as a whole rather than edited, so readers see either the old list or the new one.
     */
    private List<SkuDetails> skuDetailsList = new ArrayList<>();
    /**
     * One pending purchase at a time: a new purchase call overwrites it, and onPurchasesUpdated
     * clears it.
     */
    private PurchaseFlowListener purchaseFlowListener;
    /**
     * True while startConnection is pending, so retryConnect does not start a second connection;
     * both connection callbacks clear it.
     */
    private boolean connecting;

    public interface VipStateCallback {
        void onPending();

        void onReady();
    }

    public interface PurchaseFlowListener {
        void onPurchaseResult(boolean success, Purchase purchase);
    }

    public static BillingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to an activity.
                    instance = new BillingManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private BillingManager(Context context) {
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        retryConnect();
    }

    /**
     * 注册会员状态回调：先回调 onPending，重新查询商品后回调 onReady
     */
    public void register(Class<?> page, VipStateCallback callback) {
        if (callback != null) {
            vipCallbacks.put(page, callback);
        }
        if (callback != null) {
            callback.onPending();
        }
        // Storing the callback first lets the onReady that follows this refresh or connection
        // reach it; a null callback still triggers the refresh.
        retryConnect();
    }

    public void registerVipCallback(Class<?> page, VipStateCallback callback) {
        register(page, callback);
    }

    public void retryConnect() {
        if (billingClient.isReady()) {
            refreshPurchases();
            querySkuDetails();
        } else if (!connecting) {
            connecting = true;
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        connecting = false;
        Logger.log("BillingManager.onBillingSetupFinished code = " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            refreshPurchases();
            querySkuDetails();
        } else {
            // On setup failure the SKU details are emptied but callbacks still get onReady, so
            // waiting pages are released; cached purchases stay.
            skuDetailsList = new ArrayList<>();
            notifyReady();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        connecting = false;
    }

    private void refreshPurchases() {
        // Synchronous call; on a failed response or a null list, the previous purchases stay.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && result.getPurchasesList() != null) {
            synchronized (purchases) {
                purchases.clear();
                purchases.addAll(result.getPurchasesList());
            }
            if (!result.getPurchasesList().isEmpty()) {
                // Set once any subscription is returned and never cleared here.
                PrefsManager.getInstance().putBoolean("vipPurchaseHistory", true);
            }
        }
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(SKUS).setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A failed query or a null list yields an empty list, and onReady is still sent.
                List<SkuDetails> details = new ArrayList<>();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    details.addAll(list);
                }
                skuDetailsList = details;
                notifyReady();
            }
        });
    }

    private void notifyReady() {
        // Iterates a copy, so a callback that registers another page does not break the loop.
        for (VipStateCallback callback : new ArrayList<>(vipCallbacks.values())) {
            callback.onReady();
        }
    }

    public List<SkuDetails> getSkuDetailsList() {
        return new ArrayList<>(skuDetailsList);
    }

    /**
     * 会员等级：0 非会员，1 月度，2 半年，3 年度（最高）
     */
    public int getVipLevel() {
        int level = 0;
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                // Example: a purchased 1-month and a pending 12-month subscription give level 1,
                // because only PURCHASED entries count.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                level = Math.max(level, levelOf(purchase.getSku()));
            }
        }
        return level;
    }

    private static int levelOf(String sku) {
        if (SKU_1_MONTH.equals(sku)) {
            return 1;
        } else if (SKU_6_MONTH.equals(sku)) {
            return 2;
        } else if (SKU_12_MONTH.equals(sku) || SKU_12_MONTH_DIS.equals(sku)) {
            return 3;
        }
        return 0;
    }

    /**
     * 是否为订阅会员
     */
    public boolean isBillingAvailable() {
        return getVipLevel() > 0;
    }

    public boolean isPro() {
        return isBillingAvailable();
    }

    public void purchase(Activity activity, String sku, PurchaseFlowListener listener) {
        SkuDetails target = null;
        for (SkuDetails details : skuDetailsList) {
            if (details.getSku().equals(sku)) {
                target = details;
            }
        }
        // Fails at once with (false, null) when the SKU's details have not arrived or the client
        // is not connected; a missing connection also starts a reconnect.
        if (target == null || !billingClient.isReady()) {
            if (listener != null) {
                listener.onPurchaseResult(false, null);
            }
            if (!billingClient.isReady()) {
                retryConnect();
            }
            return;
        }
        // Set before launching because the result arrives later in onPurchasesUpdated; cleared
        // again if the launch itself fails.
        purchaseFlowListener = listener;
        BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(target).build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            purchaseFlowListener = null;
            if (listener != null) {
                listener.onPurchaseResult(false, null);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        PurchaseFlowListener listener = purchaseFlowListener;
        // Taken and cleared first, so each listener gets exactly one result.
        purchaseFlowListener = null;
        Purchase bought = null;
        // A cancel or an error gives (false, null), and with several purchased items the last one
        // is reported; the cache is refreshed so getVipLevel sees the new subscription.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    bought = purchase;
                }
            }
            refreshPurchases();
        }
        if (listener != null) {
            listener.onPurchaseResult(bought != null, bought);
        }
    }

    /**
     * 校验订单：已支付的订单向 Google Play 确认（acknowledge），成功后返回订单 token
     */
    public void verifyPurchaseWithServer(final Purchase purchase, final PurchaseVerifyCallback callback) {
        // callback is required: every path calls it, starting with onFailure for a null or unpaid
        // purchase.
        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            callback.onFailure(new IllegalStateException("purchase not paid"));
            return;
        }
        // An already acknowledged purchase succeeds at once, after the cache is refreshed.
        if (purchase.isAcknowledged()) {
            refreshPurchases();
            callback.onSuccess(purchase.getPurchaseToken(), purchase);
            return;
        }
        // Play refunds subscriptions that are not acknowledged within three days.
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    refreshPurchases();
                    callback.onSuccess(purchase.getPurchaseToken(), purchase);
                } else {
                    callback.onFailure(new IllegalStateException("acknowledge failed: " + billingResult.getDebugMessage()));
                }
            }
        });
    }

    public static float getSkuPrice(SkuDetails skuDetails) {
        // Converts micros to units: 4990000 gives 4.99.
        return skuDetails.getPriceAmountMicros() / 1000000f;
    }

    public static String formatPrice(float price) {
        return String.format(Locale.US, "%.2f", price);
    }

    public static String formatMonthlyPrice(float price, int months) {
        // Price per month: 59.99 over 12 months gives 4.99916…, printed as 5.00; 0 or fewer months
        // return the full price.
        return formatPrice(months > 0 ? price / months : price);
    }
}
