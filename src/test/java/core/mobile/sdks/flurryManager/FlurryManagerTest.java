/*
 * Runs every FlurryBridgeTest test under Robolectric against FlurryManager. Each of the four hooks
 * passes its arguments unchanged to FlurryManager's static method of the same name.
 */
package core.mobile.sdks.flurryManager;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.FlurryBridgeTest;

@RunWith(RobolectricTestRunner.class)
public class FlurryManagerTest extends FlurryBridgeTest {

    protected void startSession(String apiKey) { FlurryManager.startSession(apiKey); }
    protected void stopSession() { FlurryManager.stopSession(); }
    protected void logEvent(String name) { FlurryManager.logEvent(name); }
    protected void logEventParams(String name, String params) { FlurryManager.logEventParams(name, params); }
}
