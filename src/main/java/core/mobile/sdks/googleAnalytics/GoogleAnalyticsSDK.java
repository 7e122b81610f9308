/*
 * Sends Google Analytics hits through one static Tracker. init builds it once from a key, game
 * name and version, and each send method checks tracker for null, so calls made before init are
 * silently dropped. Purchases go out as enhanced-ecommerce purchase actions on a screen view hit,
 * custom events as event hits, and sessions are marked with start and end session-control values.
 */
package core.mobile.sdks.googleAnalytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.jalnodor.loader.JalnodorLoaderActivity;
import com.jalnodor.util.StoreInfo;

import java.util.Map;

class GoogleAnalyticsSDK {
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	
	/**
	 * params holds the key, game name and version. Only a call made while tracker is null
	 * configures anything, so later calls keep the original key and names. The 15-second local
	 * dispatch period batches hits for up to that long.
	 */
	public static void init(String params[]){
		String strGAKey = params[0];
		String strGameName = params[1];
		String strGameVersion = params[2];
		if (tracker == null) {
			analytics = GoogleAnalytics.getInstance(JalnodorLoaderActivity.instance.getApplication());
			analytics.setLocalDispatchPeriod(15);
			
			tracker = analytics.newTracker(strGAKey);
			tracker.setAppName(strGameName);
			tracker.setAppVersion(strGameVersion);
			tracker.enableExceptionReporting(true);
			tracker.enableAutoActivityTracking(true);
		}
	}
	
	/**
	 * data holds the order id, item id and item name; price is per unit, and quantity is fixed at
	 * 1. The affiliation label depends on the store StoreInfo reports.
	 */
	public static void sendPurchaseTransaction(String[] data, float price){
		String strOrderId = data[0];
		String strItemId = data[1];
		String strItemName = data[2];
		
		if (tracker != null) {
			Product product = new Product()
				.setId(strItemId)
				.setName(strItemName)
				.setPrice(price)
				.setQuantity(1);
			
			ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
				.setTransactionId(strOrderId);
			
			if (StoreInfo.isAmazonStore()) productAction.setTransactionAffiliation("Amazon Store");
			else productAction.setTransactionAffiliation("Google Store");
			
			HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
				.addProduct(product)
				.setProductAction(productAction);
			
			tracker.send(builder.build());
		}
	}
	
	/**
	 * data[0] is the action and data[1] the category, the reverse of the builder's call order.
	 */
	public static void sendCustomEvent(String[] data, int value){
		String strAction = data[0];
		String strCategory = data[1];
		
		if (tracker != null) {
			tracker.send(new HitBuilders.EventBuilder()
			      .setCategory(strCategory)
			      .setAction(strAction)
			      .setValue(value)
			      .build());
		}
	}
	
	public static void startSession(){
		if (tracker != null) {
			HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
				.setNewSession();
			tracker.send(builder.build());
		}
	}
	
	/**
	 * Builds an empty screen view hit and adds the session-control parameter "&sc" set to "end" by
	 * hand; setNewSession in startSession is the matching start.
	 */
	public static void stopSession(){
		if (tracker != null) {
			Map<String, String> hitBuilder = new HitBuilders.ScreenViewBuilder()
				.build();
			hitBuilder.put("&sc", "end");
			tracker.send(hitBuilder);
		}
	}
}
