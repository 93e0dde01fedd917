// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing, not served): connection listener.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
