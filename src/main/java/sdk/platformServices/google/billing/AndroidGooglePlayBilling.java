/*
 * Static bridge between native code and the Play Billing client for buying, restoring, consuming
 * and pricing products. start builds the client, with an instance of this class as the purchase
 * listener, and connects. The connection flag controls isSupported and restoreTransactions, and a
 * restore asked for before setup waits until setup finishes. A purchase first queries SKU details,
 * then launches the billing flow on the UI thread. Purchase results, queried purchases and errors
 * all go through onPurchaseCallback, and product details go through MultiCallback, each posting to
 * native code on the GL thread.
 */
package sdk.platformServices.google.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalnodor.loader.JalnodorLoaderActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.platformServices.billing.ProductDescription;
import sdk.platformServices.google.billing.util.BillingPurchase;

class AndroidGooglePlayBilling implements PurchasesUpdatedListener {

    public native static void native_onPurchaseCallback(int responseCode, String debugMessage, BillingPurchase billingPurchase);

    public native static void native_onProductListCallback(int responseCode, String debugMessage,
                                                           ProductDescription[] productDescriptions);

    private static final String TAG = "GooglePlayBilling";

    /**
     * Set when restoreTransactions runs before setup. It stays true once set, so every later setup
     * callback restores again.
     */
    private static boolean restoreTransactionsOnInitialized;
    /**
     * Set to true whenever setup finishes, whatever its response code, and to false on disconnect
     * or stop.
     */
    private static boolean androidGooglePlayBillingInitialize;

    // Set it to true to query product information as SUBS (subscriptions) instead of INAPP
    private static final boolean SUBS_ADDITIONAL_WAY = false;
    // billing variables
    private static BillingClient billingClient;
    public static boolean purchaseInProgress;

    /**
     * Each call replaces the static client with a new one; the connection result arrives later
     * through the listener below.
     */
    public static void start(String base64Key) {
        // create new billing client
        AndroidGooglePlayBilling androidGooglePlayBilling = new AndroidGooglePlayBilling();
        billingClient = BillingClient.newBuilder(JalnodorLoaderActivity.instance)
                .enablePendingPurchases()
                .setListener(androidGooglePlayBilling)
                .build();
        // attempt to start the client
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished" + rToStr(billingResult));
                androidGooglePlayBillingInitialize = true;
                if (restoreTransactionsOnInitialized)
                    restoreTransactions();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Problem setting up in-app billing");
                androidGooglePlayBillingInitialize = false;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // When the purchase has been made the callback will notify here.
        Log.d(TAG, "onPurchasesUpdated" + rToStr(billingResult));
        onPurchaseCallback(billingResult, list);
    }


    public static void stop() {
        androidGooglePlayBillingInitialize = false;
    }

    /**
     * Returns 0 when connected and 1 otherwise, so 0 means supported.
     */
    public static int isSupported() {
        return androidGooglePlayBillingInitialize ? 0 : 1;
    }

    /**
     * Queries the id both as INAPP and as SUBS, and each response is handled on its own. For a
     * product that exists under one type only, the other query returns an empty list, which
     * reports OK with a null purchase to native code.
     */
    public static void requestPurchase(String sku) {
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        querySkuDetailsForPurchase(skuList, BillingClient.SkuType.INAPP);
        querySkuDetailsForPurchase(skuList, BillingClient.SkuType.SUBS);

    }

    private static void querySkuDetailsForPurchase(List<String> skuList, String skuType) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();

