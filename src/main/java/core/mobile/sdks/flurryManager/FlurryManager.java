/*
 * Forwards analytics calls to FlurryAgent, writing a debug log line for each call. startSession
 * initializes the agent with the API key and the loader's static activity instance, then opens a
 * session; stopSession ends it against that same activity. Events go out either by name alone or
 * with parameters parsed from a pipe-separated string.
 */
package core.mobile.sdks.flurryManager;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.jalnodor.loader.JalnodorLoaderActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

class FlurryManager {
    private static final String TAG 		= "FlurryManager";
    private static final Boolean LOGS	= true;

    // Parses "key|value|key|value..." into a map
    private static Map<String, String> ParamsToMap(String data) {
        Map<String, String> items = new HashMap<String, String>();
        StringTokenizer st = new StringTokenizer(data,"|");
        // Counts whole key/value pairs, so an odd trailing key is dropped: "a|1|b" yields 3
        // tokens, n = 1, map {a=1}. Empty fields are skipped by the tokenizer, shifting pairs, and
        // a repeated key keeps its last value.
        int n = st.countTokens()/2;
        for(int i=0; i < n; ++i) {
            String name = st.nextToken();
            String value = st.nextToken();
            items.put(name, value);
        }
        return items;
    }

    public static void startSession(String apiKey) {
        Log.d(TAG, "startSession");

        FlurryAgent.init(JalnodorLoaderActivity.instance, apiKey);
        FlurryAgent.onStartSession(JalnodorLoaderActivity.instance);

        // LOGS is a constant true, so verbose agent logging is enabled on every start.
        if(LOGS) {
            FlurryAgent.setLogEnabled(true);
            FlurryAgent.setLogEvents(true);
            FlurryAgent.setLogLevel(Log.VERBOSE);
        }
    }

    public static void stopSession() {
        Log.d(TAG, "stopSession");

        FlurryAgent.onEndSession(JalnodorLoaderActivity.instance);
    }

    public static void logEventParams(String evt, String data) {
        Log.d(TAG, "LEP " + evt + " - " + data);

        FlurryAgent.logEvent(evt, ParamsToMap(data));
    }

    public static void logEvent(String evt) {
        Log.d(TAG, "LE " + evt);

        FlurryAgent.logEvent(evt);
    }
}
