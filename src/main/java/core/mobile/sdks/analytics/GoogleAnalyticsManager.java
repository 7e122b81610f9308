package core.mobile.sdks.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.jalnodor.loader.JalnodorLoaderActivity;
import com.jalnodor.util.StoreInfo;

import java.util.Map;

/**
 * Holds one shared tracker; every send method silently does nothing until init has run.
 */
class GoogleAnalyticsManager {
    public static Tracker tracker = null;
    public static GoogleAnalytics analytics = null;

    /**
     *  Initialization of the data trackers
     *
     * @param info[0] Tracking code format UA-XXXX-Y
     * @param info[1] Name of the app
     * @param info[2] Version of the app
     */
    public static void init(String[] info)
    {
        // Every array index is read before the null check, so each method needs at least three,
        // three or two elements even when it sends nothing.
        String trackingCode = info[0];

        String appName = info[1];
        String version = info[2];

        // Only the first call configures the tracker; later calls with other codes or names are
        // ignored.
        if (tracker == null) {
            analytics = GoogleAnalytics.getInstance(JalnodorLoaderActivity.instance.getApplication());
            // Queued hits are dispatched every 15 seconds rather than immediately.
            analytics.setLocalDispatchPeriod(15);

            tracker = analytics.newTracker(trackingCode);
            tracker.setAppName(appName);
            tracker.setAppVersion(version);
            tracker.enableExceptionReporting(true);
            tracker.enableAutoActivityTracking(true);
        }
    }

    /**
     * Send purchase analytics event
     *
     * @param info[0] transactionId Identifier of the purchase transaction
     * @param info[1] productId Identifier of the product
     * @param info[2] productTitle Name of the product
     * @param price Price of the product
     */
    public static void sendPurchaseTransaction(String[] info, float price)
    {
        String transactionId = info[0];
        String productId = info[1];
        String productTitle = info[2];

        if (tracker != null) {
            // Each purchase counts as one unit, so price is the price of that single unit.
            Product product = new Product()
                    .setId(productId)
                    .setName(productTitle)
                    .setPrice(price)
                    .setQuantity(1);

            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE);
            productAction.setTransactionId(transactionId);

            // The affiliation records which store the purchase came from.
            if (StoreInfo.isAmazonStore()) {
                productAction.setTransactionAffiliation("Amazon Store");
            }
            else {
                productAction.setTransactionAffiliation("Google Store");
            }

            // Ecommerce data is only sent when attached to a hit, so it rides on a screen view.
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                    .addProduct(product)
                    .setProductAction(productAction);

            tracker.send(builder.build());
        }
    }

    /**
     * Send custom analytics event
     *
     * @param info[0] Action of the event
     * @param info[1] Category of the event
     * @param value Value of the event
     */
    public static void sendCustomEvent(String[] info, int value)
    {
        String eventAction = info[0];
        String eventCategory = info[1];

        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(eventCategory)
                    .setAction(eventAction)
                    .setValue(value)
                    .build());
        }
    }

    /**
     * Force the start of a new session
     */
    public static void startSession()
    {
        if (tracker != null) {
            // setNewSession makes this hit begin a new session.
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                    .setNewSession();

            tracker.send(builder.build());
        }
    }

    /**
     * End the current session
     */
    public static void stopSession()
    {
        if (tracker != null) {
            Map<String, String> hit = new HitBuilders.ScreenViewBuilder().build();
            // "&sc" is the session control parameter; "end" closes the session with this hit.
            hit.put("&sc", "end");

            tracker.send(hit);
        }
    }
}
