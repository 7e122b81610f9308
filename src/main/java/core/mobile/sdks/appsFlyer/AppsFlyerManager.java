/*
 * Starts AppsFlyer tracking and records gem purchases. Each SDK call is posted to the loader
 * activity's UI thread.
 */
package core.mobile.sdks.appsFlyer;

import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.jalnodor.loader.JalnodorLoaderActivity;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerManager
{
	private static final String TAG = "AppsFlyerManager";

	public static void startSession(String p_devKey)
	{
		Log.d(TAG, "startSession");
		final String DEV_KEY = p_devKey;

		JalnodorLoaderActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppsFlyerLib.getInstance().startTracking(JalnodorLoaderActivity.instance.getApplication(), DEV_KEY);
			}
		});
	}

	/**
	 * p_data must hold at least two entries: [0] is the gem quantity and [1] the revenue. Both go
	 * to AppsFlyer as strings, unparsed.
	 */
	public static void purchaseGems(String[] p_data)
	{
		final String AMOUNT = p_data[0];
		final String REVENUE = p_data[1];

		JalnodorLoaderActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "GEMS");
				eventValue.put(AFInAppEventParameterName.QUANTITY, AMOUNT);
				eventValue.put(AFInAppEventParameterName.REVENUE, REVENUE);
				AppsFlyerLib.getInstance().trackEvent(JalnodorLoaderActivity.instance, AFInAppEventType.PURCHASE, eventValue);
			}
		});
	}
}
