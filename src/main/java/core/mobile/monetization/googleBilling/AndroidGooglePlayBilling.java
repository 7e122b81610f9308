/*
 * Links Google Play in-app billing to native code through static state. start creates the
 * IabHelper and marks billing initialized once asynchronous setup succeeds. Product queries,
 * restores and consumes then go through that helper, mostly posted to the UI thread. Each result
 * is passed back to native code on the GL thread by the two native callbacks. start must come
 * first, since requestProductInformation and consumeItem use mHelper without checking it.
 */
package core.mobile.monetization.googleBilling;

import android.content.Intent;
import android.util.Log;

import com.jalnodor.loader.JalnodorLoaderActivity;

import core.mobile.monetization.ProductDescription;
import core.mobile.monetization.googleBilling.util.BillingPurchase;
import core.mobile.monetization.googleBilling.util.IabHelper;
import core.mobile.monetization.googleBilling.util.IabResult;
import core.mobile.monetization.googleBilling.util.Inventory;
import core.mobile.monetization.googleBilling.util.Purchase;
import core.mobile.monetization.googleBilling.util.SkuDetails;

import java.util.Arrays;
import java.util.List;

class AndroidGooglePlayBilling 
{

	// Debug tag.
	private static final String TAG = "GooglePlayBilling";

	// The helper object.
	public static IabHelper mHelper;

	// Need to keep track if setup was successful or not.
	private static boolean androidGooglePlayBillingInitialize = false;

	// Need to keep track of if the developer requested restore transactions, but the initialize isn't done.
	private static boolean restoreTransactionsOnInitialized = false;
	
