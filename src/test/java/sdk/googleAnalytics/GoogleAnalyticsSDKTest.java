/*
 * Runs the shared Google Analytics bridge tests against sdk.googleAnalytics.GoogleAnalyticsSDK,
 * with each hook forwarding to its static members. It adds one test: the campaign query parameters
 * of a view intent must reach the hit that init sends.
 */
package sdk.googleAnalytics;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.Tracker;
import com.jalnodor.loader.JalnodorLoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import testsupport.GoogleAnalyticsBridgeTest;

import static org.junit.Assert.assertEquals;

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
     * Returns true, so the shared purchase test expects the third installer's purchases under that
     * store's own name rather than Google Store.
     */
    protected boolean knowsHuaweiStore() { return true; }

    @Test
    public void viewLaunchSendsTheCampaignOfItsUrl() {
        // The view intent is set before init, because the test expects init itself to send the
        // campaign in its single hit.
        JalnodorLoaderActivity.instance.setIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://example.com/open?utm_source=newsletter&utm_medium=email&utm_campaign=spring")));
        Map<String, String> hit = sentHit(() -> init(new String[] {"UA-1234-5", "Game", "3.4.2.0"}));
        // The utm_source, utm_medium and utm_campaign values are expected under the hit keys &cs,
        // &cm and &cn.
        assertEquals("newsletter", hit.get("&cs"));
        assertEquals("email", hit.get("&cm"));
        assertEquals("spring", hit.get("&cn"));
    }
}
