/*
 * Draws a single drawable at a geo position on a VirtualMapView, rotated around that position.
 * Position, angle and drawable are set separately, and nothing is drawn until both position and
 * drawable are set.
 */
package com.dorbevan.lanrovio.navigation.ui.vitualmap;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.dorbevan.ailbs.bean.AIGeoPoint;

/**
 * 模拟点，任意旋转角度、显示各种图片的特殊的点标记
 *
 */
public class PointOverlay extends Overlay {
	private AIGeoPoint itemPoint;		// 覆盖物标记中心点的地理坐标信息（一般用于自定义覆盖物）
	/**
	 * Degrees passed to Canvas.rotate, clockwise on screen.
	 */
	private int angle = 0;
	private Drawable itemDrawable;
	
	public void setItemPosition(AIGeoPoint pt) {
		itemPoint = pt;
	}
	
	public void setItemAngle(int pAngle) {
		angle = pAngle;
	}
	
	public void setDrawable(Drawable drawable) {
		itemDrawable = drawable;
		boundCenter(itemDrawable);
	}

	@Override
	public void draw(Canvas canvas, VirtualMapView mapview, boolean shadow) {
		if (itemPoint != null && itemDrawable != null) {
			// Translate the GeoPoint to screen pixels
			Point itemScreenPoint = new Point();
			
			mapview.geoToScreen(itemPoint.x, itemPoint.y, itemScreenPoint);
			
			// Save and restore keep the translation and rotation from reaching later drawing on
			// the same canvas.
			canvas.save();
			// Translating first makes the rotation turn around the item's screen point, and the
			// drawable's bounds are placed relative to that point.
			canvas.translate(itemScreenPoint.x, itemScreenPoint.y);
			canvas.rotate(angle);
			itemDrawable.draw(canvas);
			canvas.restore();
		}
	}
}
