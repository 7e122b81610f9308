/*
 * Forwards analytics calls to FlurryAgent using the shared loader activity instance. startSession
 * must come before event logging: it initializes the agent with the API key and turns on verbose
 * logging while LOGS is true, and stopSession ends the session. Events with parameters arrive as
 * one pipe-delimited string that ParamsToMap splits into pairs.
 */
package core.mobile.sdks.flurry;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.jalnodor.loader.JalnodorLoaderActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

class Flurry {
	
	static final private String TAG = "Flurry";
	static final private Boolean LOGS = true;
	
	/**
	 * Reads tokens two at a time as key then value, so "level|3|mode|hard" gives {level=3,
	 * mode=hard}. With an odd token count the last token is dropped ("a|1|b" yields {a=1}), and a
	 * repeated key keeps its later value.
	 */
	private static Map<String, String> ParamsToMap(String params){
		Map<String, String> ResponseMap = new HashMap<String, String>();
		
		StringTokenizer Tokens = new StringTokenizer(params, "|");
		
		int numTokens = Tokens.countTokens() / 2;
		for (int nToken = 0; nToken < numTokens; ++nToken) {
			String Key = Tokens.nextToken();
			String Value = Tokens.nextToken();
			
			ResponseMap.put(Key, Value);
		}
		
		return ResponseMap;
	}

	public static void startSession(String apikey) {
		Log.d(TAG, "startSession");
		
		FlurryAgent.init(JalnodorLoaderActivity.instance, apikey);
		FlurryAgent.onStartSession(JalnodorLoaderActivity.instance);
		
		if (LOGS) {
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setLogEvents(true);
			FlurryAgent.setLogLevel(Log.VERBOSE);
		}
	}

	public static void stopSession() {
		Log.d(TAG, "stopSession");
		FlurryAgent.onEndSession(JalnodorLoaderActivity.instance);
	}

	public static void logEventParams(String eventName, String eventParams) {
		Log.d(TAG, "LEP " + eventName + " - " + eventParams);
		FlurryAgent.logEvent(eventName, ParamsToMap(eventParams));
	}

	public static void logEvent(String eventName) {
		Log.d(TAG, "LE " + eventName);
		FlurryAgent.logEvent(eventName);
	}
}
