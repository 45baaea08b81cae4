package com.dorbevan.ailbs.utils;

import android.location.Location;

public class DistanceUtil {
	/**
	 * 根据经纬度计算米距离
	 * @param startLat 开始纬度
	 * @param startLon 开始经度
	 * @param endLat 结束纬度
	 * @param endLon 结束经度
	 * @return	result meters
	 */
	public static float distanceMeters(double startLat, double startLon, double endLat, double endLon) {
		// result[0] gets the distance in meters. The second slot gives room for the initial
		// bearing, which is not used.
		float[] result = new float[2];
		Location.distanceBetween(startLat, startLon, endLat, endLon, result);
		return result[0];
	}
}
