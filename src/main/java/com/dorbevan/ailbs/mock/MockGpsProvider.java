/*
 * Replays a recorded track as external GPS data for AMap navigation. start switches navigation to
 * external GPS and has a track reader play gps.txt from the app's external cache directory. Each
 * location the reader reports is passed to navigation and, when enabled, to the extra-location
 * dispatcher. stop halts the reader and turns external GPS off again.
 */
package com.dorbevan.ailbs.mock;

import android.content.Context;
import android.location.Location;

import com.amap.api.navi.AMapNavi;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.mock.track.TrackFileReader;
import com.dorbevan.ailbs.mock.track.listener.TrackLocationListener;
import com.dorbevan.ailbs.navi.NaviEngine;
import com.dorbevan.ailbs.navigation.route.ExtraLocationUtil;

import java.io.File;

public class MockGpsProvider implements TrackLocationListener {
	int counter = 0;
	TrackFileReader trackReader = new TrackFileReader();
	{
		// The instance initializer registers this provider, so the reader can notify it from
		// construction on.
		trackReader.addListener(this);
	}

	public void start(Context context) {
		counter = 0;
		// 设置使用外部Gps
		AMapNavi.getInstance(context).setIsUseExtraGPSData(true);
		try {
			// getExternalCacheDir can return null when external storage is unavailable; the
			// resulting exception is caught below and only printed.
			String trackFile = context.getExternalCacheDir().getAbsolutePath()
					+ "/track/gps.txt";
			Logger.log("MockGPS", "" + trackFile + ", exist = "
					+ new File(trackFile).exists());
			trackReader.start(trackFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		counter = 0;
		if (trackReader != null) {
			trackReader.stop();
		}
		// Uses the context stored in NaviEngine, so NaviEngine must have been initialized before
		// stop is called.
		AMapNavi.getInstance(NaviEngine.getInstance().getContext()).setIsUseExtraGPSData(false);
	}

	@Override
	public void onLocation(Location gps) {
		// The reader passes null for lines without coordinates; such lines are skipped here.
		if (gps == null) {
			return;
		}
        AMapNavi.getInstance(NaviEngine.getInstance().getContext()).setExtraGPSData(1, gps);
        if (ExtraLocationUtil.enabled) {
			ExtraLocationUtil.getInstance().dispatchLocation(gps);
		}
	}
}
