/*
 * Geometry and distance helpers for map coordinates, in pixel or longitude/latitude space. Ground
 * distances come from Location.distanceBetween. The meters-per-pixel value relies on
 * VirtualEarthProjection.PixelsToLatLong at level 20.
 */
package com.dorbevan.ailbs.utils;

import android.graphics.Point;
import android.location.Location;

import com.dorbevan.ailbs.bean.AIGeoPoint;
import com.dorbevan.ailbs.bean.AILonlat;

/**
 * MapUtil
 */

public class MapUtil{

	public MapUtil(){
	}

	// 点到线段的最近点
	public static Point pt2line(int x1, int y1, int x2, int y2, int ptx, int pty) {
		int dx = x2-x1;
		int dy = y2-y1;
		int dl;
		int dr;
		dr = -(y1-pty)*dy-(x1-ptx)*dx;
		if (dr<=0) {
			return new Point(x1, y1);
		}

		dl = dx*dx+dy*dy;
		if (dr>=dl) {
			return new Point(x2, y2);
		}

		int fx = x1 + dr*dx/dl;
		int fy = y1 + dr*dy/dl;
		return new Point(fx, fy);
	}

	/**
	 * Same clamped projection, with longitude as x and latitude as y on a flat plane. A
	 * zero-length segment gives dr 0 and returns pt1.
	 */
	public static AILonlat pt2line(AILonlat pt1, AILonlat pt2, AILonlat pt) {
		double dx = pt2.getLon() - pt1.getLon();
		double dy = pt2.getLat() - pt1.getLat();
		double dl;
		double dr;
		double fx;
		double fy;

		dr = -(pt1.getLat()-pt.getLat())*dy-(pt1.getLon()-pt.getLon())*dx;

		if (dr<=0.0d) {
			return new AILonlat(pt1.getLon(), pt1.getLat());
		}

		dl = dx*dx+dy*dy;
		if (dr>=dl) {
			return new AILonlat(pt2.getLon(), pt2.getLat());
		}

		fx = pt1.getLon() + dr*dx/dl;
		fy = pt1.getLat() + dr*dy/dl;
		return new AILonlat(fx, fy);

	}

	// 已知坐标点，求夹角
	public static double Angle(AILonlat cen, AILonlat first, AILonlat second) {
		double M_PI = 3.1415926535897;
		double angleAMB;
		double ma_x = first.getLon() - cen.getLon();
		double ma_y = first.getLat() - cen.getLat();
		double mb_x = second.getLon() - cen.getLon();
		double mb_y = second.getLat() - cen.getLat();
		double v1 = (ma_x * mb_x) + (ma_y * mb_y);
		double ma_val = Math.sqrt((ma_x * ma_x) + (ma_y * ma_y));
		double mb_val = Math.sqrt((mb_x * mb_x) + (mb_y * mb_y));
		double cosM = v1 / (ma_val * mb_val);
		angleAMB = Math.acos(cosM)*180 / M_PI;
		return angleAMB;
	}

	/**
	 * 求解两点之间的距离
	 */
	public static int getDist(AILonlat fromSite, AILonlat endSite) {
		float[] r = new float[2];
		// distanceBetween takes latitude before longitude and writes meters to r[0]; the cast
		// truncates to whole meters.
		Location.distanceBetween(fromSite.getLat(), fromSite.getLon(), endSite.getLat(), endSite.getLon(), r);
		return (int) r[0];
	}

	public static int getDist(double fromLat,double fromLng,double endLat,double endLng) {
		float[] r = new float[2];
		Location.distanceBetween(fromLat, fromLng, endLat, endLng, r);
		return (int) r[0];
	}

	/**
	 * Moves current back toward center by displacement along the line that joins them. Example:
	 * center (0,0), current (3,4) and displacement 5 give offsets (3,4) and result (0,0). Returns
	 * null when the two points coincide.
	 */
	public static AIGeoPoint getDistancePoint(int centerX ,int centerY, int currentX, int currentY,int displacement){
		double mAB = (currentX - centerX) * (currentX - centerX)
				+ (currentY - centerY)  * (currentY - centerY) ;
			if(mAB != 0){
				double  currentLength = (currentX - centerX) * displacement / Math.sqrt(mAB);
				double  currentHeight = (currentY - centerY) * displacement / Math.sqrt(mAB) ;
				int endX = (int) (currentX - currentLength);
				int endY = (int) (currentY - currentHeight);
				return new AIGeoPoint(endX, endY);
			}
		return null;
	}

	/**
	 * 计算单位像素对应的距离
	 */
	public static float computeMeterPerPixel(int centerX, int centerY) {
		// Measures 1000 level-20 pixels eastward and divides by 1000, which gives meters per
		// level-20 pixel at that latitude.
		AILonlat dPoint1 = VirtualEarthProjection.PixelsToLatLong(centerX, centerY, 20);
		AILonlat dPoint2 = VirtualEarthProjection.PixelsToLatLong(centerX + 1000, centerY, 20);
		float[] r = new float[1];
		Location.distanceBetween(dPoint1.getLat(), dPoint1.getLon(), dPoint2.getLat(), dPoint2.getLon(), r);
		return r[0] / 1000;
	}

}
