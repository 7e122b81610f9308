/*
 * Runs the shared expansion-file tests from ExpansionBridgeTest against APKExpansionURL, and adds
 * tests of the write-permission flow. The native callbacks are replaced by a shadow that records
 * each result together with the name of the thread it ran on. The flow is: a notice dialog whose
 * OK button sends the permission request, a system answer fed in by hand, and then either a Retry
 * dialog or a Settings dialog depending on whether the system would show a rationale. Whichever
 * way the permission is finally granted, the grant is reported to native code on the GL thread.
 */
package core.mobile.sdks.apkExpansion;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ExpansionBridgeTest;
import testsupport.NativeCalls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = APKExpansionURLTest.NativeExpansion.class)
public class APKExpansionURLTest extends ExpansionBridgeTest {

    /**
     * Records the thread name as well, because the tests expect the permission result to come back
     * on GLThread.
     */
    @Implements(APKExpansionURL.class)
    public static class NativeExpansion {
        @Implementation
        protected static void onResult(int result) {
            NativeCalls.record("onResult", result, Thread.currentThread().getName());
        }

        @Implementation
        protected static void onWritePermissionResult(boolean granted) {
            NativeCalls.record("onWritePermissionResult", granted, Thread.currentThread().getName());
        }
    }

    protected Class<?> bridge() { return APKExpansionURL.class; }
    protected String getUrl(boolean main) { return APKExpansionURL.getUrl(main); }
    protected String getPath(boolean main) { return APKExpansionURL.getPath(main); }
    protected String getObbFolder() { return APKExpansionURL.getObbFolder(); }
    protected void requestWritePermission() { APKExpansionURL.requestWritePermission(); }

    /**
     * Takes the most recently created dialog and fails unless it is on screen.
     */
    private static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Checks the button's label before clicking, then idles the main looper so that work the click
     * posted, such as a permission request or a new dialog, runs before the test goes on.
     */
    private static void click(AlertDialog dialog, int button, String label) {
        assertEquals(label, dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails unless the last request was for WRITE alone, then answers it through the activity with
     * request code 1, as the system would.
     */
    private void answer(int result) {
        assertArrayEquals(new String[] {WRITE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        main.onRequestPermissionsResult(1, new String[] {WRITE}, new int[] {result});
    }

    @Test
    public void okRequestsThePermissionAndADenialThatCanBeAskedAgainOffersRetry() throws InterruptedException {
        // Takes one earlier recorded call off the queue, so the next NativeCalls.next() sees the
        // permission result.
        NativeCalls.next();
        APKExpansionURL.requestWritePermission();
        click(shownDialog(), DialogInterface.BUTTON_NEUTRAL, "OK");

        // A rationale that may still be shown means the user can be asked again, so the next
        // dialog offers Retry.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        answer(PackageManager.PERMISSION_DENIED);
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE, "Retry");

        // Granting before the second answer makes the later permission check agree with the
        // granted result.
        shadowOf(main.getApplication()).grantPermissions(WRITE);
        answer(PackageManager.PERMISSION_GRANTED);
        // Only after the grant is onWritePermissionResult reported, with true, on GLThread.
        assertArrayEquals(new Object[] {"onWritePermissionResult", true, "GLThread"}, NativeCalls.next());
    }

    @Test
    public void aDenialThatCantBeAskedAgainSendsToSettingsAndTheGrantThereIsReported() throws InterruptedException {
        NativeCalls.next();
        APKExpansionURL.requestWritePermission();
        click(shownDialog(), DialogInterface.BUTTON_NEUTRAL, "OK");

        // Without a rationale the user cannot be asked again in the app, so the dialog sends the
        // user to Settings instead.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        answer(PackageManager.PERMISSION_DENIED);
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE, "Settings");

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The settings screen opened is the one for this app's package.
        assertEquals("package:" + main.getPackageName(), opened.getDataString());
        shadowOf(main.getApplication()).grantPermissions(WRITE);
        // The settings screen returns RESULT_CANCELED, but the permission was granted there, so
        // the result is still reported as granted.
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Object[] {"onWritePermissionResult", true, "GLThread"}, NativeCalls.next());
    }
}
