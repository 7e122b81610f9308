/*
 * Checks a Facebook bridge. Setup empties the call queue and resets the bridge's static callback
 * manager, the current token and the logged purchases. It then loads an account with three friends
 * who have the app and one who can be invited, starts Main and initializes the bridge with it.
 * Sign-in is answered by hand through Robolectric, and native answers are read in call order from
 * NativeCalls.
 */
package testsupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookAccount;
import com.facebook.FacebookActivity;
import com.facebook.appevents.AppEventsLogger;
import com.jalnodor.loader.JalnodorLoaderActivity;
import com.nordanix.piratesever.Main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of a Facebook bridge, run against each of the two bridge classes, whose native
 * callbacks a subclass's shadow records as ("onSuccess", json, quiet), ("onFailed", quiet) and
 * ("onLoadFriendsCallback", installed, invitable, thread).
 */
public abstract class FacebookBridgeTest {

    protected abstract Class<?> bridge();

    protected abstract void initializeSDK(JalnodorLoaderActivity activity);
    protected abstract void activateApp();
    protected abstract void logPurchase(String[] args);
    protected abstract void login();
    protected abstract boolean isAutoLoginPossible();
    protected abstract void logout();
    protected abstract void loadFriends(String[] args);
    protected abstract JSONObject merge(JSONObject... jsons) throws JSONException;
    protected abstract void inviteFriends(String[] args);
    protected abstract void showRequestDialog(String[] args);
    protected abstract void onPause();
    protected abstract void onResume();

    protected Main main;

    @Before
    public void startMainWithALocalAccount() throws Exception {
        NativeCalls.clear();
        // callbackManager is static, so it is set to null by reflection on the class from
        // bridge(), which keeps one test's manager from carrying into the next.
        java.lang.reflect.Field callbackManager = bridge().getDeclaredField("callbackManager");
        callbackManager.setAccessible(true);
        callbackManager.set(null, null);
        // With no current token, each test starts signed out, which the auto-login test asserts
        // first.
        AccessToken.setCurrentAccessToken(null);
        AppEventsLogger.purchases.clear();
        FacebookAccount.setUp("1001", "Anne Bonny",
                new JSONArray("[{\"id\":\"1\"},{\"id\":\"2\"},{\"id\":\"3\"}]"),
                new JSONArray("[{\"id\":\"9\"}]"));
        main = Robolectric.buildActivity(Main.class).setup().get();
        initializeSDK(main);
    }

    private void answerSignIn(int resultCode) {
        // Fails unless the bridge started FacebookActivity for sign-in, then delivers the given
        // result code to the activity as that sign-in's answer.
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), signIn.getComponent().getClassName());
        shadowOf(main).receiveResult(signIn, resultCode, new Intent());
    }

    private void signIn() throws InterruptedException {
        login();
        answerSignIn(Activity.RESULT_OK);
        // Discards the onSuccess that the OK answer brings, so callers read only later calls.
        NativeCalls.next();
    }

    @Test
    public void loginAnsweredOkPassesMeAndCancelledFails() throws Exception {
        login();
        answerSignIn(Activity.RESULT_CANCELED);
        assertArrayEquals(new Object[] {"onFailed", false}, NativeCalls.next());

        // A second login after the failure starts a new sign-in activity, which answerSignIn
        // checks before answering OK.
        login();
        answerSignIn(Activity.RESULT_OK);
        Object[] call = NativeCalls.next();
        assertEquals("onSuccess", call[0]);
        JSONObject me = new JSONObject((String) call[1]);
        assertEquals("1001", me.getString("id"));
        assertEquals("Anne Bonny", me.getString("name"));
    }

    @Test
    public void signedInTokenLogsInAtOnceUntilLogout() throws Exception {
        assertFalse(isAutoLoginPossible());
        signIn();
        assertTrue(isAutoLoginPossible());

        // With a current token, login starts no activity and answers onSuccess at once.
        login();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("onSuccess", NativeCalls.next()[0]);

        logout();
        assertFalse(isAutoLoginPossible());
    }

    /**
     * Concatenates the ids of the data array, so a page with ids 1 and 2 gives "12".
     */
    private static String ids(Object json) throws JSONException {
        JSONArray data = new JSONObject((String) json).getJSONArray("data");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < data.length(); i++)
            ids.append(data.getJSONObject(i).getString("id"));
        return ids.toString();
    }

    @Test
    public void loadFriendsBringsEachPageWithTheInvitableFriends() throws Exception {
        signIn();
        // The args act as offset then page size. Offset 0 with size 2 gives friends 1 and 2,
        // offset 2 gives the remaining friend 3, and each answer carries the whole invitable list.
        loadFriends(new String[] {"0", "2"});
        Object[] call = NativeCalls.next();
        assertEquals("12", ids(call[1]));
        assertEquals("9", ids(call[2]));
        assertEquals("GLThread", call[3]);

        loadFriends(new String[] {"2", "2"});
        call = NativeCalls.next();
        assertEquals("3", ids(call[1]));
        assertEquals("9", ids(call[2]));

        // Signed out, the bridge still calls back on the GLThread, with both lists null.
        logout();
        loadFriends(new String[] {"0", "2"});
        assertArrayEquals(new Object[] {"onLoadFriendsCallback", null, null, "GLThread"}, NativeCalls.next());
    }

    @Test
    public void purchaseIsLoggedOnlyWithAGoodAmountAndCurrency() {
        // Only the first call is logged, as amount, space and currency code. A non-numeric amount
        // or an unrecognised currency code logs nothing.
        logPurchase(new String[] {"1.99", "USD"});
        logPurchase(new String[] {"one", "USD"});
        logPurchase(new String[] {"1.99", "DOUBLOONS"});
        assertEquals(Collections.singletonList("1.99 USD"), AppEventsLogger.purchases);
    }

    @Test
    public void activationFollowsPauseAndResume() {
        activateApp();
        assertTrue(AppEventsLogger.active);
        onPause();
        assertFalse(AppEventsLogger.active);
        onResume();
        assertTrue(AppEventsLogger.active);
    }

    @Test
    public void mergeJoinsTheDataArraysInOrder() throws JSONException {
        // The data arrays are joined in argument order, and every other key, here the first
        // object's paging, is left out of the result.
        JSONObject merged = merge(new JSONObject("{\"data\":[{\"id\":\"1\"}],\"paging\":{}}"),
                new JSONObject("{\"data\":[{\"id\":\"2\"},{\"id\":\"3\"}]}"));
        assertEquals("{\"data\":[{\"id\":\"1\"},{\"id\":\"2\"},{\"id\":\"3\"}]}", merged.toString());
    }

    @Test
    public void inviteAndRequestDialogsShowTheirLinks() {
        // The invite dialog shows the app link and the preview image link on two lines; the
        // request dialog shows its one link.
        inviteFriends(new String[] {"https://example.com/app", "https://example.com/preview.png"});
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(invite.isShowing());
        assertEquals("https://example.com/app\nhttps://example.com/preview.png", shadowOf(invite).getMessage().toString());

        showRequestDialog(new String[] {"https://example.com/request"});
        assertEquals("https://example.com/request", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
