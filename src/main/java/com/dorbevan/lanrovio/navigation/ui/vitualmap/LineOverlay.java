/*
 * Paints LineItems over a VirtualMapView. Each line's geo points go through the view's geoToScreen
 * into one reused Path, which is stroked with a shared round-capped Paint. Points that add nothing
 * visible are dropped before stroking. Lines are added with addLineItem and removed with clear.
 * draw, setMapWithLines and getBound lock on the lines list while reading it. The overlay can also
 * compute the geo bounding box of every point, to zoom the map to fit or to return it in geo or
 * screen coordinates.
 */
package com.dorbevan.lanrovio.navigation.ui.vitualmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;

import com.dorbevan.ailbs.bean.AIGeoPoint;

import java.util.ArrayList;

public class LineOverlay extends Overlay {

	/**
	 * Guarded by synchronizing on the list itself.
	 */
	private ArrayList<LineItem> lines = new ArrayList<LineItem>();
	/**
	 * Shared by all lines; paintLine resets color, width and path effect for each line.
	 */
	private Paint paint = new Paint();
	private Context mContext;
	private VirtualMapView mMapView;
	private Path path = new Path();
	
	public LineOverlay(Context context,VirtualMapView mv) {
		lines.clear();
		mContext = context;
		mMapView = mv;
		
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}
	
	public void setMapView(VirtualMapView mv) {
		mMapView = mv;
	}
	
	/**
	 * Returns 0 for a point inside the view (edges included), or 1, 2, 3 or 4 for off the left,
	 * right, top or bottom. The checks run in that order, so a point off both the left and top
	 * gets 1.
	 */
	private int pointEncode(Point pt) {
		int ret = 0;
		if (pt.x < 0)
			ret = 1;
		else if (pt.x > mMapView.getWidth())
			ret = 2;
		else if (pt.y < 0)
			ret = 3;
		else if (pt.y > mMapView.getHeight())
			ret = 4;
		
		return ret;
	}

	public void addLineItem(LineItem item)
	{
		synchronized (lines) {
			lines.add(item);
		}
	}
	
	/**
	 * Paints every line in list order, the same loop that draw runs under the lines lock.
	 */
	protected void paintLines(Canvas canvas) {
		for (int i = 0; i < lines.size(); ++i) {
			LineItem line = lines.get(i);
			
			paintLine(canvas, line);
		}
	}
	
	@Override
	public void draw(Canvas canvas, VirtualMapView mapview, boolean shadow) {
		// The shadow pass draws nothing.
		if (shadow)
			return;
		
		super.draw(canvas, mapview, shadow);
		synchronized (lines) {
			for (int i = 0; i < lines.size(); ++i) {
				LineItem line = lines.get(i);
				
				paintLine(canvas, line);
			}
		}
	}
	
