/*
 * Runs a license check for the app, exposes the URLs and local paths of its expansion files, and
 * walks the user through granting storage write permission. initializeWithKey builds the license
 * policy and starts the check, and the checker's allow, dontAllow and applicationError callbacks
 * report a status to native code. getUrl and getPath read the policy that initializeWithKey stores
 * on the shared singleton, so they need that call first. The permission flow goes from
 * requestWritePermission through a chain of UI-thread dialogs. Native code hears of a grant only
 * through permissionGranted.
 */
package core.mobile.sdks.apkExpansion;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.jalnodor.loader.IRequestPermission;
import com.jalnodor.loader.JalnodorLoaderActivity;

import java.util.Random;

public class APKExpansionURL implements LicenseCheckerCallback, IRequestPermission
{
	/**
	 * Shared singleton that the static getters and dialog callbacks use, created lazily by
	 * initialize.
	 */
	private static APKExpansionURL instance = null;

	private Context context;

	/**
	 * Set by initializeWithKey and read by getUrl and getPath; null until the first
	 * initialization.
	 */
	private APKExpansionPolicy policy;

	private static void initialize(String pk)
	{
		if(instance == null)
			instance = new APKExpansionURL();
		instance.initializeWithKey(pk);
	}

	public static void requestWritePermission()
	{
		showPermissionRequiredDialog();
	}

	/**
	 * Builds the policy and checker and starts an asynchronous check, then returns 0 at once; the
	 * real result arrives later through allow, dontAllow or applicationError.
	 */
	public int initializeWithKey(String p_publicKey)
	{
		// Construct the LicenseChecker with a policy.
		// Placeholder salt; one byte is randomized on every call.
		byte[] SALT = new byte[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, (byte) (new Random().nextInt() * -4), 0, 0, 0, 0, 0
		};

		// The loader activity serves as the context for the policy, the checker and the package
		// name in the old-style obb path.
		context = JalnodorLoaderActivity.instance;

		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// The policy encrypts what it stores with the salt, the package name and the ANDROID_ID
		// read above.
		policy = new APKExpansionPolicy(context, new AESObfuscator(SALT, context.getPackageName(), deviceId));

		LicenseChecker mChecker = new LicenseChecker(context, policy, p_publicKey);

		mChecker.checkAccess(this);

		return 0;
	}

	/**
	 * Picks expansion URL index 0 when p_main is true and index 1 otherwise. Appending to an empty
	 * string turns a null from the policy into the text "null".
	 */
	public static String getUrl(boolean p_main)
	{
		String url = "";
		if(p_main)
			url += instance.policy.getExpansionURL(0);
		else
			url += instance.policy.getExpansionURL(1);
		return url;
	}

