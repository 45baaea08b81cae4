/*
 * Reads total RAM from ActivityManager, the processor count from the runtime, and the highest
 * per-core maximum clock from sysfs files. RAM and frequency come back as -1 when they cannot be
 * read.
 */
package com.dorbevan.lanrovio.utils.System;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Hardware facts used by {@link DeviceLevel}; -1 means unknown.
 */
public class DeviceInfo {

    public static long totalRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return -1;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // A total that is not positive is treated as unknown.
        return info.totalMem > 0 ? info.totalMem : -1;
    }

    public static int cpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Highest cpuinfo_max_freq of all cores, in kHz.
     */
    public static int maxCpuFreqKHz() {
        int max = -1;
        // Cores are taken to be numbered from 0 to count minus 1. A core whose file is missing,
        // unreadable or not a number is skipped, and if every core fails the result stays -1.
        // Readings of 1800000 and 2400000 give 2400000.
        for (int i = 0; i < cpuCoreCount(); i++) {
            String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
            try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                max = Math.max(max, Integer.parseInt(reader.readLine().trim()));
            } catch (Exception e) {
                // this core gives no frequency
            }
        }
        return max;
    }
}
