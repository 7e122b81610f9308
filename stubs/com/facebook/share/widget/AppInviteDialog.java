/*
 * Stand-in for the Facebook SDK: login and the Graph API are Facebook's service, which can't be
 * reached here, so they answer from FacebookAccount, one local account that a test sets up.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

/** Shows the content it gets in a dialog; Send reports success and Cancel a cancel. */
public class AppInviteDialog {

    public static final class Result {
    }

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        new AppInviteDialog(activity).show(content);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(final AppInviteContent content) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = content.getApplinkUrl();
                if (content.getPreviewImageUrl() != null)
                    message += "\n" + content.getPreviewImageUrl();
                new AlertDialog.Builder(activity)
                        .setTitle("Invite friends")
                        .setMessage(message)
                        .setPositiveButton("Send", (dialog, which) -> {
                            if (callback != null)
                                callback.onSuccess(new Result());
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {
                            if (callback != null)
                                callback.onCancel();
                        })
                        .show();
            }
        });
    }
}
