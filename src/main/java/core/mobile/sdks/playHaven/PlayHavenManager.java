/*
 * Wraps the PlayHaven SDK for the loader activity: it configures the SDK with a token and secret,
 * sends an open request, shows placement content in a window on the UI thread, and reports in-app
 * purchase outcomes.
 */
package core.mobile.sdks.playHaven;

import android.util.Log;

import com.jalnodor.loader.JalnodorLoaderActivity;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.req.PurchaseTrackingRequest;
import com.playhaven.android.view.Windowed;

public class PlayHavenManager {
	
	private static final String TAG = "PlayHavenManager";
	
    /**
     * Resolution codes accepted by trackIAP, each mapped to a Purchase result there.
     */
    static final int RESOLUTION_BUY = 0;
    static final int RESOLUTION_CANCEL = 1;
    static final int RESOLUTION_ERROR = 2;
    static final int RESOLUTION_FAILURE = 3;
    
    public static void initialize(final String[] keys) {
    	
    	// keys must hold at least two entries, token first and secret second; a shorter array
    	// throws before configure is reached.
    	final String TOKEN = keys[0];
    	final String SECRET = keys[1];
    	
    	Log.d(TAG, "initialize");
    	
    	try {
			PlayHaven.configure(JalnodorLoaderActivity.instance, TOKEN, SECRET);
		} catch (PlayHavenException e) {
			Log.e(TAG, "Error: ", e);
		}
    }
    
    public static void openRequest() {
    	new OpenRequest().send(JalnodorLoaderActivity.instance);
    }
    
    public static void preloadPlacement(final String token) {
    	
    }
    
    public static void trackPlacement(final String token) {
    	
    	Log.d(TAG, "trackPlacement");
    	
    	JalnodorLoaderActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
    	    	final Windowed dialog = new Windowed(JalnodorLoaderActivity.instance, token);
    			dialog.show();
            }
        });
    }
    
    public static void trackIAP(final int resolution, final String sku, final String quantity) {
    	
    	Log.d(TAG, "trackIAP");
    	
        Purchase purchase = new Purchase();
        purchase.setSKU(sku);
        // A quantity that is not a decimal integer throws NumberFormatException here, before any
        // request is sent.
        purchase.setQuantity(Integer.parseInt(quantity));

        // Example: resolution 1 with quantity "2" sends a Cancelled purchase of 2. A resolution
        // outside 0 to 3 leaves the result unset, and the purchase is still sent.
        switch (resolution) {
        case RESOLUTION_BUY:
            purchase.setResult(Purchase.Result.Bought);
            break;
			
        case RESOLUTION_CANCEL:
            purchase.setResult(Purchase.Result.Cancelled);
            break;
			
        case RESOLUTION_ERROR:
            purchase.setResult(Purchase.Result.Error);
            break;
			
        case RESOLUTION_FAILURE:
            purchase.setResult(Purchase.Result.Invalid);
            break;
        }
        
        new PurchaseTrackingRequest(purchase).send(JalnodorLoaderActivity.instance);
    }
}
