/*
 * Copies the fields of a Play Billing Purchase into plain public fields.
 */
package sdk.platformServices.google.billing.util;

import com.android.billingclient.api.Purchase;

/**
 *
 * Struct to hold data related to an in-app billing purchase
 *
 */
public class BillingPurchase
{
    public String orderID;
    public String packageID;
    public String productId;
    public int state;
    public String receipt;
    public String raw;
    public String signature;

    public BillingPurchase(Purchase p)
    {
        orderID = p.getOrderId();
        packageID = p.getPackageName();
        // Only the first SKU is kept, so a purchase of several products records just one of them.
        // This throws if the list is empty.
        productId = p.getSkus().get(0);
        state = p.getPurchaseState();
        receipt = p.getPurchaseToken();
        raw = p.getOriginalJson();
        signature = p.getSignature();
    }
}
