/*
 * Receives the outcome of checking a purchase: the token and purchase when it passes, or the
 * exception when it fails.
 */
package com.belbenia.old.white.happy.module.pay.billing;

import com.android.billingclient.api.Purchase;

/**
 * 订单校验结果回调
 */
public interface PurchaseVerifyCallback {
    void onSuccess(String token, Purchase purchase);

    void onFailure(Exception e);
}
