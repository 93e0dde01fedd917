// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing, not served): acknowledge answer.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
