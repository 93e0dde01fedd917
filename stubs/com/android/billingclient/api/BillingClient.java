// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing Library 3.x, not served).
// There is no Play Store here: the store this client talks to sells nothing and the user owns nothing
// (unpaid), unless a test's own call puts products or owned purchases in it (setStoreProducts /
// setOwnedPurchases). A purchase flow needs a user at the Play sheet, so it ends as USER_CANCELED, unless a
// test's own call says what the user buys there (setNextPurchase).
// Answers are delivered on the main thread, as the library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<SkuDetails> storeProducts = new ArrayList<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static final List<String> acknowledgedTokens = new ArrayList<>();
    private static Purchase nextPurchase;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /** Test hook: the products the store sells. */
    public static synchronized void setStoreProducts(List<SkuDetails> products) {
        storeProducts.clear();
        storeProducts.addAll(products);
    }

    /** Test hook: the purchases the signed-in user owns. */
    public static synchronized void setOwnedPurchases(List<Purchase> purchases) {
        ownedPurchases.clear();
        ownedPurchases.addAll(purchases);
    }

    /** Test hook: the user at the Play sheet buys this purchase's product; Play reports it and the user owns it. */
    public static synchronized void setNextPurchase(Purchase purchase) {
        nextPurchase = purchase;
    }

    /**
     * The context is ignored and never checked; the library's build throws
     * IllegalArgumentException for a null context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The connection always succeeds and never drops here, so onBillingServiceDisconnected is
     * never called, unlike the library when the Play service goes away.
     */
    public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            deliver(listener, new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : storeProducts) {
                if (params.skus.contains(details.getSku())
                        && (params.skuType == null || params.skuType.equals(details.getType()))) {
                    found.add(details);
                }
            }
        }
        deliver(listener, new BillingResult(BillingResponseCode.OK, ""), found);
    }

    private void deliver(final SkuDetailsResponseListener listener, final BillingResult result, final List<SkuDetails> list) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, list);
            }
        });
    }

    /**
     * skuType is ignored: every owned purchase comes back whatever its type, while the library
     * returns only purchases of the type asked for.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
        }
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            owned.addAll(ownedPurchases);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        boolean sold;
        synchronized (BillingClient.class) {
            sold = params.skuDetails != null && storeProducts.contains(params.skuDetails);
        }
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (sold && nextPurchase != null && nextPurchase.getSku().equals(params.skuDetails.getSku())) {
                bought.add(nextPurchase);
                ownedPurchases.add(nextPurchase);
                nextPurchase = null;
            }
        }
        final BillingResult result = !bought.isEmpty() ? new BillingResult(BillingResponseCode.OK, "")
                : sold ? new BillingResult(BillingResponseCode.USER_CANCELED, "no user at the Play sheet")
                : new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "not sold");
        main.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result, bought.isEmpty() ? null : bought);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        boolean owned = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    owned = true;
                    acknowledgedTokens.add(params.purchaseToken);
                }
            }
        }
        final BillingResult result = !ready
                ? new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected")
                : owned ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build never checks that it was called; Play Billing 3.x build throws
         * IllegalArgumentException without it.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
