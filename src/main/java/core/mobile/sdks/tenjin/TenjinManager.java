/*
 * Starts a Tenjin session by getting the SDK instance for the loader activity with the given token
 * and connecting it.
 */
package core.mobile.sdks.tenjin;

import android.util.Log;

import com.jalnodor.loader.JalnodorLoaderActivity;
import com.tenjin.android.TenjinSDK;

public class TenjinManager {
	
	private static final String TAG = "TenjinManager";
			
	public static void startSession(final String token) {
    	
    	Log.d(TAG, "startSession");
    	
    	TenjinSDK.getInstance(JalnodorLoaderActivity.instance, token).connect();
    }
}
