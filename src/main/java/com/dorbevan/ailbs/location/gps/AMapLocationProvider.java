/*
 * Wraps one AMap location client so that many listeners share a single stream of fixes.
 * addListener or startLocation configures and starts the client only while no callback is
 * registered. Each fix is copied into a new AILocation, kept as the last location and passed to
 * every listener. stopLocation, or removing the last listener, clears the callback so the next
 * start builds a fresh one, and destroy releases the client.
 */
package com.dorbevan.ailbs.location.gps;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.location.AILocationListener;

import java.util.HashSet;
import java.util.Set;

/**
 * @description : 高德定位api
 */

public class AMapLocationProvider extends BaseLocationProvider {

	private AMapLocationClient client;

	private AMapListener aMapListener;

	private AILocation lastLocation;

	/**
	 * A set, so adding the same listener twice keeps one entry and one removal drops it.
	 */
	private Set<AILocationListener> listeners;

	public AMapLocationProvider(Context context) {

		client = new AMapLocationClient(context);
		listeners = new HashSet<>();
	}

	public void addListener(AILocationListener listener) {
		// Later calls, while a callback is registered, only join the set and do not restart the
		// client.
		if (client != null && aMapListener == null) {

			aMapListener = new AMapListener();

			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			// Requests a fix every 6000 ms in battery-saving mode, without addresses.
			option.setInterval(6000L);
			option.setNeedAddress(false);

			client.setLocationOption(option);
			client.setLocationListener(aMapListener);
			client.startLocation();
		}
		listeners.add(listener);
	}

	/**
	 * Removing the last listener unregisters the AMap callback and stops the client. The
	 * next addListener builds a new callback and restarts.
	 */
	public void removeListener(AILocationListener listener) {
		listeners.remove(listener);
		if (client != null && listeners.size() == 0) {
			client.unRegisterLocationListener(aMapListener);
			client.stopLocation();
			aMapListener = null;
		}
	}

	/**
	 * Null until the first fix arrives, and kept after stopping.
	 */
	public AILocation getLastLocation() {
		return lastLocation;
	}

	/**
	 * Once client is null, every later start or stop does nothing, while addListener still records
	 * listeners.
	 */
	public void destroy() {
		if (client != null) {
			client.unRegisterLocationListener(aMapListener);
			client.stopLocation();
			client.onDestroy();
			client = null;
		}
	}

	public void startLocation() {
		if (client != null && aMapListener == null) {

			aMapListener = new AMapListener();

			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			option.setInterval(6000L);
			option.setNeedAddress(false);

			client.setLocationOption(option);
			client.setLocationListener(aMapListener);
			client.startLocation();
		}
	}

	public void stopLocation() {
		if (client != null) {
			client.unRegisterLocationListener(aMapListener);
			client.stopLocation();
			aMapListener = null;
		}
	}

	private void notifyListeners(AILocation location) {
		for (AILocationListener listener : listeners) {
			listener.onLocation(location);
		}
	}

	public boolean hasListener(AILocationListener listener) {
		return listeners.contains(listener);
	}

	public boolean isAvailable() {
		return false;
	}

	class AMapListener implements AMapLocationListener {

		/**
		 * Starting at zero means the first fix is always logged, and each callback built on
		 * restart resets it.
		 */
		long lastUpdateTime = 0;

		@Override
		public void onLocationChanged(final AMapLocation location) {
			if (location != null) {
				// A new object for each fix, so a listener holding the previous location does not
				// see it change.
				lastLocation = new AILocation("lbs");
				lastLocation.set(location);
				lastLocation.setProvider("lbs");
				lastLocation.setPoint(location.getLongitude(), location.getLatitude(), location.getCity());
				// log at most once a minute
				if (System.currentTimeMillis() - lastUpdateTime > 60000L) {
					lastUpdateTime = System.currentTimeMillis();
					Logger.log("NetWorkProvider", "location = " + location.toString(), LogLevel
							.RELEASE);
				}
				notifyListeners(lastLocation);
			}
		}
	}


}
