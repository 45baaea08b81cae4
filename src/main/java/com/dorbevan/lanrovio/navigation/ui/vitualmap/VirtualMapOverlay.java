/*
 * Base for layers painted onto a VirtualMapView. draw forwards to drawContent, which subclasses
 * override, ignores the time argument and always returns false.
 */
package com.dorbevan.lanrovio.navigation.ui.vitualmap;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public abstract class VirtualMapOverlay {

	private boolean visible = true;



	public boolean draw(Canvas canvas, final VirtualMapView mapView, boolean shadow, long when) {
		drawContent(canvas, mapView, shadow);
		return false;
	}

	protected void drawContent(Canvas canvas, final VirtualMapView mapView, boolean shadow) {
	}


	public boolean isVisible() {
		return visible;
	}


	/**
	 * Centres the drawable on the origin, so drawing it after translating the canvas to a point
	 * centres it there; a 31-pixel width gives bounds -15 to 16. Null is returned unchanged.
	 */
	protected Drawable setCenteredBounds(Drawable d) {
		if (d != null) {
			int dw = d.getIntrinsicWidth();
			int w = dw / 2;
			int dh = d.getIntrinsicHeight();
			int h = dh / 2;
			d.setBounds(-w, -h, dw - w, dh - h);
		}

		return d;
	}

}
