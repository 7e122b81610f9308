/*
 * Runs the FacebookBridgeTest suite against sdk.platformServices.facebook.mobile.Facebook under
 * Robolectric. A shadow replaces the bridge's three native callbacks so that their calls land in
 * NativeCalls for the tests to read. Each hook forwards to Facebook's static method of the same
 * name. bridge() gives the class whose private callbackManager field the shared setup resets by
 * reflection.
 */
package sdk.platformServices.facebook.mobile;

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
@Config(shadows = FacebookTest.NativeFacebook.class)
public class FacebookTest extends FacebookBridgeTest {

    /**
     * Robolectric runs these bodies in place of the bridge's onSuccess, onFailed and
     * onLoadFriendsCallback, so each call is recorded instead of reaching native code.
     */
    @Implements(Facebook.class)
    public static class NativeFacebook {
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
            // The thread name is recorded last so the shared tests can check that the friends
            // callback arrives on the GLThread.
            NativeCalls.record("onLoadFriendsCallback", friendsWithInstalledApp, invitableFriends, Thread.currentThread().getName());
        }
    }

    protected Class<?> bridge() { return Facebook.class; }
    protected void initializeSDK(JalnodorLoaderActivity activity) { Facebook.initializeSDK(activity); }
    protected void activateApp() { Facebook.activateApp(); }
    protected void logPurchase(String[] args) { Facebook.logPurchase(args); }
    protected void login() { Facebook.login(); }
    protected boolean isAutoLoginPossible() { return Facebook.isAutoLoginPossible(); }
    protected void logout() { Facebook.logout(); }
    protected void loadFriends(String[] args) { Facebook.loadFriends(args); }
    protected JSONObject merge(JSONObject... jsons) throws JSONException { return Facebook.merge(jsons); }
    protected void inviteFriends(String[] args) { Facebook.inviteFriends(args); }
    protected void showRequestDialog(String[] args) { Facebook.showRequestDialog(args); }
    protected void onPause() { Facebook.onPause(); }
    protected void onResume() { Facebook.onResume(); }
}
