/*
 * Tracks GPS fixes and satellite availability and pushes one shared SpeedConverter to every
 * registered NaviCallback. Observer-list hooks start and stop location updates, fetching
 * LocationService lazily through ServiceManager. setContext must run before the first observer is
 * added, because the service lookup needs the context.
 */
package com.dorbevan.mirror.monitor;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.location.AILocationListener;
import com.dorbevan.framework.ServiceManager;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.location.LocationService;
import com.dorbevan.mirror.base.ObserverList;
import com.dorbevan.mirror.beans.SpeedConverter;
import com.dorbevan.mirror.callback.NaviCallback;

import java.util.Iterator;

public class LocationMonitor extends ObserverList<NaviCallback> {
	private static final String TAG = "LocationMonitor";
	/**
	 * The single instance handed to every observer on each notification, so observers all see the
	 * same mutable object.
	 */
	private final SpeedConverter state = new SpeedConverter();
	private AILocationListener listener = new AILocationListener() {

		@Override
		public void onError(int code) {

		}

		@Override
		public void onLocation(AILocation location) {
			state.setEnabled(true);
			state.setSpeed(location.getSpeed());
			notifyListeners();
		}

		@Override
		public void onSatelliteCountChanged(int status) {
			// Fewer than three satellites, for example two, disables the state but still notifies
			// with the last speed; the next fix re-enables it.
			if (status < 3) {
				state.setEnabled(false);
			} else {
				state.setEnabled(true);
			}
			notifyListeners();
		}
	};
	private Context context;
	private LocationService locationService;
	
	private LocationMonitor() {}
	
	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Only adjusts the state; observers hear of it with the next fix or satellite change.
	 */
	public void updateMotion(float speed, float accuracy) {
		this.state.setCorrection(speed, accuracy);
	}

	@Override
	protected void onItemAdded() {
		// Looked up on first use and kept, so later additions reuse the same service.
		if (null == locationService) {
			locationService = (LocationService) ServiceManager.getService(context,
					HFService.HFServiceName.HFLocationService);
		}

		// There is no registered flag here, so every call issues the request again.
		locationService.requestLocationUpdates("gps", listener);
	}

	@Override
	protected void onItemsEmpty() {
		// Guards the case where no observer was ever added, so the service was never fetched.
		if (null != locationService) {
			locationService.removeLocationUpdates(listener);
		}
	}

	private void notifyListeners() {
		if (items.size() > 0) {
			Iterator<NaviCallback> iterator = items.iterator();

			while (iterator.hasNext()) {
				NaviCallback callback = iterator.next();
				callback.onNaviInfo(state);
			}
		}
	}
	
	private static class LocationHolder {
		@SuppressLint("StaticFieldLeak")
		private final static LocationMonitor instance = new LocationMonitor();
	}
	
	public static LocationMonitor getInstance(){
		return LocationHolder.instance;
	}

}