	/**
	 * Set to true by requestPurchase when the purchase activity is launched.
	 */
	public static boolean purchaseInProgress = false;
	
	
	//callback when purchase is finished
	public static final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
		= new IabHelper.OnIabPurchaseFinishedListener() 
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// On failure any purchase object is dropped, so native code receives a null purchase
			// along with the response code.
			if (result.isFailure()) 
			{ 
				onPurchaseCallback(result, null);
			}
			else
			{
				Log.d(TAG, "Purchase successful.");
				onPurchaseCallback(result, purchase);
			}
		}
	};

	static IabHelper.QueryProductsFinishedListener mGotSkusListener
	= new IabHelper.QueryProductsFinishedListener() 
	{
		
		public void onQuerySkusFinished(IabResult result, Inventory inventory) 
		{
			Log.d(TAG, "Query products finished.");

			if (result.isFailure()) 
			{
				onProductsInformationLoaded(result, null);
			}
			else
			{
				Log.d(TAG, "Query products was successful.");
				onProductsInformationLoaded(result, inventory);
			}
		}
	};
	
	/**
	 * With a null key no helper is created and the initialized flag stays false, so isSupported
	 * keeps returning 1.
	 */
	public static void start(String publicKey)
	{
		Log.d(TAG, "Start called.");

		// Required.
		if (publicKey == null) 
		{
			// Can't create an IAB helper without a public key.
			Log.d(TAG, "ERROR: No public key sent.");
			return;
		}

		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(JalnodorLoaderActivity.instance, publicKey);

		// Setup the debug flag.
		mHelper.enableDebugLogging(true);

		Log.d(TAG, "Starting setup.");
		// Setup finishes later, so the initialized flag is only set inside this callback and never
		// by start itself.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
			public void onIabSetupFinished(IabResult result) 
			{
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) 
				{
					// Oh noes, there was a problem.
					// Can't use in app-billing.
					Log.d(TAG, "Problem setting up in-app billing: " + result);
					return;
				}

				// Set the flag so we know our IAB is initialized.
				androidGooglePlayBillingInitialize = true;
				
				// See if there is a request to restore all transactions.
				if (restoreTransactionsOnInitialized)
				{
					// Carries out a restore requested before setup had finished, which
					// restoreTransactions recorded by setting restoreTransactionsOnInitialized.
					restoreTransactions();
				}
			}
		});
	}
	
	/**
	 * Clears the helper and the initialized flag, so a later start is needed before billing calls
	 * can run again.
	 */
	public static void stop()
	{
		Log.d(TAG, "s3eAndroidGooglePlayBillingStop called.");

		if(mHelper != null)
			mHelper.dispose();
		else
		{
			Log.d(TAG, "s3eAndroidGooglePlayBillingStop called without having been successfully started." );
		}
		mHelper = null;
		
		androidGooglePlayBillingInitialize = false;
	}

	/**
	 * Returns 0 when initialized and 1 otherwise. Right after start, before setup completes, it
	 * still returns 1.
	 */
	public static int isSupported()
	{
		return androidGooglePlayBillingInitialize ? 0 : 1;
	}
	
	/**
	 * The purchase flow itself runs in PurchaseProxy, which reads the SKU from the "productID"
	 * extra.
	 */
	public static void requestPurchase(String productID)
	{
		purchaseInProgress = true;
		Intent intent = new Intent(JalnodorLoaderActivity.instance, PurchaseProxy.class);
		intent.putExtra("productID", productID);
		JalnodorLoaderActivity.instance.startActivity(intent);
	}
	
	public static void requestProductInformation(final String[] inAppSkus)
	{
		// Arrays.asList gives a fixed-size list backed by the given array, so inAppSkus must not
		// be null.
		final List<String> inAppList = Arrays.asList(inAppSkus);
		
		JalnodorLoaderActivity.instance.runOnUiThread(new Runnable() {
			public void run() {

		mHelper.querySkusAsync(inAppList, null, mGotSkusListener);
			}
		});

	}
	
	
	public static native void native_onPurchaseCallback(int responseCode, String message, BillingPurchase purchase);
	public static native void native_onProductListCallback(int responseCode, String message, ProductDescription[] products);

	
	/**
	 * Reports owned purchases to native code through the purchase callback, and can be called
	 * before setup completes.
	 */
	public static void restoreTransactions()
	{
		// Make sure we do this on the UI thread.
		JalnodorLoaderActivity.instance.runOnUiThread(new Runnable() {
			public void run() 
			{
				if (!androidGooglePlayBillingInitialize)
				{
					// The request is deferred rather than dropped. start's setup listener checks
					// this flag and calls back in once initialized.
					restoreTransactionsOnInitialized = true;
					return;
				}
				
				mHelper.queryInventoryAsync(false, null, new IabHelper.QueryInventoryFinishedListener() {
					
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {

						// A null inventory means the query failed. In that case nothing is sent to
						// native code.
						if (inv != null)
						{
							String msg = "Query inventory was successful.";
							Log.d(TAG, msg);

							// Dispatch a callback for the first owned purchase, if any.
							List<Purchase> purchases = inv.getAllPurchases();
							// Only the first owned purchase is reported. With two owned purchases,
							// consumeItem on the first triggers another restore, which then
							// reports the second.
							if (!purchases.isEmpty())
							{
								onPurchaseCallback(result, purchases.get(0));
							}
						}
					}
				});


			}
		});
	}
	
	/**
	 * The purchase to consume is rebuilt from the marker string that native code passes back.
	 */
	public static void consumeItem(String consumeMarker)
	{
		final Purchase purchase = new Purchase(consumeMarker);

		JalnodorLoaderActivity.instance.runOnUiThread(new Runnable() {
			public void run() 
			{
				mHelper.consumeAsync( purchase, new IabHelper.OnConsumeFinishedListener() {
					
					// Consuming then restoring chains through all owned purchases, reporting one
					// at a time until none remain.
					public void onConsumeFinished(Purchase purchase, IabResult result) {
						// The item is consumed; look for further owned purchases.
						AndroidGooglePlayBilling.restoreTransactions();

					}
				});
			}
		});
	}
	
	  /**
	   * Native code is called only on the GL thread, whichever thread the billing result arrived
	   * on.
	   */
	  private static void onPurchaseCallback(final IabResult res, final Purchase purchase) 
	    {
		    JalnodorLoaderActivity.instance.runOnGLThread( new Runnable() 
		    {
		    	
				public void run() 
				{
					// Stays null on failure or when no purchase is given, and is then passed to
					// native code as null.
					BillingPurchase p = null;
					if(purchase != null)
						p = new BillingPurchase(purchase);
					native_onPurchaseCallback(res.getResponse(), res.getMessage(), p);
				}
			});
	    }
	  
	    /**
	     * Converts queried SKU details into ProductDescription objects before calling native code
	     * on the GL thread.
	     */
	    private static void onProductsInformationLoaded(final IabResult res, final Inventory inv) 
	    {
	    	JalnodorLoaderActivity.instance.runOnGLThread( new Runnable() 
	    	{
				public void run() 
				{	
					if (inv != null)
					{
						List<SkuDetails> skus = inv.getAllSkus();
						// One entry per SKU in order. For example, three queried SKUs give an
						// array of length 3 filled at indices 0 to 2.
						ProductDescription s[] = new ProductDescription[skus.size()];
						for (int i=0; i<skus.size(); i++) 
						{
							SkuDetails sku = skus.get(i);
							ProductDescription desc = new ProductDescription();
							desc.price = sku.getPrice();
							desc.productId = sku.getSku();
							desc.tittle = sku.getTitle();
							s[i] = desc;
						}
						native_onProductListCallback(res.getResponse(), res.getMessage(), s);
					}
					else
					{
						// A failed query sends a null array rather than an empty one.
						native_onProductListCallback(res.getResponse(), res.getMessage(), null);
					}
				}
	    	});
	    }
}
