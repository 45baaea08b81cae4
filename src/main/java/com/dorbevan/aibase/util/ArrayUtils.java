/*
 * Concatenates arrays of one element type into a new array: first a, then each of params in order.
 */
package com.dorbevan.aibase.util;

import java.util.Arrays;

public class ArrayUtils {
    public static <T> T[] concatArrays(T[] a, T[]... params) {
        int size = a.length;
        for (T[] param : params) {
            size += param.length;
        }
        // copyOf keeps a's runtime component type. For example, lengths 2 and 3 give a size of 5,
        // with the second array written from offset 2.
        T[] result = Arrays.copyOf(a, size);
        int offset = a.length;
        for (T[] param : params) {
            System.arraycopy(param, 0, result, offset, param.length);
            offset += param.length;
        }
        return result;
    }
}
