/*
 * Runs GoogleAnalyticsBridgeTest under Robolectric against this package's GoogleAnalyticsSDK. Each
 * hook forwards to its static members, and the tracker hooks read and write its static tracker
 * field directly.
 */
package core.mobile.sdks.googleAnalytics;

import com.google.android.gms.analytics.Tracker;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.GoogleAnalyticsBridgeTest;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsSDKTest extends GoogleAnalyticsBridgeTest {

    protected void init(String[] info) { GoogleAnalyticsSDK.init(info); }
    protected void sendPurchaseTransaction(String[] info, float price) { GoogleAnalyticsSDK.sendPurchaseTransaction(info, price); }
    protected void sendCustomEvent(String[] info, int value) { GoogleAnalyticsSDK.sendCustomEvent(info, value); }
    protected void startSession() { GoogleAnalyticsSDK.startSession(); }
    protected void stopSession() { GoogleAnalyticsSDK.stopSession(); }
    protected Tracker tracker() { return GoogleAnalyticsSDK.tracker; }
    protected void setTracker(Tracker tracker) { GoogleAnalyticsSDK.tracker = tracker; }
    /**
     * Returns false, so the shared purchase test expects this bridge to label the third
     * installer's purchases as Google Store.
     */
    protected boolean knowsHuaweiStore() { return false; }
}
