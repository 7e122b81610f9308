package core.mobile.monetization.googleBilling.util;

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

    /**
     * Copies each field once from the purchase. receipt holds the purchase token, and raw holds
     * the original JSON that the signature covers.
     */
    public BillingPurchase(Purchase p)
    {
        orderID = p.getOrderId();
        packageID = p.getPackageName();
        productId = p.getSku();
        state = p.getPurchaseState();
        receipt = p.getToken();
        raw = p.getOriginalJson();
        signature = p.getSignature();
    }
}
