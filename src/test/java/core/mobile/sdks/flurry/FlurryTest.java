/*
 * Runs the shared FlurryBridgeTest checks against Flurry, with each hook forwarding to the
 * matching static Flurry call.
 */
package core.mobile.sdks.flurry;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.FlurryBridgeTest;

@RunWith(RobolectricTestRunner.class)
public class FlurryTest extends FlurryBridgeTest {

    protected void startSession(String apiKey) { Flurry.startSession(apiKey); }
    protected void stopSession() { Flurry.stopSession(); }
    protected void logEvent(String name) { Flurry.logEvent(name); }
    protected void logEventParams(String name, String params) { Flurry.logEventParams(name, params); }
}
