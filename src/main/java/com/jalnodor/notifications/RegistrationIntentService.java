package com.jalnodor.notifications;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started by JalnodorInstanceIDListenerService when the token is refreshed. It obtains the new
 * token through PushNotificationsManager, which keeps it in accessToken.
 */
public class RegistrationIntentService extends IntentService
{
    /** The last token obtained; PushNotificationsManager reports it to native code. */
    public static String accessToken;

    public RegistrationIntentService()
    {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        PushNotificationsManager.obtainTokenCurrentThread();
    }
}
