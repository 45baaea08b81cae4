/*
 * Receives each location read from a track file; the value may be null.
 */
package com.dorbevan.ailbs.mock.track.listener;

import android.location.Location;

/**
 * 定位监听.
 */
public interface TrackLocationListener {
	void onLocation(Location location);
}
