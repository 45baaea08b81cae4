package com.dorbevan.ailbs.turn.geometry;

import com.dorbevan.ailbs.turn.bean.PixelPoint;

public class PointOffsetUtil {

	/**
	 * @param currP 当前PixelPoint
	 * @param offset 偏移量
	 * @param angle 坐标角度
	 */
	public static PixelPoint offsetPoint(PixelPoint currP, int offset, int angle){
		// Angle is in degrees and y grows with sin. For example, (5,5), offset 10, angle 90 gives
		// (5,15). Results truncate toward zero.
		return new PixelPoint((int)(currP.x+offset*Math.cos(angle*Math.PI/180)),(int)(currP.y+offset*Math.sin(angle*Math.PI/180)));
	}
	
}
