/*
 * Drives the Vungle publisher SDK through one instance taken when the class loads. startSession
 * initializes it and sets event listeners, playAd sets an incentivized ad config and plays an ad
 * if one is ready, and onPause and onResume forward the activity lifecycle. Calls into the SDK
 * instance run on the UI thread, except the config changes in playAd.
 */
package core.mobile.sdks.vungle;

import android.util.Log;

import com.jalnodor.loader.JalnodorLoaderActivity;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

public class VungleManager {

	private static final String TAG = "VungleManager";
	
    private static VunglePub vungleInstance = VunglePub.getInstance();

    public static void startSession(final String appId) {
    	
    	Log.d(TAG, "startSession");
    	
    	JalnodorLoaderActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
            	vungleInstance.init(JalnodorLoaderActivity.instance, appId);
            	vungleInstance.setEventListeners(VungleEventListener.getInstance());
            }
        });
    }

    public static void playAd(final String userId) {
    	
    	Log.d(TAG, "playAd");
    	
    	// The global config is changed on the calling thread before the play request is posted, so
    	// the user id is already set when the posted play runs.
    	AdConfig config = vungleInstance.getGlobalAdConfig();
    	
        config.setBackButtonImmediatelyEnabled(true);
    	config.setIncentivized(true);
        config.setIncentivizedUserId(userId);
    	
    	
    	JalnodorLoaderActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
        		// With no playable ad the request does nothing and is not retried.
        		if (vungleInstance.isAdPlayable())
        		    vungleInstance.playAd();
            }
        });
    }
    	
    	public static void onPause() {

        JalnodorLoaderActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
    	vungleInstance.onPause();
    	}
        });
    }

    public static void onResume() {

    	JalnodorLoaderActivity.instance.runOnUiThread(new Runnable() {
    		public void run() {
        		vungleInstance.onResume();
    		}
        });
    }
}
