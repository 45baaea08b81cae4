/*
 * Classifies the device as high-end or low-end by combining DeviceLevel's year class (threshold
 * 2016) with animation preferences. Each answer is computed on first use and cached in a static
 * Boolean.
 */
package com.dorbevan.lanrovio.utils.System;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.basepref.BasePrefProvider;

public class DevicePerformance {

    /**
     * Null means not yet computed. The two flags read different preferences, so both can be true
     * at once, for example year 2017 with the lab animation on and the home animation off.
     */
    public static Boolean highEnd;
    public static Boolean lowEnd;

    public static boolean isHighEnd() {
        if (highEnd == null) {
            highEnd = DeviceLevel.getDeviceYearClass(Utils.getApp()) >=
                    2016 && BasePrefProvider.isLabEnableAnimate(Utils.getApp());
        }
        return highEnd;
    }

    public static boolean isLowEnd() {
        if (lowEnd == null) {
            lowEnd = DeviceLevel.getDeviceYearClass(Utils.getApp()) <
                    2016 || !BasePrefProvider.isHomeEnableAnimate(Utils.getApp());
        }
        return lowEnd;
    }
}
