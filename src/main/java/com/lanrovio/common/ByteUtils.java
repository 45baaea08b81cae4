/*
 * Joins byte arrays into a newly allocated array. When one operand is null, the other array is
 * returned itself without a copy, and two nulls give null.
 */
package com.lanrovio.common;

public class ByteUtils {
    private final static String TAG = ByteUtils.class.getSimpleName();



    public static byte[] concat(byte[] left, byte[] right){
        if(left == null){
            return right;
        }else if(right == null){
            return left;
        }else {
            int len = left.length + right.length;
            byte[] buffer = new byte[len];
            System.arraycopy(left, 0, buffer, 0, left.length);
            System.arraycopy(right, 0, buffer, left.length, right.length);

            return buffer;
        }
    }

    public static byte[] concat(byte[] b0, byte[] b1, byte[] b2){
        // Joins left to right, so the first two arrays are copied twice when all three are
        // non-null.
        return concat(concat(b0, b1), b2);
    }
}
