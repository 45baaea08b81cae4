/*
 * Tells whether a non-empty service string contains one of three fixed call-related substrings.
 */
package com.dorbevan.lanrovio.voice;

import android.text.TextUtils;

public class PhoneCallFilter {

    public static boolean isCallRelated(String service) {
        return !TextUtils.isEmpty(service) && (service.contains("打电话") || service.contains("phone") ||
                service.contains("callInfo"));
    }

}
