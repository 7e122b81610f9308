/*
 * Runs a Play licensing check to learn the download URLs and file names of the app's expansion
 * files, and drives the storage-write permission flow around them. initialize creates a static
 * instance and starts the check; its callbacks report 0 for allowed or 1 otherwise to native code
 * on the GL thread. getUrl and getPath read the policy that the check fills, so initialize has to
 * run first. requestWritePermission shows a rationale dialog and asks through the loader activity;
 * on denial it offers a retry or the settings screen. A grant reaches native code as
 * onWritePermissionResult(true), and closing a denial dialog exits the process.
 */
package sdk.platformServices.google.apkExpansion;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.jalnodor.loader.IRequestPermission;
import com.jalnodor.loader.JalnodorLoaderActivity;

import java.io.File;
import java.util.Random;

/**
 * One object receives both the license results and the permission results.
 */
public class APKExpansionURL implements LicenseCheckerCallback, IRequestPermission
{

    /**
     * Set by initialize and passed to requestPermission as the listener that gets the permission
     * result.
     */
    private static APKExpansionURL instance;
    private Context context;  // Reference to your app Context.
    /**
     * Filled by the license check; getUrl and getPath read from it by index, 0 for the main file
     * and 1 for the patch file.
     */
    private APKExpansionPolicy policy;

    /**
     * Implemented in native code; this class calls both only from Runnables posted with
     * runOnGLThread.
     */
    private static native void  onResult(int result);
    private static native void  onWritePermissionResult(boolean result);

    public static void requestWritePermission()
    {
        showPermissionRequiredDialog();
    }

    /**
     * Repeat calls reuse the existing instance, but each call starts a new license check with the
     * given key.
     */
    private static void initialize(String key)
    {
        if(instance == null)
            instance = new APKExpansionURL();
        instance.initializeWithKey(key);
    }

    public int initializeWithKey(String key)
    {
        // Construct the LicenseChecker with a policy.
        byte[] g_salt = new byte[] {
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, (byte) (new Random().nextInt() * -4), 0, 0, 0, 0, 0
        };

        // The context is the loader activity itself, not the application context.
        this.context = JalnodorLoaderActivity.instance;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The policy stores license responses through a cipher built from the salt, this package
        // name and the device's ANDROID_ID.
        this.policy = new APKExpansionPolicy(context, new AESObfuscator(g_salt, context.getPackageName(), androidId));
        LicenseChecker checker = new LicenseChecker(context, policy, key);
        // checkAccess answers later through allow, dontAllow or applicationError; the 0 returned
        // here says nothing about the outcome.
        checker.checkAccess(this);
        return 0;
    }

    public static String getUrl(boolean isMain)
    {
        // String concatenation makes a null URL come back as the text "null" rather than a null
        // reference.
        if(isMain)
            return "" + instance.policy.getExpansionURL(0);

        return "" + instance.policy.getExpansionURL(1);
    }

    public static String getObbFolder()
    {
        // The trailing slash lets getPath append the expansion file name directly.
        File folder = JalnodorLoaderActivity.instance.getObbDir();
        return folder.getAbsolutePath() + "/";
    }

    public static String getPath(boolean isMain)
    {
        String path = getObbFolder();
        if(isMain) {
            // Index 0 is the main expansion file and 1 the patch file, the same as in getUrl.
            return path + instance.policy.getExpansionFileName(0);
        }

        return path + instance.policy.getExpansionFileName(1);
    }

    /**
     * License check passed; reports success to the native side.
     */
    @Override
    public void allow(int reason) {
        onStatusChanged(0);
    }

    /**
     * Native code gets 0 for a pass and 1 for both a denial and an error, so it can't tell those
     * two apart.
     */
    private void onStatusChanged(final int result)
    {
        // The result is posted to the GL thread instead of being delivered on the thread the
        // licensing library called back on.
        JalnodorLoaderActivity.instance.runOnGLThread( new Runnable() {
            private int status = result;
            @Override
            public void run() {
                onResult(status);
            }
        });
    }

