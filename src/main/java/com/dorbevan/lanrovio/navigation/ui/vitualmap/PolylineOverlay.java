/*
 * Draws polylines of geographic points on a VirtualMapView, each with its own colour, width and
 * solid or dashed style. addPolyline, clearPolylines, drawContent and zoomToFit all lock the list,
 * so drawing never sees it half changed. Each polyline is projected point by point, thinned, built
 * into one shared Path and stroked with one shared Paint.
 */
package com.dorbevan.lanrovio.navigation.ui.vitualmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.dorbevan.ailbs.bean.AIGeoPoint;

import java.util.ArrayList;

public class PolylineOverlay extends VirtualMapOverlay {
	private ArrayList<OverlayPointData> polylines = new ArrayList<OverlayPointData>();
	/**
	 * Reused for every polyline; drawPolyline sets colour, width and path effect each time, so no
	 * setting carries over from the previous line.
	 */
	private Paint paint = new Paint();
	private Path path = new Path();
	private VirtualMapView mapView;
	private Context context;
	public PolylineOverlay(Context context, VirtualMapView mapView) {
		polylines.clear();
		this.context = context;
		this.mapView = mapView;
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

    // Which side of the view the point lies outside of; 0 when inside
    private int computeOutCode( Point iGeoPoint)
    {
        int code = 0;
        // The x tests run first, so a point past both the left and top edges gets 1, not 3; a
        // point exactly on an edge, such as x equal to the width, counts as inside.
        if (iGeoPoint.x < 0)
           return 1;
        if (iGeoPoint.x > mapView.getWidth())
            return 2;
        if (iGeoPoint.y < 0)
            return 3;
        if (iGeoPoint.y > mapView.getHeight())
            return 4;
        return code;
    }
	public void addPolyline(OverlayPointData polylineData) {
		synchronized(polylines){
			polylines.add(polylineData);
		}

	}

	@Override
	public void drawContent(Canvas c,
			VirtualMapView m, boolean shadow) {
		if (shadow)
			return;
		
		super.drawContent(c, m, shadow);
		synchronized (polylines) {
			for (int i = 0; i < polylines.size(); i++) {
				drawPolyline(c, polylines.get(i));
			}
		}

	}

	private void drawPolyline(Canvas c, OverlayPointData polylineData) {
		if (polylineData == null)
			return;
		
		// Colour is taken from pointCount and stroke width from startIndex.
		paint.setColor(polylineData.pointCount);  
		paint.setStrokeWidth((float) polylineData.startIndex);  
		
		path.reset();
		int count = polylineData.points.length;
		Point screenPoint = new Point();
		Point pre = new Point();
		for (int i=0; i<count; i++) {
			mapView.geoToScreen(polylineData.points[i].x, polylineData.points[i].y, screenPoint); 
			if (i==0) {
				path.moveTo(screenPoint.x, screenPoint.y);
			}else if(i==1) {
				path.lineTo(screenPoint.x, screenPoint.y);
				pre.x = screenPoint.x;
				pre.y = screenPoint.y;
			}
			else if(i==count-1){
				path.lineTo(screenPoint.x, screenPoint.y);
			}
			else if ((Math.abs(pre.x - screenPoint.x) > 1 || (Math.abs(pre.y - screenPoint.y) > 1))) {
                Point next = new Point();
				mapView.geoToScreen(polylineData.points[i+1].x, polylineData.points[i+1].y, next);
				int outcodeNext =  computeOutCode(next);
                int outcode =  computeOutCode(screenPoint);
                int outcodePre =  computeOutCode(pre);
                // Skip points whose neighbours all lie outside on the same side
                if (outcodePre == 0 || outcode == 0 || outcodeNext == 0 || (outcodePre != outcode || outcodeNext != outcode)) {
                    path.lineTo(screenPoint.x, screenPoint.y);
                    pre.x = screenPoint.x;
                    pre.y = screenPoint.y;
                }
			}
		}

		// drawIndex 0 strokes a solid line and 1 a dashed one with 5-pixel dashes and gaps at
		// phase 1; any other value draws nothing for this polyline.
		if (polylineData.drawIndex == 0) {
			paint.setPathEffect(null);
			c.drawPath(path, paint);
        }else if (polylineData.drawIndex == 1) {
			DashPathEffect dashPath = new DashPathEffect(new float[]{5,5,5,5}, 1);
			paint.setPathEffect(dashPath);
			c.drawPath(path, paint);
		}
	}

	public void zoomToFit() {
		// Any real coordinate replaces these sentinels; with no points at all they reach
		// setMapZoom unchanged. x feeds the lat_ bounds and y the lng_ bounds.
		int lat_min = 999999999;
		int lng_min = lat_min;
		int lat_max = -999999999;
		int lng_max = lat_max;
		
		synchronized (polylines) {
		for (int i = 0; i < polylines.size(); i++) {
			OverlayPointData polylineData = polylines.get(i);
			for (int j = 0; j < polylineData.points.length; j++) {
				AIGeoPoint iGeoPoint = polylineData.points[j];				
				lat_min = Math.min(lat_min, iGeoPoint.x);
				lng_min = Math.min(lng_min, iGeoPoint.y);
				lat_max = Math.max(lat_max, iGeoPoint.x);
				lng_max = Math.max(lng_max, iGeoPoint.y);
			}
		}
		}
		mapView.setMapZoom(lat_min, lng_min, lat_max, lng_max);
	}

	public void clearPolylines() {
		synchronized(polylines){
			polylines.clear();
		}
	}
}
