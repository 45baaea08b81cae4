/*
 * Holds one line's geo points, color, stroke width and style (SOILID or DASHLINE) for LineOverlay.
 */
package com.dorbevan.lanrovio.navigation.ui.vitualmap;

import com.dorbevan.ailbs.bean.AIGeoPoint;

public class LineItem {
	public static final int SOILID = 0;
	public static final int DASHLINE = 1;

	public AIGeoPoint[] points ;
	public int color;
	public int width;
	public int styleId = SOILID;
}
