/*
 * Runs ExpansionBridgeTest against APKExpansionURL under Robolectric. It shadows the two native
 * callbacks so each call is recorded in NativeCalls with the name of the thread it came on, and it
 * forwards the other hooks to APKExpansionURL's static methods.
 */
package sdk.platformServices.google.apkExpansion;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import testsupport.ExpansionBridgeTest;
import testsupport.NativeCalls;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = APKExpansionURLTest.NativeExpansion.class)
public class APKExpansionURLTest extends ExpansionBridgeTest {

    @Implements(APKExpansionURL.class)
    public static class NativeExpansion {
        @Implementation
        protected static void onResult(int result) {
            // The thread name lets the shared tests assert that results arrive on the GLThread
            // rather than on the caller's thread.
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
}
