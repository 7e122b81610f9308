/*
 * Runs the shared Facebook tests from FacebookBridgeTest against FacebookManager. Its three native
 * callbacks are replaced by a shadow that records each call into NativeCalls for the shared tests
 * to read. Every other hook forwards to the manager's matching static method.
 */
package core.mobile.sdks.facebook;

import com.jalnodor.loader.JalnodorLoaderActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import testsupport.FacebookBridgeTest;
import testsupport.NativeCalls;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookManagerTest.NativeFacebookManager.class)
public class FacebookManagerTest extends FacebookBridgeTest {

    /**
     * Stands in for the login and friend-list callbacks into native code, recording their
     * arguments instead.
     */
    @Implements(FacebookManager.class)
    public static class NativeFacebookManager {
        @Implementation
        public static void onSuccess(String userInfo, boolean quietLogin) {
            NativeCalls.record("onSuccess", userInfo, quietLogin);
        }

        @Implementation
        public static void onFailed(boolean quietLogin) {
            NativeCalls.record("onFailed", quietLogin);
        }

        @Implementation
        public static void onLoadFriendsCallback(String friendsWithInstalledApp, String invitableFriends) {
            // The thread name is recorded too, so the shared tests can check which thread
            // delivered the friend lists.
            NativeCalls.record("onLoadFriendsCallback", friendsWithInstalledApp, invitableFriends, Thread.currentThread().getName());
        }
    }

    protected Class<?> bridge() { return FacebookManager.class; }
    protected void initializeSDK(JalnodorLoaderActivity activity) { FacebookManager.initializeSDK(activity); }
    protected void activateApp() { FacebookManager.activateApp(); }
    protected void logPurchase(String[] args) { FacebookManager.logPurchase(args); }
    protected void login() { FacebookManager.login(); }
    protected boolean isAutoLoginPossible() { return FacebookManager.isAutoLoginPossible(); }
    protected void logout() { FacebookManager.logout(); }
    protected void loadFriends(String[] args) { FacebookManager.loadFriends(args); }
    /**
     * merge is reached directly, so the shared tests can check how JSON objects are combined.
     */
    protected JSONObject merge(JSONObject... jsons) throws JSONException { return FacebookManager.merge(jsons); }
    protected void inviteFriends(String[] args) { FacebookManager.inviteFriends(args); }
    protected void showRequestDialog(String[] args) { FacebookManager.showRequestDialog(args); }
    protected void onPause() { FacebookManager.onPause(); }
    protected void onResume() { FacebookManager.onResume(); }
}
