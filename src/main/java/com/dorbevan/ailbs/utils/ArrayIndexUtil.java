/*
 * Linear search that returns the first index whose non-null Character equals the given char, or -1
 * for a null array or no match.
 */
package com.dorbevan.ailbs.utils;

/**
 * 数组查找
 */
public class ArrayIndexUtil {

    /**
     * @return 元素在数组中的位置，找不到时返回-1
     */
    public static int indexOf(Character[] array, char value) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null && array[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