    /**
     * License check denied; reports failure to the native side.
     */
    @Override
    public void dontAllow(int reason) {
        Log.d("APKExpansion","dontAllow: " +reason);
        onStatusChanged(1);
    }

    /**
     * License check could not be performed; reports failure to the native side.
     */
    @Override
    public void applicationError(int errorCode) {
        Log.d("APKExpansion","applicationError: " +errorCode);
        onStatusChanged(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since each request asks for a single permission.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else {

            // Rationale is true after a plain denial and false once the user chose not to be asked
            // again, when the settings screen is the only way left to grant it.
            boolean showRationale=ActivityCompat.shouldShowRequestPermissionRationale(JalnodorLoaderActivity.instance,Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if(showRationale) {
                showPermissionWasNotGrantedDialog();
            }else{
                showPermissionAlwaysDenyDialog();
            }
        }
    }


    /**
     * Shown after a permanent denial: Close game or cancelling exits the process, while Settings
     * opens the app's details screen.
     */
    private static void showPermissionAlwaysDenyDialog() {
        JalnodorLoaderActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog;

                alertDialog = new AlertDialog.Builder(JalnodorLoaderActivity.instance).create();

                alertDialog.setTitle("Permission error");
                alertDialog.setMessage("You need to enable the Storage permission in order to play this game.");

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close game", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        System.exit(0);
                    }
                });

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                        Uri uri = Uri.fromParts("package", JalnodorLoaderActivity.instance.getPackageName(), null);
                        intent.setData(uri);

                        // The listener is added before the settings screen starts so its return
                        // with code 99 is caught; it checks the permission again and either
                        // reports the grant or shows this dialog once more.
                        JalnodorLoaderActivity.instance.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                            @Override
                            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                                // Returning true marks the result as handled; other request codes
                                // return false and are left for other listeners.
                                if (requestCode == 99) {

                                    int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(JalnodorLoaderActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                                        showPermissionAlwaysDenyDialog();
                                    } else {
                                        permissionGranted();
                                    }

                                    return true;
                                }
                                return false;
                            }
                        });
                        // 99 has to match the request code checked in the listener above.
                        JalnodorLoaderActivity.instance.startActivityForResult(intent, 99);

                    }
                });

                alertDialog.show();
            }
        });
    }



    /**
     * Shown when the user denied but can still be asked; Retry sends the system request again with
     * instance as the listener, so the answer comes back to onRequestPermissionsResult.
     */
    private static void showPermissionWasNotGrantedDialog()
    {
        JalnodorLoaderActivity.instance.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog;

                alertDialog = new AlertDialog.Builder(JalnodorLoaderActivity.instance).create();

                alertDialog.setTitle("Permission error");
                alertDialog.setMessage("You need to enable the Storage permission in order to play this game.");

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close game", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        System.exit(0);
                    }
                });

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JalnodorLoaderActivity.instance.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,instance);
                    }
                });

                alertDialog.show();
            }
        });
    }
    /**
     * Entry point of the permission flow; it runs on the UI thread because it may build a dialog.
     */
    private static void showPermissionRequiredDialog()
    {
        JalnodorLoaderActivity.instance.runOnUiThread( new Runnable() {
            @Override
            public void run() {

                // Ask only below Android 13 and when the permission is not granted yet
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(JalnodorLoaderActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)
                {
                    AlertDialog alertDialog;
                    alertDialog = new AlertDialog.Builder(JalnodorLoaderActivity.instance).create();
                    // The dialog can't be cancelled, so OK is the only way out, and it always
                    // leads to the system request.
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle("Permission required");
                    alertDialog.setMessage("In order to play the game, you need to enable the Storage permission. Without access to the device's storage, the game can't be played.");

                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JalnodorLoaderActivity.instance.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,instance);
                        }
                    });

                    alertDialog.show();
                }else
                {
                    // Native code is told true both when the permission is already held and when
                    // the OS version skips the request.
                    permissionGranted();
                }
            }
        });
    }


    private static void permissionGranted()
    {
        // Posted to the GL thread, like the license result, because the native callback is
        // delivered there.
        JalnodorLoaderActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onWritePermissionResult(true);
            }
        });
    }
}
