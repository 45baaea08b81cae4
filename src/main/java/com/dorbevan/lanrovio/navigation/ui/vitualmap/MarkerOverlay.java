/*
 * Draws one icon at a geographic position on the map view, turned by a set angle; nothing is drawn
 * until both the position and the icon are set.
 */
package com.dorbevan.lanrovio.navigation.ui.vitualmap;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.dorbevan.ailbs.bean.AIGeoPoint;

/**
 * 标记点，即地图上的若干标记
 */

public class MarkerOverlay extends VirtualMapOverlay {
	private AIGeoPoint position;
	private int rotation = 0;
	private Drawable icon;
	
	public void setPosition(AIGeoPoint point) {
		position = point;
	}
	
	public void setRotation(int degree) {
		rotation = degree;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
		setCenteredBounds(icon);
	}
	
	@Override
	public void drawContent(Canvas c, VirtualMapView m, boolean shadow) {
		if (position == null)
			return;
		if (icon == null)
			return;
        Point screenPoint = new Point();
        m.geoToScreen(position.x, position.y, screenPoint);
        
        c.save();
        // The icon draws at its own bounds around this translated origin and is turned in degrees
        // about the marker point; restore undoes both for later drawing.
        c.translate(screenPoint.x, screenPoint.y);
        c.rotate(rotation);
        icon.draw(c);
        c.restore();
	}
}
