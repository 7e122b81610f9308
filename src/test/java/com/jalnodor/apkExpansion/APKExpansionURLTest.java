/*
 * Runs APKExpansionURL in a Robolectric activity, with its native callbackData replaced by a
 * shadow that records each event into NativeCalls. The test checks that a refused licence is
 * reported to native code and leaves no usable URL or file name behind.
 */
package com.jalnodor.apkExpansion;

import android.os.Environment;

import com.nordanix.piratesever.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import testsupport.NativeCalls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = APKExpansionURLTest.NativeLicence.class)
public class APKExpansionURLTest {

    /**
     * Stands in for the native callbackData, so the event id can be checked instead of crossing
     * into native code.
     */
    @Implements(APKExpansionURL.class)
    public static class NativeLicence {
        @Implementation
        protected static void callbackData(int eventId) {
            NativeCalls.record("callbackData", eventId);
        }
    }

    @Test
    public void refusedLicenceReachesNativeCodeAndLeavesNoUrl() throws InterruptedException {
        NativeCalls.clear();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        APKExpansionURL expansion = new APKExpansionURL();

        // Initialization returns 0 even though the licence check goes on to refuse, and the
        // refusal then comes back as callback event 1.
        assertEquals(0, expansion.APKEXPInitializeURL("public-key"));
        assertArrayEquals(new Object[] {"callbackData", 1}, NativeCalls.next());

        // The URL request returns the same refusal text whether it is called with true or false.
        assertEquals("dontAllow: 561", expansion.APKEXPGetUrl(true));
        assertEquals("dontAllow: 561", expansion.APKEXPGetUrl(false));
        // The expected path is the app's obb folder under external storage, and the file-name part
        // after it is the literal text null.
        String obb = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + main.getPackageName() + "/";
        assertEquals(obb + "null", expansion.APKEXPGetPath(true));
    }
}
