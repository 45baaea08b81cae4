/*
 * Casts both arguments to ScanResult and delegates to compareByLevel, so any other element type
 * fails with ClassCastException.
 */
package com.tencent.wxop.stat.util;

import android.net.wifi.ScanResult;

import java.util.Comparator;

// Orders scan results by the absolute value of their signal level, smallest first
final class WifiLevelComparator implements Comparator
{
    public final int compareByLevel(final ScanResult scanResult, final ScanResult scanResult2) {
        final int level = scanResult.level;
        final int level2 = scanResult2.level;
        int n = -1;
        // Example: levels -40 and -70 give 40 <= 70 and return -1, so -40 sorts first; -70 and 70
        // compare equal and return 0.
        if (Math.abs(level) <= Math.abs(level2)) {
            if (Math.abs(scanResult.level) == Math.abs(level2)) {
                n = 0;
            }
            else {
                n = -1;
            }
        }
        else {
            n = 1;
        }
        return n;
    }
    
    @Override
    public final int compare(final Object o, final Object o2) {
        return this.compareByLevel((ScanResult)o, (ScanResult)o2);
    }
}
