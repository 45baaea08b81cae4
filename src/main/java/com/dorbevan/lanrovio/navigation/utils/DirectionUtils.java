/*
 * Maps an angle in degrees onto one of eight 45-degree sectors and returns the caller's matching
 * description.
 */
package com.dorbevan.lanrovio.navigation.utils;

public class DirectionUtils {
	
	public static String getDirectionDescription(String[] description, final int angle) {
		int index = getDirectionIndex(angle);
		return description[index];
	}
	
	private static int getDirectionIndex(final int angle) {
		int index = ((angle + 23) % 360 + 360) % 360 / 45;
		return Math.abs(index) % 8;
	}
}