        billingClient.querySkuDetailsAsync(params, ON_PURCHASE_GET_DETAILS);
    }

    private static final SkuDetailsResponseListener ON_PURCHASE_GET_DETAILS = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
            Log.d(TAG, "ON_PURCHASE_GET_DETAILS.onSkuDetailsResponse" + rToStr(billingResult));
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                onPurchaseCallback(billingResult, null);
                return;
            }
            if (list.isEmpty()) {
                onPurchaseCallback(billingResult, null);
                return;
            }

            // Only the first details entry is used, which matches the single id requested. The
            // billing flow is launched from the UI thread.
            final SkuDetails skuDetails = list.iterator().next();
            JalnodorLoaderActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestPurchase(skuDetails);
                }
            });

        }
    };

    private static String rToStr(BillingResult billingResult) {
        return "(" + billingResult.getResponseCode() + " : " + billingResult.getDebugMessage() + ")";
    }

    private static void requestPurchase(SkuDetails skuDetails) {

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        BillingResult billingResult = billingClient.launchBillingFlow(JalnodorLoaderActivity.instance, billingFlowParams);

        Log.d(TAG, "billingClient.launchBillingFlow" + rToStr(billingResult));
        Log.d(TAG, "Trying to buy : " + skuDetails.getSku() + ", type  " + skuDetails.getType());
        // A launch that is not OK is reported at once; an OK launch reports later through
        // onPurchasesUpdated.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            onPurchaseCallback(billingResult, null);
        }
    }

    public static void requestProductInformation(String[] product_ids) {
        List<String> ids = Arrays.asList(product_ids);
        MultiCallback multiCallback = new MultiCallback();
         // With SUBS_ADDITIONAL_WAY false the query uses INAPP. Only one callback is registered
         // with MultiCallback, so the combined result fires as soon as this single response
         // arrives.
         String skuType = SUBS_ADDITIONAL_WAY ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        requestProductInformation(ids, skuType, multiCallback.createCallback(BillingClient.SkuType.INAPP));
    }

    private static void requestProductInformation(List<String> skuList, String prodType, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(prodType).build();

        billingClient.querySkuDetailsAsync(params, listener);
    }


    public static void restoreTransactions() {
        // If setup has not finished, this only sets the flag, and onBillingSetupFinished runs the
        // restore later.
        JalnodorLoaderActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!androidGooglePlayBillingInitialize) {
                    restoreTransactionsOnInitialized = true;
                    return;
                }
                // Only INAPP purchases are queried here.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, ON_QUERY_PURCHASES);
            }
        });
    }

    private static final PurchasesResponseListener ON_QUERY_PURCHASES = new PurchasesResponseListener() {

        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
            Log.d(TAG, "onQueryPurchasesResponse" + rToStr(billingResult));
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Error in onQueryPurchasesResponse");
                return;
            }

            Log.d(TAG, "Query inventory was successful. Size = " + list.size());

            // An empty inventory sends nothing to native code, and a failed query only writes to
            // the log.
            if (!list.isEmpty()) {
                onPurchaseCallback(billingResult, list);
            }
        }
    };

    public static void consumeItem(String token) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        billingClient.consumeAsync(consumeParams, ON_CONSUME_FINISHED);
    }

    private static final ConsumeResponseListener ON_CONSUME_FINISHED = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String s) {
            Log.d(TAG, "onConsumeResponse" + rToStr(billingResult));
            // A successful consume queries the inventory again, so native code receives any
            // purchases that are still owned.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                restoreTransactions();
        }
    };

    /**
     * Each purchase in an OK result gets its own native call. A non-OK result or a null list gives
     * one call with a null purchase. An OK result with an empty list gives no call at all.
     */
    private static void onPurchaseCallback(final BillingResult billingResult, final List<Purchase> list) {
        Log.d(TAG, "onPurchaseCallback" + rToStr(billingResult));
        JalnodorLoaderActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (Purchase purchase : list) {
                        BillingPurchase billingPurchase = new BillingPurchase(purchase);
                        native_onPurchaseCallback(billingResult.getResponseCode(), billingResult.getDebugMessage(), billingPurchase);
                    }
                } else {
                    native_onPurchaseCallback(billingResult.getResponseCode(), billingResult.getDebugMessage(), null);
                }
            }
        });
    }

    /**
     * Copies the price, id and title of each SKU into a ProductDescription, keeping their order. A
     * null list sends a null array with the result code.
     */
    private static void onProductsInformationLoaded(final BillingResult billingResult, final List<SkuDetails> skus) {
        Log.d(TAG, "onProductsInformationLoaded" + rToStr(billingResult));
        JalnodorLoaderActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (skus != null) {
                    ProductDescription[] productDescriptionsArray = new ProductDescription[skus.size()];

                    for (int i = 0; i < skus.size(); i++) {
                        SkuDetails sku = skus.get(i);

                        ProductDescription pr = new ProductDescription();

                        pr.price = sku.getPrice();
                        pr.productId = sku.getSku();
                        pr.tittle = sku.getTitle();

                        productDescriptionsArray[i] = pr;
                        Log.d(TAG, "sku.getSku: " + pr.productId + ", type:" + sku.getType());
                    }

                    Log.d(TAG, "onProductsInformationLoaded");
                    native_onProductListCallback(billingResult.getResponseCode(), billingResult.getDebugMessage(), productDescriptionsArray);
                } else {
                    native_onProductListCallback(billingResult.getResponseCode(), billingResult.getDebugMessage(), null);
                }
            }
        });
    }


    // Helper that waits for all registered SKU detail responses and combines them
    private static class MultiCallback {

        /**
         * Each key maps to null until its response arrives and then to {BillingResult, list}; a
         * null value means the response is still pending.
         */
        private final Map<Object, Object[]> results = new HashMap<>();

        public SkuDetailsResponseListener createCallback(final Object key) {
            results.put(key, null);
            return new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    Log.d(TAG, "MultiCallback.onSkuDetailsResponse(key = " + key + ")" + rToStr(billingResult));
                    Object[] result = {billingResult, list};
                    results.put(key, result);
                    checkIfAllCallbacksReceived();
                }

                private void checkIfAllCallbacksReceived() {
                    List<SkuDetails> accumulatedResults = new ArrayList<>();
                    BillingResult bestBillingResult = null;
                    for (Map.Entry<Object, Object[]> entry : results.entrySet()) {
                        if (entry.getValue() == null) {
                            // not all requests have returned yet, so we do nothing
                            return;
                        } else {
                            BillingResult billingResult = (BillingResult) entry.getValue()[0];
                            List<SkuDetails> list = (List<SkuDetails>) entry.getValue()[1];
                            // The first result is kept and is only replaced by a later OK one
                            // while it is not OK, so any OK response wins; for example, ERROR then
                            // OK gives OK. Lists from all responses are merged, failed ones
                            // included.
                            if (bestBillingResult == null
                                    || (bestBillingResult.getResponseCode() != BillingClient.BillingResponseCode.OK && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)) {
                                bestBillingResult = billingResult;
                            }
                            if (list != null) {
                                accumulatedResults.addAll(list);
                            }
                        }
                    }
                    // If no response was OK, native code gets that code with a null array instead
                    // of the partial lists.
                    if (bestBillingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        onProductsInformationLoaded(bestBillingResult, null);
                    } else {
                        Log.d(TAG, "Query products was successful.");
                        onProductsInformationLoaded(bestBillingResult, accumulatedResults);
                    }
                }

            };
        }
    }
}
