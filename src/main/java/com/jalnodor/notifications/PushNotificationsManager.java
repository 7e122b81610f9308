/*
 * Fetches a push-messaging registration token on a background thread and hands it to native code.
 * The token is kept in the static RegistrationIntentService.accessToken field, which links the two
 * methods.
 */
package com.jalnodor.notifications;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.jalnodor.loader.JalnodorLoaderActivity;

public class PushNotificationsManager
{
    public static void obtainToken()
    {
        JalnodorLoaderActivity activity = JalnodorLoaderActivity.instance;
        if (activity != null)
        {
            // getToken blocks, so it runs on a thread of its own rather than the main thread.
            new Thread(new Runnable() {
                public void run()
                {
                    try
                    {
                        obtainTokenCurrentThread();
                        // Runs even if getToken failed inside obtainTokenCurrentThread, so native
                        // code then gets whatever accessToken already held, possibly null.
                        nativeOnTokenGot(RegistrationIntentService.accessToken);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }
    public static native void nativeOnTokenGot(String token);

    /**
     * Requires JalnodorLoaderActivity.instance to be non-null. getToken blocks, so call it off the
     * main thread.
     */
    public static void obtainTokenCurrentThread()
    {
        Context applicationContext = JalnodorLoaderActivity.instance.getApplicationContext();

        // The sender ID comes from a string resource looked up by the name "app_id". If none
        // exists the id is 0 and getString throws, which reaches obtainToken's catch and skips the
        // native callback.
        int id = applicationContext.getResources().getIdentifier("app_id", "string", applicationContext.getPackageName());
        String senderId = applicationContext.getString(id);

        InstanceID instanceID = InstanceID.getInstance(applicationContext);

        try
        {
            RegistrationIntentService.accessToken = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
