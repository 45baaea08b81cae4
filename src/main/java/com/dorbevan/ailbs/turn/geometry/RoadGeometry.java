/*
 * Classifies the direction from first to second into one of four quadrants and measures the 0–90
 * degree angle within that quadrant. The axes are swapped in quadrants 2 and 4 so that the angle
 * grows the same way in each quadrant. computeDistance returns the Euclidean distance truncated to
 * an int.
 */
package com.dorbevan.ailbs.turn.geometry;

import com.dorbevan.ailbs.turn.bean.IntervalRoadInfo.INTERVAL;
import com.dorbevan.ailbs.turn.bean.PixelPoint;

public class RoadGeometry {

	/**
	 * @param first 起点
	 * @param second 终点
	 */
	public static INTERVAL classifyInterval(PixelPoint first, PixelPoint second) {
		// The order of the checks settles the boundaries. A second point straight at smaller y
		// gives INTERVAL_2, a point straight at larger x gives INTERVAL_1, and identical points
		// fall through to INTERVAL_1.
		if(first.y>=second.y && first.x<second.x)
			return INTERVAL.INTERVAL_1;
		if(first.y>second.y && first.x>=second.x)
			return INTERVAL.INTERVAL_2;
		if(second.y>=first.y && first.x>second.x)
			return INTERVAL.INTERVAL_3;
		if(second.y>first.y && second.x>=first.x)
			return INTERVAL.INTERVAL_4;
		return INTERVAL.INTERVAL_1;
	}

	
	/**
	 * @return 两点连线在所属区间内的角度（0~90度），两点重合时返回0
	 */
	public static float computeAngle(PixelPoint first, PixelPoint second) {
		double y = 0.0;
		double x = 0.0;
		if(first.y>=second.y && first.x<second.x)
		{
			y = first.y-second.y;
			x = second.x-first.x;
		}
		else if(first.y>second.y && first.x>=second.x)
		{
			// For example, first (10,10) and second (10,0) give y = 0 and x = 10, so the angle is
			// 0.
			y = first.x-second.x;
			x = first.y-second.y;
		}
		else if(second.y>=first.y && first.x>second.x)
		{
			y = second.y-first.y;
			x = first.x-second.x;
		}
		else if(second.y>first.y && second.x>=first.x)
		{
			y = second.x-first.x;
			x = second.y-first.y;
		}
		// Identical points leave x and y at 0, and atan2(0, 0) returns 0.
		return (float)Math.toDegrees(Math.atan2(y, x));
	}
	
	public static int computeDistance(PixelPoint first, PixelPoint second){
		int px = first.x-second.x;
		int py = first.y-second.y;
		return (int)Math.sqrt(px*px+py*py);
	}
}
