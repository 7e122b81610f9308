/*
 * Stand-in for the Play Store's billing service, which can't run here. It answers product
 * queries from a catalogue that a test fills, owns nothing at first, and answers every purchase
 * flow unpaid (the user cancelled). Only a test's own call to payNextPurchase makes the next
 * purchase paid; that purchase is then owned until it is consumed.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayStore {

    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean payNext;
    private static int orders;

    public static synchronized void addProduct(String sku, String skuType, String title, String price) {
        catalogue.put(sku, new SkuDetails(sku, skuType, title, price));
    }

    /** The next purchase flow is paid instead of cancelled. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** Empties the catalogue and the owned purchases. */
    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        payNext = false;
    }

    static synchronized List<SkuDetails> products(List<String> skus, String skuType) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails details = catalogue.get(sku);
            if (details != null && details.getType().equals(skuType))
                found.add(details);
        }
        return found;
    }

    /** Returns the paid purchase, or null when the user cancelled. */
    static synchronized Purchase purchase(String packageName, SkuDetails skuDetails) {
        if (!payNext)
            return null;
        payNext = false;
        try {
            String token = UUID.randomUUID().toString();
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-" + (++orders))
                    .put("packageName", packageName)
                    .put("productId", skuDetails.getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", token);
            Purchase purchase = new Purchase(json.toString(), "");
            owned.put(token, purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<Purchase> owned(String skuType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            SkuDetails details = catalogue.get(purchase.getSkus().get(0));
            if (details == null || details.getType().equals(skuType))
                found.add(purchase);
        }
        return found;
    }

    static synchronized boolean consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null;
    }
}
