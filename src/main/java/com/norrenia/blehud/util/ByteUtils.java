/*
 * Static helpers for splitting values into bytes, joining two bytes into an unsigned 16-bit value,
 * and printing a byte as bits.
 */
package com.norrenia.blehud.util;

public class ByteUtils {

	public static byte lowByte(long s) {
		return (byte) (s & 0xff);
	}

	public static byte highByte(long s) {
		return (byte) (s >> 8);
	}
	
	public static long decodeShort(byte b1, byte b2) {
		/**
		 * MSBit 1 is negative number, sign extension is happened, need to handled.
		 */
		long res = 0;
		if (0 == ((int)b1 & 0x80)) {
			res = (((long)b1 << 8) | ((long)b2 & 0xff));
		} else {
			// Masking off the sign bit and adding it back as 0x8000 avoids sign extension; for
			// example 0x81, 0x02 gives 0x8102 (33026), not a negative number.
			res = (((long)b1 & 0x7f )<< 8 |((long)b2 & 0xff)) | 0x8000;
		    
		}
		return res;
	}

	public static String toBinaryString(byte b) {
		return "" + (byte)((b >> 7) & 0x1) 
				+ (byte)((b >> 6) & 0x1) 
				+ (byte)((b >> 5) & 0x1)
				+ (byte)((b >> 4) & 0x1)
				+ (byte)((b >> 3) & 0x1)
				+ (byte)((b >> 2) & 0x1)
				+ (byte)((b >> 1) & 0x1)
				+ (byte)((b >> 0) & 0x1);
	}

}
