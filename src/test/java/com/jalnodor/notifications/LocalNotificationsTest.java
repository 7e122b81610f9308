/*
 * Drives LocalNotificationsManager and NotificationReceiver under Robolectric. create schedules an
 * AlarmManager alarm that holds the notification's id and text, and erase or eraseAll cancels it.
 * The receiver, called by hand with the alarm's saved intent, posts the notification only while
 * the game window does not have focus. The shadow alarm and notification managers show what was
 * scheduled and posted.
 */
package com.jalnodor.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nordanix.piratesever.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {

    private ActivityController<Main> controller;
    private Context context;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void startMain() {
        controller = Robolectric.buildActivity(Main.class).setup();
        context = controller.get().getApplicationContext();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Reads back the intent packed into the PendingIntent of the earliest scheduled alarm, which
     * is what the receiver would be given when the alarm fires.
     */
    private Intent alarmIntent() {
        return shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
    }

    @Test
    public void createdAlarmPostsTheNotificationUnlessTheGameHasFocus() {
        long before = System.currentTimeMillis();
        // The delay is passed as a string of milliseconds, so "60000" schedules the alarm about a
        // minute from now.
        LocalNotificationsManager.create(5, "Your ship is ready", "60000");

        assertEquals(1, alarms.getScheduledAlarms().size());
        // Taking the time before create makes the lower bound hold: the trigger time is at least
        // before plus 60000 ms.
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime >= before + 60000);

        controller.windowFocusChanged(true);
        new NotificationReceiver().onReceive(context, alarmIntent());
        // With focus held, the receiver posts nothing.
        assertEquals(0, shadowOf(notifications).size());

        controller.windowFocusChanged(false);
        new NotificationReceiver().onReceive(context, alarmIntent());
        Notification posted = shadowOf(notifications).getNotification(5);
        assertEquals("Your ship is ready", shadowOf(posted).getContentText());
        // The title comes from the app, not from create, which takes only the text.
        assertEquals("Game", shadowOf(posted).getContentTitle());

        // erase cancels both the pending alarm and a notification already posted under the same
        // id.
        LocalNotificationsManager.erase(5);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void recreatedIdPostsItsNewText() {
        LocalNotificationsManager.create(12, "Cannons cooled: 1 ship ready", "60000");
        // Creating id 12 again replaces the first alarm instead of adding a second one.
        LocalNotificationsManager.create(12, "Cannons cooled: 4 ships ready", "240000");
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The one remaining alarm carries the later text.
        new NotificationReceiver().onReceive(context, alarmIntent());
        assertEquals("Cannons cooled: 4 ships ready",
                shadowOf(shadowOf(notifications).getNotification(12)).getContentText());
    }

    @Test
    public void eraseAllCancelsEveryAlarm() {
        // Three different ids give three separate alarms, all of which eraseAll has to cancel.
        LocalNotificationsManager.create(1, "one", "1000");
        LocalNotificationsManager.create(499, "two", "2000");
        LocalNotificationsManager.create(500, "three", "3000");
        assertEquals(3, alarms.getScheduledAlarms().size());

        LocalNotificationsManager.eraseAll();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
