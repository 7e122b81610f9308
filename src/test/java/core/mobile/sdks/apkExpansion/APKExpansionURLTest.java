package core.mobile.sdks.apkExpansion;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.nordanix.piratesever.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;

import testsupport.NativeCalls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = APKExpansionURLTest.NativeExpansion.class)
public class APKExpansionURLTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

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

    private Main main;

    @Before
    public void startMainAndInitialize() throws Exception {
        NativeCalls.clear();
        ShadowEnvironment.addExternalDir("sdcard");
        main = Robolectric.buildActivity(Main.class).setup().get();
        Method initialize = APKExpansionURL.class.getDeclaredMethod("initialize", String.class);
        initialize.setAccessible(true);
        initialize.invoke(null, "public-key");
    }

    @Test
    public void refusedLicenceReachesNativeCodeOnTheGLThread() throws InterruptedException {
        assertArrayEquals(new Object[] {"onResult", 1, "GLThread"}, NativeCalls.next());
    }

    @Test
    public void urlAndPathAreWhatARefusingPolicyHolds() {
        String obb = main.getObbDir().getAbsolutePath() + "/";
        assertEquals("null", APKExpansionURL.getUrl(true));
        assertEquals(obb, APKExpansionURL.getObbFolder());
        assertEquals(obb + "null", APKExpansionURL.getPath(false));
    }

    @Test
    public void heldWritePermissionIsReportedGranted() throws InterruptedException {
        NativeCalls.next();
        shadowOf(main.getApplication()).grantPermissions(WRITE);

        APKExpansionURL.requestWritePermission();
        assertArrayEquals(new Object[] {"onWritePermissionResult", true, "GLThread"}, NativeCalls.next());
    }

    private static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button, String label) {
        assertEquals(label, dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(int result) {
        assertArrayEquals(new String[] {WRITE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        main.onRequestPermissionsResult(1, new String[] {WRITE}, new int[] {result});
    }

    @Test
    public void okRequestsThePermissionAndADenialThatCanBeAskedAgainOffersRetry() throws InterruptedException {
        NativeCalls.next();
        APKExpansionURL.requestWritePermission();
        click(shownDialog(), DialogInterface.BUTTON_NEUTRAL, "OK");

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        answer(PackageManager.PERMISSION_DENIED);
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE, "Retry");

        shadowOf(main.getApplication()).grantPermissions(WRITE);
        answer(PackageManager.PERMISSION_GRANTED);
        assertArrayEquals(new Object[] {"onWritePermissionResult", true, "GLThread"}, NativeCalls.next());
    }

    @Test
    public void aDenialThatCantBeAskedAgainSendsToSettingsAndTheGrantThereIsReported() throws InterruptedException {
        NativeCalls.next();
        APKExpansionURL.requestWritePermission();
        click(shownDialog(), DialogInterface.BUTTON_NEUTRAL, "OK");

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        answer(PackageManager.PERMISSION_DENIED);
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE, "Settings");

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + main.getPackageName(), opened.getDataString());
        shadowOf(main.getApplication()).grantPermissions(WRITE);
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Object[] {"onWritePermissionResult", true, "GLThread"}, NativeCalls.next());
    }
}
