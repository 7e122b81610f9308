/*
 * Passes session start and stop and event logging to the Flurry SDK, with the loader activity as
 * the context. Event parameters arrive as one pipe-delimited string, which is turned into a
 * key/value map before logging.
 */
package sdk.flurry;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.jalnodor.loader.JalnodorLoaderActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

class Flurry
{
   private static final String TAG = "Flurry";
   private static final Boolean LOGS = true;

   private static Map < String, String > ParamsToMap(String paramStr)
   {
      Map < String, String > temp;

      temp = new HashMap < String, String > ();

      StringTokenizer tokens;
      tokens = new StringTokenizer(paramStr, "|");

      int p,maxpar;
      // Tokens pair up as key|value|key|value, and an odd trailing token is dropped, e.g. "a|1|b"
      // yields {a=1}. StringTokenizer skips empty segments, so "a||1" still pairs a with 1. A
      // repeated key keeps its last value.
      maxpar=tokens.countTokens()/2;
      for(p=0;p<maxpar;p++)
      {
         temp.put(tokens.nextToken(),tokens.nextToken());
      }

      return temp;

   }


   public static void startSession(String apiKey) {
      Log.d(TAG,"startSession");

      // init comes before onStartSession, and with LOGS set, verbose SDK logging is switched on
      // once the session has started.
      FlurryAgent.init(JalnodorLoaderActivity.instance, apiKey);
      FlurryAgent.onStartSession(JalnodorLoaderActivity.instance);

      if(LOGS)
      {
            FlurryAgent.setLogEnabled(true);
            FlurryAgent.setLogEvents(true);
            FlurryAgent.setLogLevel(Log.VERBOSE);
      }
   }

   public static void stopSession()
   {
      Log.d(TAG,"stopSession");
      FlurryAgent.onEndSession(JalnodorLoaderActivity.instance);
   }

   public static void logEventParams( String a_eventName, String a_Params )
   {
      Log.d(TAG,"LEP "+a_eventName+" - "+a_Params);
      FlurryAgent.logEvent( a_eventName, ParamsToMap(a_Params) );
   }

   public static void logEvent( String a_eventName )
   {
      Log.d(TAG,"LE "+a_eventName );
      FlurryAgent.logEvent( a_eventName );
   }

}
