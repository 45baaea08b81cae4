/*
 * Integer codes for the transmitter states that AIFmTxManager caches.
 */
package com.dorbevan.aitelcomm.fmtx;

public class FmTxStatus {
	public static final int POWEROFF = 0;
	public static final int POWERON = 1;
	public static final int TURNOFF = 2;
	public static final int TURNON = 3;
}
