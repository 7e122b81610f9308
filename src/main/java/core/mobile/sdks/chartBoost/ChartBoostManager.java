/*
 * Starts a Chartboost session on the loader activity.
 */
package core.mobile.sdks.chartBoost;

import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.jalnodor.loader.JalnodorLoaderActivity;

public class ChartBoostManager
{
	private static final String TAG = "ChartBoostManager";

	public static void startSession(String[] p_data)
	{
		Log.d(TAG, "startSession");
		// Expects p_data to hold at least two entries, the app id and then the signature.
		final String APP_ID = p_data[0];
		final String SIGNATURE = p_data[1];
		Chartboost.startWithAppId(JalnodorLoaderActivity.instance, APP_ID, SIGNATURE);
	}
}
