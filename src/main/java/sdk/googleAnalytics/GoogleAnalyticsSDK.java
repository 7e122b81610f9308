/*
 * Sends app analytics through one shared Google Analytics Tracker. init creates the tracker once
 * and, when the activity was launched by a VIEW intent, sends a screen view that carries the
 * launch URL's campaign parameters. The purchase, custom event and session methods send hits only
 * once the tracker exists, so calls made before init are dropped.
 */
package sdk.googleAnalytics;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.jalnodor.loader.JalnodorLoaderActivity;
import com.jalnodor.util.StoreInfo;

import java.util.Map;

 class GoogleAnalyticsSDK 
 {
   public static GoogleAnalytics analytics;
   public static Tracker tracker;

   public static void init(String[] tInfo) {
      /* Google Analytics Tracking */
      String googleTrackID = tInfo[0];
      // tInfo holds the tracking ID, app name and app version, in that order.
      String AppName = tInfo[1];
      String AppVersion = tInfo[2];

      // Later calls reuse the existing tracker, so a different ID, name or version passed after
      // the first call has no effect; the campaign check below still runs on every call.
      if (tracker == null) {
         analytics = GoogleAnalytics.getInstance(JalnodorLoaderActivity.instance.getApplication());
         // Queued hits are sent every 15 seconds.
         analytics.setLocalDispatchPeriod(15);
         tracker = analytics.newTracker(googleTrackID);
         tracker.setAppName(AppName);
         tracker.setAppVersion(AppVersion);
         tracker.enableExceptionReporting(true);
         tracker.enableAutoActivityTracking(true);
      }

      Intent intent = JalnodorLoaderActivity.instance.getIntent();
      String action = intent.getAction();

      // Only a VIEW launch carries a URL; campaign parameters such as utm_source are read from its
      // query and attached to a screen view.
      if (Intent.ACTION_VIEW.equals(action)) {
         Uri data = intent.getData();
         tracker.send(new HitBuilders.ScreenViewBuilder()
           .setCampaignParamsFromUrl(data.toString())
           .build());
      }
   }

   /**
    * params holds the transaction ID, product ID and product name. The quantity is always 1.
    */
   public static void sendPurchaseTransaction(String [] params, float productPrice) {

         String id = params[0];
         String productId = params[1];
         String productName = params[2];

         if (tracker != null) {
            Product product = new Product().setId(productId).setName(productName).setPrice(productPrice).setQuantity(1);
            ProductAction productAction;
            productAction = new ProductAction(ProductAction.ACTION_PURCHASE).setTransactionId(id);
            // The affiliation names the store this build runs in: Amazon is checked first, then
            // Huawei, with Google as the default.
            if (StoreInfo.isAmazonStore()) {
               productAction.setTransactionAffiliation("Amazon Store");
            } else if (StoreInfo.isHuaweiStore()) {
               productAction.setTransactionAffiliation("Huawei Store");
            } else {
               productAction.setTransactionAffiliation("Google Store");
            }
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(productAction);
            tracker.send(builder.build());
         }
   }

   public static void sendCustomEvent(String[] params, int value)
   {
      String EventType = params[0];
      String EventName = params[1];

      if (tracker != null) {
         // EventName becomes the category and EventType the action, the reverse of their order in
         // params.
         Map<String, String> eventMap =  new HitBuilders.EventBuilder()
                 .setCategory(EventName)
                 .setAction(EventType)
                 .setValue(value)
                 .build();
         tracker.send(eventMap);
      }

   }

   public static void startSession() {

      if (tracker != null) {
         HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().setNewSession();
         tracker.send(builder.build());
      }
   }

   public static void stopSession() {

      if (tracker != null) {
         Map<String, String> eventMap =  new HitBuilders.ScreenViewBuilder().build();
         // The "&sc" session-control field set to "end" closes the session that startSession
         // opened with setNewSession.
         eventMap.put("&sc", "end");
         tracker.send(eventMap);
      }
   }

}
