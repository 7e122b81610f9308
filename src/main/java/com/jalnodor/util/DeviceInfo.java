/*
 * Reports device facts: a persistent device UUID, the OS release, brand and model, the highest CPU
 * maximum frequency in MHz, total RAM in MB and the core count. The CPU frequency reads one sysfs
 * file per core, for as many cores as the runtime reports, and keeps the largest value. Two
 * private helpers work out the same RAM and core figures from /proc/meminfo and from the sysfs cpu
 * directory listing.
 */
package com.jalnodor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.jalnodor.loader.JalnodorLoaderActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DeviceInfo
{
    public static String getDeviceID()
    {
        // Dereferences the loader activity instance, so that instance must already be set.
        return new DeviceUuidFactory(JalnodorLoaderActivity.instance.getApplicationContext()).getDeviceUuid().toString();
    }

    public static String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceDescription()
    {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static int getCPUFrequency()
    {
        // Stays -1 when the core count is not positive; an IOException on a later core keeps the
        // largest value read before it.
        int result = -1;
        try
        {
            // number of cores
            int numCpu = getCPUCoresNum();
            if (numCpu > 0)
            {
                // find the greater CPU MAX Frequency
                for (int i = 0; i < numCpu; i++)
                {
                    String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                    RandomAccessFile reader = new RandomAccessFile(path, "r");
                    String maxFrequency = reader.readLine();
                    reader.close();
                    // cpuinfo_max_freq is in kHz, so integer division by 1000 gives MHz, e.g.
                    // 2457600 becomes 2457.
                    int freq = Integer.parseInt(maxFrequency) / 1000;

                    if (freq > result)
                    {
                        result = freq;
                    }
                }
            }
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    public static int getRAMTotal()
    {
        // from bytes to MB
        ActivityManager actManager = (ActivityManager) JalnodorLoaderActivity.instance.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        // 1048576 is 1024 * 1024, so totalMem in bytes becomes whole MB, e.g. 3221225472 gives
        // 3072.
        return (int) (memInfo.totalMem /1048576);
    }

    private static int getTotalRamOldPhones()
    {
        int result = -1;
        try
        {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine();

            // take the last number on the first line (in kb)
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            // The loop keeps only the last run of digits on the first line, e.g. "MemTotal:
            // 3882540 kB" gives 3882540, which /1024 turns into 3791 MB.
            String value = "";
            while (m.find())
            {
                value = m.group(1);
            }
            // convert to MB
            result = (int) (Double.parseDouble(value)/1024);
            reader.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    public static int getCPUCoresNum()
    {
        return Runtime.getRuntime().availableProcessors();
    }

    private static int getCPUCoresNumOldPhones()
    {
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter
        {
            /**
             * Matches names such as cpu0 or cpu12 but not cpufreq or cpuidle.
             */
            @Override
            public boolean accept(File pathname)
            {
                //Check if filename is "cpu", followed by one or more digits
                if (Pattern.matches("cpu[0-9]+", pathname.getName()))
                {
                    return true;
                }
                return false;
            }
        }

        try
        {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e)
        {
            // Any failure, including a null listing when the directory can't be read, falls back
            // to one core.
            return 1;
        }
    }
}
