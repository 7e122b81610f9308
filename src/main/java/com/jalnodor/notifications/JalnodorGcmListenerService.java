package com.jalnodor.notifications;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

public class JalnodorGcmListenerService extends GcmListenerService {

    private static final String TAG = "JalnodorGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        // Both branches are empty, so the sender only affects the log line above.
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        // Topic and direct messages reach native code the same way. The message is null when the
        // bundle has no "message" key.
        addMessage(message);
    }

    // Call to native code to handle the message data
    public static native int addMessage(String message);
}
