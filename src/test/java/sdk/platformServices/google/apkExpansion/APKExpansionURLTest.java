package sdk.platformServices.google.apkExpansion;

import android.Manifest;

import com.nordanix.piratesever.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;

import testsupport.NativeCalls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = APKExpansionURLTest.NativeExpansion.class)
public class APKExpansionURLTest {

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
        assertEquals("null", APKExpansionURL.getUrl(false));
        assertEquals(obb, APKExpansionURL.getObbFolder());
        assertEquals(obb + "null", APKExpansionURL.getPath(true));
        assertEquals(obb + "null", APKExpansionURL.getPath(false));
    }

    @Test
    public void heldWritePermissionIsReportedGranted() throws InterruptedException {
        NativeCalls.next();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        APKExpansionURL.requestWritePermission();
        assertArrayEquals(new Object[] {"onWritePermissionResult", true, "GLThread"}, NativeCalls.next());
    }
}
