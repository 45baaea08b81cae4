/*
 * Turns a recorded trace or a planned route into one AMap polyline whose segments are painted with
 * textures from TrafficStyle. Both builders gather LatLng points, record one texture index per
 * segment, pad that index list to the point count, and pass both to createSegment, which adds the
 * polyline to the map and wraps it in a ColorWaySegment; the builder then stores the index list as
 * its colors. createSegment reads TrafficStyle.textures and unselectTexture, so TrafficStyle.init
 * must run first. The returned list holds at most one segment and is empty when there are no
 * points.
 */
package com.dorbevan.lanrovio.route.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.trace.TraceDetailInfo;
import com.dorbevan.ailbs.bean.trace.TracesBean;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.lanrovio.traffic.model.ColorWaySegment;

import java.util.ArrayList;
import java.util.List;

public class TrafficPolylineUtils {

	private static LatLng toLatLng(int latitude, int longitude) {
		return new LatLng(toCoordinate(latitude), toCoordinate(longitude));
	}

	// Coordinates are stored as integer micro-degrees
	private static double toCoordinate(int number) {
		// Example: 31234567 becomes 31.234567; dividing by the double 1e6 keeps the fraction that
		// integer division would drop.
		double num = number / 1e6;
		Logger.d("TrafficPolylineUtils", "getDouble: number = "+number +",num = " + num);
		return num;
	}

	public static List<ColorWaySegment> buildTraceSegments(Context context, AMap aMap, boolean passed,
														   float width, TraceDetailInfo traceInfo, float zIndex, boolean customTexture) {
		long start = System.currentTimeMillis();
		List<ColorWaySegment> segments = new ArrayList<>();
		List<LatLng>          tmp      = new ArrayList<>();
		List<Integer>         indexs   = new ArrayList<>(traceInfo.getTraces().size());
		for (TracesBean traceBean : traceInfo.getTraces()) {
			if (null == traceBean) {
				continue;
			}
			tmp.add(toLatLng(traceBean.getLat(), traceBean.getLng()));
			// One index for each point after the first, so n points yield n-1 indexes, one per
			// segment; for a trace every index is the GOOD texture.
			if (tmp.size() != 1) {
				indexs.add(TrafficStyle.indexFor(context,TrafficStatus.Status.GOOD));
			}
		}

		if (indexs.size() > 0) {
			// Repeating the last index makes the count equal the point count: 3 points give 2
			// indexes, then 3. With a single point the list stays empty.
			indexs.add(indexs.get(indexs.size() - 1));
		}

		if (tmp.size() > 0) {
			ColorWaySegment seg = createSegment(aMap, indexs, width, tmp, zIndex, customTexture);
			seg.colors = indexs;
			if (null != seg.polyline) {
				segments.add(seg);
			}
		}
		Logger.d("TrafficPolylineUtils", "generatePolyLines cost :" + (System.currentTimeMillis() - start)
				+ " , polyline size:" + tmp.size()+", index = "+indexs.size());
		return segments;
	}

	public static List<ColorWaySegment> buildRouteSegments(Context context, AMap aMap, boolean passed,
			float width, RouteInfo routeInfo, float zIndex, boolean customTexture) {
		long start = System.currentTimeMillis();
		List<ColorWaySegment> segments = new ArrayList<>();
		List<LatLng>          tmp      = new ArrayList<>();
		List<Integer>         indexs   = new ArrayList<>(routeInfo.getPointCount());
		for (RouteInfo.RouteStep routeStep : routeInfo.getRouteSteps()) {
			for (RouteInfo.RouteLink routeLink : routeStep.getLinks()) {
				for (AILonlat lonlat : routeLink.getCoords()) {
					tmp.add(new LatLng(lonlat.getLat(), lonlat.getLon()));
					if (tmp.size() != 1) {
						// The link's traffic status is used as an ordinal into Status.values(), so
						// a value outside that range throws ArrayIndexOutOfBoundsException and
						// aborts the whole build. Every point of a link takes that link's status.
						indexs.add(TrafficStyle.indexFor(context,TrafficStatus.Status.values()[routeLink.getTrafficStatus()]));
					}
				}
			}
		}

		if (indexs.size() > 0) {
			indexs.add(indexs.get(indexs.size() - 1));
		}

		if (tmp.size() > 0) {
			ColorWaySegment seg = createSegment(aMap, indexs, width, tmp, zIndex, customTexture);
			seg.colors = indexs;
			if (null != seg.polyline) {
				segments.add(seg);
			}
		}
		Logger.d("TrafficPolylineUtils", "generatePolyLines cost :" + (System.currentTimeMillis() - start)
				+ " , polyline size:" + tmp.size()+", index = "+indexs.size());
		return segments;
	}

	private static ColorWaySegment createSegment(AMap aMap, List<Integer> colorWayIndex, float width, List<LatLng> latLngList, float zIndex, boolean customTexture) {
		PolylineOptions polylineOptions = new PolylineOptions();
		long start = System.currentTimeMillis();
		// The custom branch paints the whole line with the one unselected texture at the given
		// zIndex and ignores colorWayIndex; the other branch picks a texture per segment from
		// TrafficStyle.textures and sets no zIndex.
		if (customTexture) {
			polylineOptions.width(width).setDottedLine(false).zIndex(zIndex).setCustomTexture(TrafficStyle.unselectTexture);
		} else {
			polylineOptions.width(width).setCustomTextureList(TrafficStyle.textures).setCustomTextureIndex(colorWayIndex);
		}
		Polyline polyline = aMap.addPolyline(polylineOptions);
		// Points are set on the polyline after addPolyline returns rather than through the
		// options.
		polyline.setPoints(latLngList);
		Logger.d("TrafficPolylineUtils", "initPolylineBean cost :" + (System.currentTimeMillis() - start)
				+ ", points="+latLngList.size()+", indexs = "+colorWayIndex.size());
		return new ColorWaySegment(TrafficStatus.Status.values()[0], polyline, latLngList);
	}
}
