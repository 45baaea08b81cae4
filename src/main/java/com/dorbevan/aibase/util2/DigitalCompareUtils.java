/*
 * Treats two doubles as equal when they match exactly or when both, multiplied by 10^digits and
 * truncated toward zero, give the same int; for example 1.239 and 1.231 with digits 2 both become
 * 123 and compare equal, while 1.239 and 1.241 give 123 and 124.
 */
package com.dorbevan.aibase.util2;

import android.util.Log;

public class DigitalCompareUtils {

    /**
     * Compares two doubles after scaling by 10^digits and truncating to int.
     */
    public static boolean equalsWithScale(double d1, double d2, int digits) {
        if (d1 == d2) {
            return true;
        }
        int scaleD1 = (int) (d1 * Math.pow(10D, digits));
        int scaleD2 = (int) (d2 * Math.pow(10D, digits));
        Log.d("DigitalCompareUtils", "compareDouble: scaleD1=" + scaleD1 + " ,scaleD2=" + scaleD2);
        if (scaleD1 == scaleD2) {
            return true;
        }
        return false;
    }
}
