package com.jalnodor.notifications;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class JalnodorInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "JalnodorInstanceIDListenerService";

    /**
     * Called when InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // This service fetches no token itself. Both a refresh and the first token go through
        // RegistrationIntentService.
        startService(intent);
    }
}
