/*
 * Stand-in for Google's InstanceID client, which is not served and whose service is closed. The
 * push service starts this with a refresh intent: the kept tokens are dropped and
 * onTokenRefresh is called.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

public class InstanceIDListenerService extends Service {

    public static final String ACTION_REFRESH = "com.google.android.gms.iid.InstanceID";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_REFRESH.equals(intent.getAction())) {
            try {
                InstanceID.getInstance(this).deleteInstanceID();
            } catch (IOException e) {
                e.printStackTrace();
            }
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
