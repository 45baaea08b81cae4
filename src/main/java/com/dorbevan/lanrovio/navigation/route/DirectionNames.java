/*
 * Picks one of eight direction names for an angle by rounding it to the nearest 45-degree sector.
 */
package com.dorbevan.lanrovio.navigation.route;

public class DirectionNames {

	public static String pickDirection(String[] names, int angle) {
		return names[directionIndex(angle)];
	}

    // 将角度映射到8个象限之一
    private static int directionIndex(int angle) {
        int halfQuadrant = 45; // 每个象限的角度，360 / 8，其中8为象限个数
        // Adding 23 centres each sector on a multiple of 45, and the double modulo keeps negative
        // angles in range: -30 gives -7, then 353, and 353/45 is 7.
        return (((angle + 23) % 360 + 360) % 360 / halfQuadrant) % 8;
    }
}
