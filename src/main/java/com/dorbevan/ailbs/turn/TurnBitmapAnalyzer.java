/*
 * Base type for bitmap analyzers whose analyze returns null and whose applyResult does nothing
 * unless a subclass overrides them. Its static helpers search a packed pixel array (index y *
 * width + x) outward from a center point for a pixel whose red, green and blue bytes equal a given
 * colour. The search radius is held in radius[0], which each step widens, so repeated calls scan
 * ever larger squares.
 */
package com.dorbevan.ailbs.turn;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorbevan.ailbs.turn.bean.FeatPoint;
import com.dorbevan.ailbs.turn.bean.PixelPoint;
import com.dorbevan.ailbs.turn.geometry.RoadGeometry;

public abstract class TurnBitmapAnalyzer {

	public FeatPoint analyze(Bitmap input) {
		return null;
	}

	public void applyResult(Bitmap input, FeatPoint featPoint){
	
	}

	protected static void searchPatternLoop(int radius[], int width,
			int height, PixelPoint last, int bits[], int clr) {
		boolean searchFound = false;
		do {
			searchFound = searchPatternStep(radius, width, height, last, bits, clr, null);
		} while (!searchFound);
	}
	
	/**
	 * Scans offsets -r to r-1 around center, where r = radius[0] + 2, then stores r back into
	 * radius[0]; alpha is ignored. For example, radius[0] = 19 scans -21..20 and leaves 21.
	 */
	protected static boolean searchPatternStep(int radius[], int width,
			int height, PixelPoint center, int bits[], int clr, PixelPoint found) {
		int radius_temp = radius[0] + 2;
		boolean searchFound = false;
		for (int i = -radius_temp; i < radius_temp; ++i) {
			for (int j = -radius_temp; j < radius_temp; ++j) {
				// An offset that would bring a coordinate to zero or below falls back to the
				// center's own coordinate, so that row or column is scanned again instead.
				int h = (center.y + j > 0) ? center.y
						+ j : center.y;
				int w = (center.x + i > 0) ? center.x
						+ i : center.x;
				int idx = h * width + w;
				if (w >= width || idx >= bits.length) {
					continue;
				}
				int rgb = bits[idx];
				int r = (rgb >> 16) & 0xff;
				int g = (rgb >> 8) & 0xff;
				int b = rgb & 0xff;
				if (r == Color.red(clr) && g == Color.green(clr)
						&& b == Color.blue(clr)) {
					if (found != null) {
						found.x = w;
						found.y = h;
					}
					searchFound = true;
					// 只跳出内层循环，外层继续搜索
					break;
				}
			}
		}
		radius[0] = radius_temp;
		// Once the radius exceeds the width, this returns true even without a match, which is what
		// ends searchPatternLoop; found is then left unchanged.
		if (radius[0] > width) {
			return true;
		}
		return searchFound;
	}

	protected static int distance(PixelPoint p1, PixelPoint p2) {
		return RoadGeometry.computeDistance(p1, p2);
	}
	
	protected static int getSearchRadius(){
		return 19;
	}

	protected static int getMaxSearchRange(){
		return 35;
	}
	
}
