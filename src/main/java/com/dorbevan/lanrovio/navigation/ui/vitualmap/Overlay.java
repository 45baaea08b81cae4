package com.dorbevan.lanrovio.navigation.ui.vitualmap;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An item drawn over the virtual map, on the map's canvas, after the map itself.
 */
public abstract class Overlay {

	private final boolean visible = true;

	/**
	 * Draws once and asks for no further frame.
	 */
	public boolean draw(Canvas canvas, VirtualMapView mapview, boolean shadow, long when) {
		draw(canvas, mapview, shadow);
		return false;
	}

	public void draw(Canvas canvas, VirtualMapView mapview, boolean shadow) {
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Centres the drawable's bounds on the origin, so it is drawn centred on its point.
	 */
	protected static Drawable boundCenter(Drawable d) {
		if (d != null) {
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		}
		return d;
	}
}
