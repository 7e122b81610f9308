/*
 * Checks, under Robolectric, the push-token and push-message paths into native code. The native
 * entry points of PushNotificationsManager and JalnodorGcmListenerService are replaced by shadows
 * that record into NativeCalls. The tests cover repeated token requests, incoming push messages
 * with and without text, and a token refresh that goes through JalnodorInstanceIDListenerService
 * and RegistrationIntentService.
 */
package com.jalnodor.notifications;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.nordanix.piratesever.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

import testsupport.NativeCalls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PushNotificationsTest.NativePush.class, PushNotificationsTest.NativeMessages.class})
public class PushNotificationsTest {

    // Stands in for the native token callback and records the token it is given.
    @Implements(PushNotificationsManager.class)
    public static class NativePush {
        @Implementation
        protected static void nativeOnTokenGot(String token) {
            NativeCalls.record("token", token);
        }
    }

    // JalnodorGcmListenerService is a service, so its shadow extends ShadowService. Only
    // addMessage is replaced, and it records the message and returns 0.
    @Implements(JalnodorGcmListenerService.class)
    public static class NativeMessages extends ShadowService {
        @Implementation
        protected static int addMessage(String message) {
            NativeCalls.record("message", message);
            return 0;
        }
    }

    private Main main;

    @Before
    public void startMain() {
        NativeCalls.clear();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void obtainTokenDeliversTheSameTokenToNativeCode() throws InterruptedException {
        // The token is read from the recorded native call instead of a return value, since it
        // reaches native code through nativeOnTokenGot.
        PushNotificationsManager.obtainToken();
        String token = (String) NativeCalls.next()[1];
        assertNotNull(token);
        assertFalse(token.isEmpty());

        PushNotificationsManager.obtainToken();
        // A second request without a refresh gives native code the same token.
        assertArrayEquals(new Object[] {"token", token}, NativeCalls.next());
    }

    @Test
    public void pushMessageReachesNativeCode() throws InterruptedException {
        // The message text travels in the "message" extra of a receive intent.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/news").putExtra("message", "Double gold today");
        Robolectric.buildService(JalnodorGcmListenerService.class, push).create().startCommand(0, 1);
        assertArrayEquals(new Object[] {"message", "Double gold today"}, NativeCalls.next());

        // An intent with no "message" extra still reaches native code, with null as the message.
        Intent empty = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "000000000000");
        Robolectric.buildService(JalnodorGcmListenerService.class, empty).create().startCommand(0, 2);
        assertArrayEquals(new Object[] {"message", null}, NativeCalls.next());
    }

    @Test
    public void tokenRefreshKeepsANewTokenThroughRegistrationIntentService() throws InterruptedException {
        PushNotificationsManager.obtainToken();
        String old = (String) NativeCalls.next()[1];

        Robolectric.buildService(JalnodorInstanceIDListenerService.class, new Intent(InstanceIDListenerService.ACTION_REFRESH))
                .create().startCommand(0, 1);
        // Handling the refresh action starts RegistrationIntentService, which is read from the
        // application's started services.
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // Running the service makes it obtain a new token and keep it in
        // RegistrationIntentService.accessToken.
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);

        // Polls every 10 ms for up to five seconds, stopping as soon as accessToken no longer
        // equals the old token.
        long end = System.currentTimeMillis() + 5000;
        while (old.equals(RegistrationIntentService.accessToken) && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertNotNull(RegistrationIntentService.accessToken);
        // After a refresh the kept token differs from the one obtained before.
        assertNotEquals(old, RegistrationIntentService.accessToken);
    }
}
