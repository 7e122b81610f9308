/*
 * Runs the shared analytics tests from GoogleAnalyticsBridgeTest against GoogleAnalyticsManager.
 * Each hook forwards to the manager's matching static call or to its static tracker field.
 */
package core.mobile.sdks.analytics;

import com.google.android.gms.analytics.Tracker;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.GoogleAnalyticsBridgeTest;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsManagerTest extends GoogleAnalyticsBridgeTest {

    protected void init(String[] info) { GoogleAnalyticsManager.init(info); }
    protected void sendPurchaseTransaction(String[] info, float price) { GoogleAnalyticsManager.sendPurchaseTransaction(info, price); }
    protected void sendCustomEvent(String[] info, int value) { GoogleAnalyticsManager.sendCustomEvent(info, value); }
    protected void startSession() { GoogleAnalyticsManager.startSession(); }
    protected void stopSession() { GoogleAnalyticsManager.stopSession(); }
    /**
     * Exposes the static tracker so the shared tests can read it and swap it out.
     */
    protected Tracker tracker() { return GoogleAnalyticsManager.tracker; }
    protected void setTracker(Tracker tracker) { GoogleAnalyticsManager.tracker = tracker; }
    /**
     * Tells the shared tests that this manager has no separate handling for the Huawei store.
     */
    protected boolean knowsHuaweiStore() { return false; }
}
