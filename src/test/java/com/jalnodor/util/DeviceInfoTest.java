/*
 * Checks DeviceInfo's answers against what the Robolectric device reports. The device id must be a
 * UUID that stays the same between calls and matches DeviceUuidFactory. Brand and model, total
 * memory, core count and the highest CPU frequency are set through shadows or read from the same
 * sources and then compared.
 */
package com.jalnodor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.nordanix.piratesever.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private Main main;

    @Before
    public void startMain() {
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void deviceIdIsOneUuidPerDevice() {
        String id = DeviceInfo.getDeviceID();

        // Throws, and so fails the test, if the id is not a UUID string.
        UUID.fromString(id);
        assertEquals(id, DeviceInfo.getDeviceID());
        // A new factory reads the same value back from preferences, so DeviceInfo's id is the
        // stored one.
        assertEquals(id, new DeviceUuidFactory(main.getApplicationContext()).getDeviceUuid().toString());
    }

    @Test
    public void otherCallsAnswerFromTheDevice() throws Exception {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("Phone 7");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 3 GiB plus 5 bytes is 3221225477 bytes, and the expected 3072 shows the answer is in MiB
        // with the remainder dropped.
        memoryInfo.totalMem = 3L * 1024 * 1024 * 1024 + 5;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);

        assertEquals(Build.VERSION.RELEASE, DeviceInfo.getOsVersion());
        // The description is the brand and the model joined by one space.
        assertEquals("Acme Phone 7", DeviceInfo.getDeviceDescription());
        assertEquals(3072, DeviceInfo.getRAMTotal());
        assertEquals(Runtime.getRuntime().availableProcessors(), DeviceInfo.getCPUCoresNum());

        // -1 is the expected answer when no frequency file can be read, even for core 0.
        int expectedMHz = -1;
        for (int i = 0; i < DeviceInfo.getCPUCoresNum(); i++) {
            File max = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!max.exists())
                break;
            // Each core's cpuinfo_max_freq is in kHz, so dividing by 1000 gives MHz; for example
            // 2400000 becomes 2400. The highest value found across the cores is kept.
            expectedMHz = Math.max(expectedMHz, Integer.parseInt(Files.readAllLines(max.toPath()).get(0).trim()) / 1000);
        }
        assertEquals(expectedMHz, DeviceInfo.getCPUFrequency());
    }
}
