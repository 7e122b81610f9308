/*
 * Stand-in for the Play Billing library: the store service can't run here (see BillingClient).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
