/*
 * Checks an expansion-file bridge. Before each test the call queue is emptied, an external storage
 * directory is added and Main is started, and then the bridge is initialized by reflection. In
 * these tests that start ends in a refused licence, whose onResult the first test reads.
 */
package testsupport;

import android.Manifest;

import com.nordanix.piratesever.Main;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of an expansion-file bridge whose native side is onResult and onWritePermissionResult,
 * which a subclass's shadow records as ("onResult", result, thread) and
 * ("onWritePermissionResult", granted, thread). Native code starts it through initialize(key).
 */
public abstract class ExpansionBridgeTest {

    protected static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    protected abstract Class<?> bridge();
    protected abstract String getUrl(boolean main);
    protected abstract String getPath(boolean main);
    protected abstract String getObbFolder();
    protected abstract void requestWritePermission();

    protected Main main;

    @Before
    public void startMainAndInitialize() throws Exception {
        NativeCalls.clear();
        ShadowEnvironment.addExternalDir("sdcard");
        main = Robolectric.buildActivity(Main.class).setup().get();
        // initialize is fetched with getDeclaredMethod and made accessible, so its access level
        // does not matter. It is invoked with a null receiver, so it must be static.
        Method initialize = bridge().getDeclaredMethod("initialize", String.class);
        initialize.setAccessible(true);
        initialize.invoke(null, "public-key");
    }

    @Test
    public void refusedLicenceReachesNativeCodeOnTheGLThread() throws InterruptedException {
        // Although initialize ran on the test thread, its onResult with 1 is recorded on the
        // GLThread.
        assertArrayEquals(new Object[] {"onResult", 1, "GLThread"}, NativeCalls.next());
    }

    @Test
    public void urlAndPathAreWhatARefusingPolicyHolds() {
        String obb = main.getObbDir().getAbsolutePath() + "/";
        // With a refusing policy, the url getters give the text "null", not a Java null, and each
        // path is the OBB folder plus that text.
        assertEquals("null", getUrl(true));
        assertEquals("null", getUrl(false));
        assertEquals(obb, getObbFolder());
        assertEquals(obb + "null", getPath(true));
        assertEquals(obb + "null", getPath(false));
    }

    @Test
    public void heldWritePermissionIsReportedGranted() throws InterruptedException {
        // Takes the onResult left by initialize first, so the next call read is the permission
        // answer.
        NativeCalls.next();
        shadowOf(main.getApplication()).grantPermissions(WRITE);

        requestWritePermission();
        assertArrayEquals(new Object[] {"onWritePermissionResult", true, "GLThread"}, NativeCalls.next());
    }
}