	/**
	 * API 11 and later ask the activity for its obb directory. Older builds build the same layout
	 * under external storage. Both branches end in "/" so getPath can append a file name directly.
	 */
	@TargetApi(11)
	public static String getObbFolder()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return JalnodorLoaderActivity.instance.getObbDir().getAbsolutePath() + "/";
		else
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + instance.context.getPackageName() + "/";
	}

	/**
	 * Joins the obb folder with the policy's file name, index 0 for main and 1 otherwise, so a
	 * main file "x.obb" gives "<obbdir>/x.obb".
	 */
	public static String getPath(boolean p_main)
	{
		String expansionFilePath = getObbFolder();
		if(p_main)
			expansionFilePath += instance.policy.getExpansionFileName(0);
		else
			expansionFilePath += instance.policy.getExpansionFileName(1);
		return expansionFilePath;
	}

	/**
	 * Implemented in native code; receives 0 when access is allowed and 1 for a denial or an
	 * application error.
	 */
	private static native void onResult(int p_status);
	private static native void onWritePermissionResult(boolean p_permission_granted);

	@Override
	public void allow(int arg0)
	{
		onStatusChanged(0);
	}

	/**
	 * Posts to the GL thread so the native callback runs there rather than on the checker's
	 * callback thread.
	 */
	private void onStatusChanged(final int status)
	{
		JalnodorLoaderActivity.instance.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				onResult(status);
			}
		});
	}

	@Override
	public void dontAllow(int arg0)
	{
		Log.d("APKExpansion", "dontAllow: " + arg0);
		onStatusChanged(1);
	}

	@Override
	public void applicationError(int arg0)
	{
		Log.d("APKExpansion", "applicationError: " + arg0);
		onStatusChanged(1);
	}

	/**
	 * Only the first grant result counts. After a denial, a case where the rationale can still be
	 * shown offers a retry. Otherwise the user is sent to the app settings, the path for a
	 * permanent "don't ask again" denial.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			permissionGranted();
		}
		else
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(JalnodorLoaderActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				showPermissionWasNotGrantedDialog();
			else
				showPermissionAlwaysDenyDialog();
		}
	}

	/**
	 * Both "Close game" and dismissing the dialog end the process, so the dialog offers only exit
	 * or Settings.
	 */
	private static void showPermissionAlwaysDenyDialog()
	{
		JalnodorLoaderActivity.instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final AlertDialog alertDialog = new AlertDialog.Builder(JalnodorLoaderActivity.instance).create();
				alertDialog.setTitle("Permission error");
				alertDialog.setMessage("You need to enable the Storage permission in order to play this game.");
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close game", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						System.exit(0);
					}
				});

				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialogInterface)
					{
						System.exit(0);
					}
				});

				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Settings", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", JalnodorLoaderActivity.instance.getPackageName(), null);
						intent.setData(uri);

						// Request code 99 ties this listener to the settings screen opened below.
						// On return the permission is checked again: still denied shows this
						// dialog once more, granted reports success. Returning false for other
						// codes leaves those results to other listeners.
						JalnodorLoaderActivity.instance.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener()
						{
							@Override
							public boolean onActivityResult(int requestCode, int resultCode, Intent data)
							{
								if (requestCode == 99)
								{
									if ( ContextCompat.checkSelfPermission(JalnodorLoaderActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
									{
										showPermissionAlwaysDenyDialog();
									}
									else
									{
										permissionGranted();
									}
									return true;
								}
								else
								{
									return false;
								}
							}
						});

						JalnodorLoaderActivity.instance.startActivityForResult(intent, 99);
					}
				});

				alertDialog.show();
			}
		});
	}

	private static void showPermissionWasNotGrantedDialog()
	{
		JalnodorLoaderActivity.instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final AlertDialog alertDialog = new AlertDialog.Builder(JalnodorLoaderActivity.instance).create();
				alertDialog.setTitle("Permission error");
				alertDialog.setMessage("You need to enable the Storage permission in order to play this game.");
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close game", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						System.exit(0);
					}
				});

				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialogInterface)
					{
						System.exit(0);
					}
				});

				// Asks again with the singleton as the callback, so the answer comes back through
				// onRequestPermissionsResult.
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						JalnodorLoaderActivity.instance.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, instance);
					}
				});

				alertDialog.show();
			}
		});
	}

	private static void showPermissionRequiredDialog()
	{
		JalnodorLoaderActivity.instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// If the permission is already held, no dialog appears and success is reported at
				// once.
				if( ContextCompat.checkSelfPermission(JalnodorLoaderActivity.instance,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				{
					final AlertDialog alertDialog = new AlertDialog.Builder(JalnodorLoaderActivity.instance).create();
					// Not cancelable, so the only way out is OK, which starts the system
					// permission request.
					alertDialog.setCancelable(false);
					alertDialog.setTitle("Permission required");
					alertDialog.setMessage("In order to play the game, you need to enable the Storage permission. Without access to the device's storage, the game can't be played.");
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							JalnodorLoaderActivity.instance.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, instance);
						}
					});

					alertDialog.show();
				}
				else
				{
					permissionGranted();
				}
			}
		});
	}

	/**
	 * Posts to the GL thread so native code hears of the grant on that thread, whichever thread
	 * called this.
	 */
	private static void permissionGranted()
	{
		JalnodorLoaderActivity.instance.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				onWritePermissionResult(true);
			}
		});
	}
}
