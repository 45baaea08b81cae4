/*
 * Estimates a hardware "year class" for the device from total RAM, maximum CPU frequency and core
 * count, all read from DeviceInfo. The first call computes the value and caches it under
 * double-checked locking. When RAM is known, RAM buckets decide the year, refined by core count or
 * frequency in some ranges. When RAM reads as -1, the result is instead the median of separate
 * core, frequency and RAM estimates, and -1 when none of those can be measured.
 */
package com.dorbevan.lanrovio.utils.System;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Provide year class category of this device.
 */
public class DeviceLevel {
    /**
     * Null until the first call; volatile so the double-checked read sees a fully written value. A
     * -1 result is cached too and is not retried.
     */
    private static volatile Integer cachedYear;

    /**
     * Getting device year class. The return is the year class of the hardware.
     * Return -1 if the category fails.
     */
    public static int getDeviceYearClass(Context context) {
        if (cachedYear == null) {
            synchronized (DeviceLevel.class) {
                if (cachedYear == null) {
                    cachedYear = categorizeByYear(context);
                }
            }
        }
        return cachedYear;
    }

    /**
     * Drops the -1 that the per-metric estimators return for an unknown reading.
     */
    private static void addIfValid(ArrayList<Integer> list, int val) {
        if (val != -1) {
            list.add(val);
        }
    }

    private static int categorizeByYear(Context context) {
        int year = -1;

        long totalRam = DeviceInfo.totalRam(context);
        int maxFreqKHz = DeviceInfo.maxCpuFreqKHz();
        int reportCoreCount = DeviceInfo.cpuCoreCount();
        Logger.d("SystemUtils",
                "categorizeByYear2018Method: totalRam = " + totalRam +
                        ",maxFreqKHz = " + maxFreqKHz + ",cpuCores = " + reportCoreCount);
        // 内存大小未知
        if (totalRam == -1) {
            year = medianYear(context);

        } else {
            // Only exactly -1 takes the median path; any other value, including 0, lands in this
            // lowest bucket. Example: 3 GiB (0xC0000000 bytes) passes the earlier tests and gives
            // 2014.
            if (totalRam <= 0x30000000) { // 768M
                if (reportCoreCount <= 1) {
                    year = 2009;
                } else {
                    year = 2010;
                }
            } else if (totalRam <= 0x40000000) { // 1G
                // Frequencies are in kHz, so 1300000 means 1.3 GHz.
                if (maxFreqKHz < 1300000) {
                    year = 2011;
                } else {
                    year = 2012;
                }
            } else if (totalRam <= 0x60000000) { // 1.5G
                if (maxFreqKHz < 1800000) {
                    year = 2012;
                } else {
                    year = 2013;
                }
            } else if (totalRam <= 0x80000000L) { // 2G
                year = 2013;
            } else if (totalRam <= 0xC0000000L) { // 3G
                year = 2014;
            } else if (totalRam < 0x100000000L) { // 4G
                year = 2015;
            } else if (totalRam <= 0x140000000L) { // 5G
                year = 2016;
            } else if (totalRam <= 0x180000000L) { // 6G
                // The non-short-circuit | evaluates both sides but gives the same result as ||.
                // Example: 8 cores at 2.2 GHz fails both tests here, then passes maxFreqKHz <
                // 2300000 below and gives 2018.
                if (reportCoreCount <= 4 | maxFreqKHz < 2100000) {
                    year = 2017;
                } else if (reportCoreCount <= 6 | maxFreqKHz < 2300000) {
                    year = 2018;
                } else {
                    year = 2019;
                }
            } else {
                // Anything above 6 GiB is 2019.
                year = 2019;
            }

        }

        return year;
    }

    /**
     * Median of up to three estimates, with integer arithmetic. Example: 2013, 2011 and 2012 sort
     * to [2011, 2012, 2013] and give 2012; two values 2011 and 2014 give 2011 + 3/2 = 2012.
     */
    private static int medianYear(Context context) {
        // If any of the below methods are broken, the medianYear is less likely
        // to be affected because of the median selection.
        ArrayList<Integer> years = new ArrayList<>();
        addIfValid(years, coreCountYear());
        addIfValid(years, cpuFreqYear());
        addIfValid(years, ramYear(context));

        if (years.isEmpty()) {
            return -1;
        }
        Collections.sort(years);
        if ((years.size() & 1) == 1) {
            return years.get(years.size() / 2);
        } else {
            int lowerIndex = (years.size() / 2) - 1;
            return years.get(lowerIndex) +
                    (years.get(lowerIndex + 1) - years.get(lowerIndex)) / 2;
        }
    }

    /**
     * Core count alone: 0 or negative is unknown (-1), 1 core is 2008, 2 to 3 cores is 2011, and
     * more is 2012.
     */
    private static int coreCountYear() {
        int coreCount = DeviceInfo.cpuCoreCount();
        if (coreCount < 1) {
            return -1;
        } else if (coreCount == 1) {
            return 2008;
        } else if (coreCount <= 3) {
            return 2011;
        } else {
            return 2012;
        }
    }

    private static int cpuFreqYear() {
        long maxFreqKHz = DeviceInfo.maxCpuFreqKHz();
        // Only -1 counts as unknown; a 0 or other negative reading falls into the 2008 bucket.
        if (maxFreqKHz == -1) {
            return -1;
        } else if (maxFreqKHz <= 528000) { // 0.5G
            return 2008;
        } else if (maxFreqKHz <= 620000) { // 0.6G
            return 2009;
        } else if (maxFreqKHz <= 1020000) { // 1.0G
            return 2010;
        } else if (maxFreqKHz <= 1220000) { // 1.2G
            return 2011;
        } else if (maxFreqKHz <= 1520000) { // 1.5G
            return 2012;
        } else if (maxFreqKHz <= 2020000) { // 2.0G
            return 2013;
        } else {
            return 2014;
        }
    }

    private static int ramYear(Context context) {
        long largeRamBytes = DeviceInfo.totalRam(context);
        // medianYear runs only after totalRam reported -1, so this estimate takes part only if
        // this second read returns a positive value.
        if (largeRamBytes <= 0) {
            return -1;
        } else if (largeRamBytes <= 0x0C000000) { // 192M
            return 2008;
        } else if (largeRamBytes <= 0x12200000) { // 290M
            return 2009;
        } else if (largeRamBytes <= 0x20000000) { // 512M
            return 2010;
        } else if (largeRamBytes <= 0x40000000) { // 1G
            return 2011;
        } else if (largeRamBytes <= 0x60000000) { // 1.5G
            return 2012;
        } else if (largeRamBytes <= 0x80000000L) { // 2G
            return 2013;
        } else {
            return 2014;
        }
    }
}
