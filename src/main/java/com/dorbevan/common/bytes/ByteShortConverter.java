package com.dorbevan.common.bytes;

/**
 * Converts 16-bit little-endian PCM between bytes and shorts.
 */
public class ByteShortConverter {

	/**
	 * Converts the first count bytes; an odd last byte is dropped.
	 */
	public static short[] toShortArray(byte[] bytes, int count) {
		short[] shorts = new short[count / 2];
		for (int i = 0; i < shorts.length; i++) {
			shorts[i] = (short) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] << 8));
		}
		return shorts;
	}

	public static byte[] toByteArray(short[] shorts) {
		byte[] bytes = new byte[shorts.length * 2];
		for (int i = 0; i < shorts.length; i++) {
			bytes[2 * i] = (byte) shorts[i];
			bytes[2 * i + 1] = (byte) (shorts[i] >> 8);
		}
		return bytes;
	}
}
