// Stand-in for AndroidUtilCode's StringUtils: null-safe comparison.
package com.blankj.utilcode.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean equals(CharSequence s1, CharSequence s2) {
        return s1 == s2 || (s1 != null && s2 != null && s1.toString().contentEquals(s2));
    }
}
