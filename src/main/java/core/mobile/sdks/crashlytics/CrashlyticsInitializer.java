/*
 * Registers Crashlytics with Fabric for the given activity.
 */
package core.mobile.sdks.crashlytics;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

public class CrashlyticsInitializer
{
	public static void init(Activity p_activity)
	{
		Crashlytics crashlytics = new Crashlytics();
		// The NDK kit is passed together with the core kit so that native crashes are reported as
		// well.
		CrashlyticsNdk crashlyticsNdk = new CrashlyticsNdk();

		Fabric.with(p_activity, crashlytics, crashlyticsNdk);
	}
}
