// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing, not served): purchase updates.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
