/*
 * Drives AndroidGooglePlayBilling through the billing stub and its PlayStore, which holds the
 * products and purchases. The bridge's answers are read from its two native callbacks as recorded
 * in NativeCalls. Each test starts with an empty call queue, a store offering two in-app products,
 * a running Main and a started bridge, then takes the callbacks in the order they were made.
 */
package sdk.platformServices.google.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.nordanix.piratesever.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import sdk.platformServices.billing.ProductDescription;
import sdk.platformServices.google.billing.util.BillingPurchase;
import testsupport.NativeCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidGooglePlayBillingTest.NativeBilling.class)
public class AndroidGooglePlayBillingTest {

    /**
     * The debug message is dropped, so each recorded call is (response code, payload). The payload
     * is a BillingPurchase, possibly null, or a ProductDescription array.
     */
    @Implements(AndroidGooglePlayBilling.class)
    public static class NativeBilling {
        @Implementation
        public static void native_onPurchaseCallback(int responseCode, String debugMessage, BillingPurchase billingPurchase) {
            NativeCalls.record(responseCode, billingPurchase);
        }

        @Implementation
        public static void native_onProductListCallback(int responseCode, String debugMessage, ProductDescription[] productDescriptions) {
            NativeCalls.record(responseCode, productDescriptions);
        }
    }

    @Before
    public void startBilling() {
        // NativeCalls and PlayStore are static, so both are emptied before each test; otherwise
        // leftovers from an earlier test would be read here.
        NativeCalls.clear();
        PlayStore.reset();
        PlayStore.addProduct("gems_100", BillingClient.SkuType.INAPP, "100 gems", "$0.99");
        PlayStore.addProduct("gems_500", BillingClient.SkuType.INAPP, "500 gems", "$3.99");
        Robolectric.buildActivity(Main.class).setup();
        AndroidGooglePlayBilling.start("base64-key");
    }

    @Test
    public void isSupportedAfterStartAndNotAfterStop() {
        assertEquals(0, AndroidGooglePlayBilling.isSupported());
        AndroidGooglePlayBilling.stop();
        assertEquals(1, AndroidGooglePlayBilling.isSupported());
    }

    @Test
    public void productListBringsIdsTitlesAndPrices() throws InterruptedException {
        AndroidGooglePlayBilling.requestProductInformation(new String[] {"gems_100", "gems_500"});
        Object[] call = NativeCalls.next();
        ProductDescription[] products = (ProductDescription[]) call[1];
        assertEquals(0, call[0]);
        assertEquals(2, products.length);
        assertEquals("gems_100", products[0].productId);
        assertEquals("100 gems", products[0].tittle);
        assertEquals("$0.99", products[0].price);
        assertEquals("gems_500", products[1].productId);
        assertEquals("$3.99", products[1].price);

        // An id the store lacks still brings a callback, with code 0 and an empty array rather
        // than null.
        AndroidGooglePlayBilling.requestProductInformation(new String[] {"unknown"});
        assertEquals(0, ((ProductDescription[]) NativeCalls.next()[1]).length);
    }

    @Test
    public void unpaidPurchaseBringsNoPurchase() throws InterruptedException {
        // The store was not told to pay, so the stub refuses the purchase and the bridge reports
        // USER_CANCELED with no purchase.
        AndroidGooglePlayBilling.requestPurchase("gems_100");

        Object[] call = NativeCalls.next();
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, call[0]);
        assertNull(call[1]);
        // A second callback with code 0 and no purchase follows. none() then lets the GL thread
        // and the main looper settle, to show that no third callback comes.
        call = NativeCalls.next();
        assertEquals(0, call[0]);
        assertNull("the subscription query holds no such product", call[1]);
        assertTrue(NativeCalls.none());
    }

    @Test
    public void paidPurchaseIsRestoredUntilConsumed() throws InterruptedException {
        // Makes the store pay for the next purchase, so the flow answers OK with a purchase.
        PlayStore.payNextPurchase();
        AndroidGooglePlayBilling.requestPurchase("gems_100");

        Object[] call = NativeCalls.next();
        BillingPurchase purchase = (BillingPurchase) call[1];
        assertEquals(0, call[0]);
        assertEquals("gems_100", purchase.productId);
        assertTrue(purchase.orderID.startsWith("GPA."));
        assertTrue(purchase.receipt.length() > 0);
        assertNull(NativeCalls.next()[1]);

        AndroidGooglePlayBilling.restoreTransactions();
        assertEquals(purchase.receipt, ((BillingPurchase) NativeCalls.next()[1]).receipt);

        // consumeItem takes the receipt. Once consumed, the product is no longer owned, so
        // restoring makes no callback at all, not even one with a null purchase.
        AndroidGooglePlayBilling.consumeItem(purchase.receipt);
        AndroidGooglePlayBilling.restoreTransactions();
        assertTrue(NativeCalls.none());
    }
}