	/**
	 * The first, second and last points are always kept. A middle point is dropped if it is within
	 * 1 pixel of the last kept point on both axes. It is also dropped if it, the last kept point
	 * and the next point are all off-screen on the same side, since the path then stays outside
	 * the view. Example: last (-50,10), current (-40,300), next (-30,500) all encode 1, so current
	 * is skipped, and lastPoint stays at (-50,10) for the next comparison.
	 */
	private void paintLine(Canvas canvas, LineItem line) {
		if (line != null)
		{
			paint.setColor(line.color);
			paint.setStrokeWidth(line.width);
			path.reset();
			int pntCount = line.points.length;
			Point tmpPoint = new Point();
			Point lastPoint = new Point();
			
			for (int j = 0; j < pntCount; j++) {
				mMapView.geoToScreen(line.points[j].x, line.points[j].y,
						tmpPoint);
				if (j == 0) {
					path.moveTo(tmpPoint.x, tmpPoint.y);
				} else if (j == 1) {
					path.lineTo(tmpPoint.x, tmpPoint.y);
					lastPoint.x = tmpPoint.x;
					lastPoint.y = tmpPoint.y;
				} else if (j == pntCount - 1) {
					path.lineTo(tmpPoint.x, tmpPoint.y);
				} else {
					if (Math.abs(lastPoint.x - tmpPoint.x) > 1
							|| Math.abs(lastPoint.y - tmpPoint.y) > 1) {
						// make same point cutting more efficient
						Point nextPoint = new Point();
						// A next point always exists here, because this branch never runs for the
						// last index.
						mMapView
								.geoToScreen(line.points[j + 1].x,
										line.points[j + 1].y, nextPoint);

						int nextEncode = pointEncode(nextPoint);
						int curEncode = pointEncode(tmpPoint);
						int lastEncode = pointEncode(lastPoint);
						if (lastEncode == 0 || curEncode == 0 || nextEncode == 0
								|| lastEncode != curEncode || nextEncode != curEncode) {
							path.lineTo(tmpPoint.x, tmpPoint.y);
							lastPoint.x = tmpPoint.x;
							lastPoint.y = tmpPoint.y;
						}
					}
				}
			}
			
			// A styleId other than SOILID or DASHLINE paints nothing.
			if(line.styleId == LineItem.SOILID) {
				paint.setPathEffect(null);
				canvas.drawPath(path, paint);
			}
			else if(line.styleId == LineItem.DASHLINE){
				// Alternating 5-pixel dashes and gaps, with a phase of 1.
				PathEffect pEffect = new DashPathEffect(new float[]{5,5,5,5},1);
				paint.setPathEffect(pEffect);
				canvas.drawPath(path, paint);
			}
		}
	}
	
	/**
	 * Zooms the map to the box around every point of every line. With no lines, the sentinel
	 * extremes are passed on unchanged.
	 */
	public void setMapWithLines() {
		// Sentinel extremes that the first point replaces in all four bounds.
		int minX = 999999999;
		int minY = 999999999;
		int maxX = -999999999;
		int maxY = -999999999;
		
		synchronized (lines) {
		for (int i = 0; i < lines.size(); ++i) {
			LineItem line = lines.get(i);
			for (int j = 0; j < line.points.length; ++j) {
				AIGeoPoint gp = line.points[j];
				minX = Math.min(minX, gp.x);
				minY = Math.min(minY, gp.y);
				maxX = Math.max(maxX, gp.x);
				maxY = Math.max(maxY, gp.y);
			}
		}
		}
		
		mMapView.setMapZoom(minX, minY, maxX, maxY);
	}
	
	/**
	 * Returns null when there are no lines; otherwise left and top are the smallest x and y, and
	 * right and bottom are the largest, all in geo units.
	 */
	private Rect getBound() {
		synchronized (lines) {
			if (lines.size() == 0)
				return null;
		}
		
		int minX = 999999999;
		int minY = 999999999;
		int maxX = -999999999;
		int maxY = -999999999;
		
		synchronized (lines) {
			for (int i = 0; i < lines.size(); ++i) {
				LineItem lineItem = lines.get(i);
				for (int j = 0; j < lineItem.points.length; ++j) {
					minX = Math.min(minX, lineItem.points[j].x);
					minY = Math.min(minY, lineItem.points[j].y);
					maxX = Math.max(maxX, lineItem.points[j].x);
					maxY = Math.max(maxY, lineItem.points[j].y);
				}
			}
		}
		
		Rect rect = new Rect();
		rect.set(minX, minY, maxX, maxY);
		return rect;
	}
	
	/**
	 * Projects the geo box's (left, top) and (right, bottom) corners to screen pixels separately
	 * and returns them as a Rect.
	 */
	public Rect getScreenBound() {
		Rect rect = new Rect();
		Rect geoRect = getBound();
		
		Point tmpPoint = new Point();
		mMapView.geoToScreen(geoRect.left, geoRect.top, tmpPoint);
		Point tmpPoint2 = new Point();
		mMapView.geoToScreen(geoRect.right, geoRect.bottom, tmpPoint2);
		rect.set(tmpPoint.x, tmpPoint.y, tmpPoint2.x, tmpPoint2.y);
		return rect;
	}
	
	public void clear() {
		synchronized (lines) {
			lines.clear();
		}
	}

}
