package com.jalnodor.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalnodor.loader.JalnodorLoaderActivity;

/**
 * Manages scheduling of local notifications
 * through the android alarm and notifications API
 */
class LocalNotificationsManager
{

    /**
     * create rejects IDs greater than this value, and eraseAll sweeps IDs 0 to 500.
     */
    private static int MAX_ANDROID_ALARMS = 500;

    public static String NOTIFICATION_CONTENT_TEXT = "NOTIFICATION_CONTENT_TEXT";
    public static String NOTIFICATION_ID = "NOTIFICATION_ID";

    /**
     * Creates a notification some time in the future (delay milliseconds from now)
     * with a specific delay and ID
     */
    public static void create(int notificationID, String text, String delay)
    {
        if((JalnodorLoaderActivity.instance == null) || (notificationID > MAX_ANDROID_ALARMS))
            return;

        Context context = JalnodorLoaderActivity.instance.getApplicationContext();

        // delay is a decimal count of milliseconds, e.g. "60000" fires one minute from now. Text
        // that is not a number throws NumberFormatException here, before any alarm is touched.
        long delayMillis = Long.parseLong(delay);

        Log.d("Notifications", "\nTime " + delayMillis +"\n");

        // setup the intent that will be called in the future
        Intent intent = new Intent(context, NotificationReceiver.class);
        // The type keeps each ID's intent distinct under Intent.filterEquals, since extras are
        // ignored there. Every PendingIntent uses request code 0, so without the type all IDs
        // would share one alarm.
        intent.setType("mnN" + notificationID);
        intent.putExtra(NOTIFICATION_CONTENT_TEXT, text);
        intent.putExtra(NOTIFICATION_ID, notificationID);

        // setup the pending intent that should trigger intent broadcast
        PendingIntent pendingIntent = getPendingNotificationIntent(context, intent);
        try {
            // setup the alarm to initiate the notification
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first replaces any alarm already pending for the same ID.
            alarmManager.cancel(pendingIntent);
            // RTC uses wall-clock time and does not wake the device, so the alarm fires at the
            // next wake after the due time.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pendingIntent);
        }
        catch(Exception e)
        {
            Log.d("MMGama", "Local notification overflow");
        }
    }

    /**
     * Cancels the notification request
     */
    public static void erase(int notificationId)
    {
        if(JalnodorLoaderActivity.instance == null)
            return;

        Context context = JalnodorLoaderActivity.instance.getApplicationContext();

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setType("mnN" + notificationId);

        PendingIntent pendingIntent = getPendingNotificationIntent(context, intent);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);

    }

    private static PendingIntent getPendingNotificationIntent(Context context, Intent intent)
    {
        // Returns the existing PendingIntent when an equal intent was already registered, with its
        // extras replaced by the new intent's. This is what lets erase cancel the alarm that create
        // set, and a re-created ID post its new text.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Erase All Pending Notification Requests
     */
    public static void eraseAll()
    {
        // Cancels both the pending alarm and any posted notification for every ID in range.
        for(int i=0;i<=MAX_ANDROID_ALARMS;i++)
            erase(i);
    }

}
