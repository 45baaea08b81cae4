/*
 * Relays GPS fixes as broadcasts inside the app. start asks for updates every 1000 ms with no
 * minimum distance, delivered on the main looper, and stop removes the same listener. setPackage
 * limits the intent to receivers in this app's package.
 */
package com.dorbevan.mirror.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Broadcasts each GPS fix as "receiveLocation" with the Location in extra "loc".
 */
class LocationBroadcaster implements LocationListener {
	private final Context context;
	private final LocationManager manager;

	LocationBroadcaster(Context context) {
		// Keeping the application context stops a passed-in Activity from being held for as long
		// as the listener lives.
		this.context = context.getApplicationContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Location permission must already be granted. The lint check is suppressed, so a missing
	 * grant shows up as a SecurityException at run time.
	 */
	@SuppressLint("MissingPermission")
	void start() {
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
	}

	void stop() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		context.sendBroadcast(new Intent("receiveLocation").putExtra("loc", location).setPackage(context.getPackageName()));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
