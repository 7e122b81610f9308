/*
 * Opens web links and sends email through Android intents started from the loader activity's
 * current instance.
 */
package com.jalnodor.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalnodor.loader.JalnodorLoaderActivity;

 public class Net
{
    /**
     * Go to URL
     */
    public static void go(String url)
    {
        Context context = JalnodorLoaderActivity.instance;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // resolveActivity returns null when no installed app can show the URI, so nothing is
        // started instead of startActivity throwing ActivityNotFoundException.
        if (context.getPackageManager().resolveActivity(intent, 0) != null)
        {
            context.startActivity(intent);
        }
    }

    /**
     * Send Email
     */
    public static void sendMail(String[] info)
    {
        // info must hold at least three entries, in order recipient, subject and body; a shorter
        // array throws ArrayIndexOutOfBoundsException.
        String recipient = info[0];
        String subject = info[1];
        String message = info[2];
        Context context = JalnodorLoaderActivity.instance;
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", recipient, null));
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, message);
        // The mailto URI limits the targets to email apps, and the chooser lets the user pick one.
        context.startActivity(Intent.createChooser(email, "Send Report"));

    }
}
