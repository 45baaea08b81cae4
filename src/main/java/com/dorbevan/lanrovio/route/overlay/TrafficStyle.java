/*
 * Shares, through static fields, the bitmaps and colors used to paint route and trace lines, and
 * maps each TrafficStatus.Status to a texture, a color or a position in the textures list. init
 * must run before textures or the resource colors are used: it reloads the asset bitmaps and
 * rebuilds textures on every call, but reads colors only once. textureFor and arrowTexture load
 * fresh descriptors each time, while colorFor and indexFor only read values already held.
 */
package com.dorbevan.lanrovio.route.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.lanrovio.ui.R;

import java.util.ArrayList;

public class TrafficStyle {

	public static BitmapDescriptor              passTexture;
	public static BitmapDescriptor              totalTexture;
	public static BitmapDescriptor              goodTexture;
	public static BitmapDescriptor              slowTexture;
	public static BitmapDescriptor              badTexture;
	public static BitmapDescriptor              unselectTexture;
	public static BitmapDescriptor              badTexture2;
	/**
	 * Order matters, because indexFor returns positions in this list, filled by init as pass 0,
	 * total 1, good 2, slow 3, bad 4 and badTexture2 5; it is empty until init runs.
	 */
	public static ArrayList<BitmapDescriptor>   textures = new ArrayList<BitmapDescriptor>(5);

	/**
	 * Fallback colors that hold until init reads the resource colors.
	 */
	public static int passColor = Color.GRAY;
	public static int unselectColor = Color.GRAY;
	public static int bgColor = Color.GRAY;
	public static int goodColor = Color.GREEN;
	public static int slowColor = Color.YELLOW;
	public static int badColor = Color.RED;
	public static int worstColor = Color.argb(255, 68, 24, 24);

	private static boolean initialized = false;

	public static void init(Context context) {
		passTexture = BitmapDescriptorFactory.fromAsset("navi_pass_route_texture.png");
		totalTexture = BitmapDescriptorFactory.fromAsset("navi_total_route_texture.png");
		goodTexture = BitmapDescriptorFactory.fromAsset("navi_green_route_texture.png");
		slowTexture = BitmapDescriptorFactory.fromAsset("navi_slow_route_texture.png");
		badTexture = BitmapDescriptorFactory.fromAsset("navi_bad_route_texture.png");
		unselectTexture = BitmapDescriptorFactory.fromAsset("navi_not_selected_texture.png");
		badTexture2 = BitmapDescriptorFactory.fromAsset("navi_bad_route_texture.png");
		// Clearing first keeps the list at six entries when init is called again.
		textures.clear();
		textures.add(passTexture);
		textures.add(totalTexture);
		textures.add(goodTexture);
		textures.add(slowTexture);
		textures.add(badTexture);
		textures.add(badTexture2);
		// Colors are read from resources only on the first call; later calls reuse them even when
		// given a different context.
		if (!initialized) {
			Resources resources = context.getResources();
			passColor = resources.getColor(R.color.map_line_pass_color);
			unselectColor = resources.getColor(R.color.map_line_calculate_unselect_color);
			bgColor = resources.getColor(R.color.map_line_calculate_bg_color);
			goodColor = resources.getColor(R.color.map_line_calculate_normal_color);
			slowColor = resources.getColor(R.color.map_line_calculate_slowly_color);
			badColor = resources.getColor(R.color.map_line_calculate_bad_color);
			worstColor = resources.getColor(R.color.map_line_calculate_worst_color);
			initialized = true;
		}
	}

	public static BitmapDescriptor textureFor(TrafficStatus.Status status) {
		// Builds a new descriptor on every call rather than reusing the fields filled by init; any
		// status not listed falls to the pass texture.
		switch (status) {
			case UNKNOWN:
				return BitmapDescriptorFactory.fromAsset("navi_total_route_texture.png");
			case GOOD:
				return BitmapDescriptorFactory.fromAsset("navi_green_route_texture.png");
			case SLOW:
				return BitmapDescriptorFactory.fromAsset("navi_slow_route_texture.png");
			case BAD:
				return BitmapDescriptorFactory.fromAsset("navi_bad_route_texture.png");
			case WORST:
				return BitmapDescriptorFactory.fromAsset("navi_worst_route_texture.png");
			case UNSELECT:
				return BitmapDescriptorFactory.fromAsset("navi_not_selected_texture.png");
			default:
				return BitmapDescriptorFactory.fromAsset("navi_pass_route_texture.png");
		}
	}

	public static BitmapDescriptor arrowTexture() {
		return BitmapDescriptorFactory.fromAsset("navi_arrow_texture.png");
	}

	public static int colorFor(Context context, TrafficStatus.Status status) {
		// Statuses not listed keep bgColor, the same color UNKNOWN and UNSELECT get.
		int color = bgColor;
		switch (status) {
			case UNKNOWN:
				color = bgColor;
				break;
			case GOOD:
				color = goodColor;
				break;
			case SLOW:
				color = slowColor;
				break;
			case BAD:
				color = badColor;
				break;
			case WORST:
				color = worstColor;
				break;
			case UNSELECT:
				color = bgColor;
				break;
		}
		return color;
	}

	public static int passColor(Context context) {
		return passColor;
	}

	public static int unselectColor(Context context) {
		return unselectColor;
	}

	public static int indexFor(Context context,TrafficStatus.Status status) {
		// Example: SLOW gives 3, the slow texture; WORST gives 5, the sixth entry, badTexture2;
		// statuses not listed give 0, the pass texture, as UNSELECT does.
		int index = 0;
		switch (status) {
			case UNKNOWN:
				index = 1;
				break;
			case GOOD:
				index = 2;
				break;
			case SLOW:
				index = 3;
				break;
			case BAD:
				index = 4;
				break;
			case WORST:
				index = 5;
				break;
			case UNSELECT:
				index = 0;
				break;
		}
		return index;
	}

	public static void release() {
    }
}
