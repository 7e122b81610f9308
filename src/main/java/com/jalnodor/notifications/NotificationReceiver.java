/*
 * Turns an incoming broadcast into a local notification, except when the loader activity exists
 * and has window focus. It reads the text and id from the intent extras, using keys from
 * LocalNotificationsManager, and uses the app label as the title. Tapping the notification opens
 * the app's launch intent. On Android O and later, the channel is created the first time it is
 * needed, before the notification is posted.
 */
package com.jalnodor.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jalnodor.loader.JalnodorLoaderActivity;

public class NotificationReceiver extends BroadcastReceiver
{

	private static final String NOTIFICATION_CHANNEL_ID = "jalnodor_notification_channel";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("Notifications", context.getPackageName());
		if (JalnodorLoaderActivity.instance != null && JalnodorLoaderActivity.instance.hasWindowFocus())
			return;

		Log.d("Notifications", "has no focus");
		PackageManager pm = context.getApplicationContext().getPackageManager();
		ApplicationInfo ai = null;
		// If the lookup fails, the title falls back to the placeholder below and the notification
		// is still posted.
		try
		{
			ai = pm.getApplicationInfo( context.getPackageName(), 0);
		}
		catch (Exception ex) {}
		String appName = (ai != null) ? (String) pm.getApplicationLabel(ai) : "(unknown)";

		String contentText = intent.getStringExtra(LocalNotificationsManager.NOTIFICATION_CONTENT_TEXT);
		// Intents without the id extra all share 100, so each such notification replaces the one
		// before it.
		int notificationId = intent.getIntExtra(LocalNotificationsManager.NOTIFICATION_ID, 100);

		int appIconId = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());

		// The notification id is also the request code, so different ids get separate
		// PendingIntents; FLAG_ONE_SHOT lets each one be used once.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context,
				notificationId,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder notificationBuilder;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
		}
		else
		{
			notificationBuilder = new NotificationCompat.Builder(context);
		}

		// DEFAULT_ALL turns on every default (sound, vibration, lights). On Android O and later the
		// channel settings below decide these instead.
		notificationBuilder.setAutoCancel(true)
				.setTicker(contentText)
				.setContentText(contentText)
				.setContentIntent(pendingIntent)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(appName)
				.setDefaults(NotificationCompat.DEFAULT_ALL);

		// Above KitKat, the small icon comes from the ic_notification drawable with a tint, and
		// the app icon becomes the large icon.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
		{
			int notificationIconId = context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName());
			notificationBuilder.setSmallIcon(notificationIconId);
			notificationBuilder.setColor(Color.parseColor("#607D8B"));
			notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), appIconId));
		}
		else
		{
			notificationBuilder.setSmallIcon(appIconId);
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Looking the channel up first means it is only created once; after that the system
			// keeps its settings, so changing the lights or vibration here does not change an
			// existing channel.
			NotificationChannel channel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);

			if (channel == null)
			{
				channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT);
				channel.setDescription(appName);

				channel.enableLights(false);
				channel.enableVibration(false);

				notificationManager.createNotificationChannel(channel);
				Log.d("Notifications", "Notification channel created for API >= Android.O");
			}
		}

		notificationManager.notify(notificationId, notificationBuilder.build());
		Log.d("Notifications", "Done");
	}
}
