/*
 * Stand-in for the Play Billing library: the store service can't run here (see BillingClient).
 */
package com.android.billingclient.api;

/** A catalogue entry of the store stand-in, PlayStore. */
public class SkuDetails {

    private final String sku;
    private final String type;
    private final String title;
    private final String price;

    SkuDetails(String sku, String type, String title, String price) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
