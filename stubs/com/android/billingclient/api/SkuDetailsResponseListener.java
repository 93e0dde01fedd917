// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing, not served): product query answer.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
