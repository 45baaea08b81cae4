/*
 * Takes location fixes as a listener, keeps the latest usable one and passes it to the callbacks
 * in the listener list. Fixes with longitude at or below 10.0 are dropped. GPS fixes have their
 * speed turned into km/h, go to driving analysis and are broadcast with a speed that reads 0 while
 * fewer than three satellites are reported. A point of interest built from the latest fix is saved
 * on the first fix, each time the fix moves more than 2000 m from the anchor, and when updates
 * stop; getCurrentPoi falls back to that saved point.
 */
package com.dorbevan.lanrovio.jsbridge;

import android.location.Location;
import android.os.Bundle;

import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.QQMusicLauncher;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.location.AILocationListener;
import com.dorbevan.ailbs.navigation.route.ExtraLocationUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.location.LocationCallback;
import com.dorbevan.lanrovio.qa.StatusBroadcaster;
import com.dorbevan.drivinganalysis.DrivingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationManager2 implements AILocationListener {

	private static boolean inited;

	private static volatile LocationManager2 instance;

	private LocationManager2() {
		adjustEnabled = QQMusicLauncher.isAdjustEnabled();
		inited = false;
	}

	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see only a fully
	 * built instance.
	 */
	public static LocationManager2 getInstance() {
		if (instance == null) {
			synchronized (LocationManager2.class) {
				if (instance == null) {
					instance = new LocationManager2();
				}
			}
		}
		return instance;
	}

	/**
	 * Only onLocation assigns this, and only with a fix whose longitude is above 10.0, so it is
	 * either null or usable; anchorLocation is the fix at the last distance-based save.
	 */
	private AILocation lastLocation = null;
	private AILocation anchorLocation = null;
	/**
	 * Cycles 4, 3, 2, 1, 0 then back to 5 through updateCountdown, once per GPS fix.
	 */
	private int countdown = 5;
	private boolean adjustEnabled = true;
	private long lastUpdateTime = 0L;

	/**
	 * The source follows ExtraLocationUtil.enabled at call time; with that off and no location
	 * service, nothing is requested and no error is raised.
	 */
	public void startLocationUpdate() {
		if (ExtraLocationUtil.enabled) {
			ExtraLocationUtil.getInstance().requestGpsLogLocation(this);
		} else {
			if (GlobalServices.getLocationService() != null) {
				GlobalServices.getLocationService().requestLocationUpdates("mix", this);
			}
		}
	}

	/**
	 * The flag is read again here, so if it changed since startLocationUpdate, removal targets the
	 * other source; the point is saved after removal.
	 */
	public void stopLocationUpdate() {
		if (ExtraLocationUtil.enabled) {
			ExtraLocationUtil.getInstance().removeGpsLogLocation(this);
		} else {
			if (GlobalServices.getLocationService() != null) {
				GlobalServices.getLocationService().removeLocationUpdates(this);
			}
		}
		saveCurrentPoi();
		Logger.d("LocationManager-Main", "removeLocationUpdate");
	}

	private void notifyListeners(AILocation location) {
		for (LocationCallback c : listeners) {
			if (c != null)
				c.onLocation(location);
		}
	}

	/**
	 * With no usable fix, returns the saved point, or null when nothing is saved or its longitude
	 * is also 10.0 or below; GPS fixes take coordinates and city from the query service, other
	 * fixes are copied with their own city.
	 */
	public PoiInfo getCurrentPoi() {
		if (lastLocation == null
				|| lastLocation.getLongitude() <= 10.0) {
			PoiInfo savedPoi = PrefHelper.getLastLocation(MainApplication.getMaApplication());
			if (savedPoi != null && savedPoi.getLongitude() <= 10.0) {
				return null;
			}
			return savedPoi;
		}
		PoiInfo poiInfo = new PoiInfo();
		if ("gps".equals(lastLocation.getProvider())) {// 添加坐标纠偏
			AILonlat ailonlat = GlobalServices.getQueryService()
					.convertLonlat(
							new AILonlat(lastLocation.getLongitude(),
									lastLocation.getLatitude()));
			poiInfo.setLongitude(ailonlat.getLon());
			poiInfo.setLatitude(ailonlat.getLat());
			poiInfo.setCityName(ailonlat.getCity());
		} else {
			AILonlat ailonlat = new AILonlat(lastLocation.getLongitude(),
					lastLocation.getLatitude());
			poiInfo.setLongitude(ailonlat.getLon());
			poiInfo.setLatitude(ailonlat.getLat());
			poiInfo.setCityName(lastLocation.getCity());
		}

		return poiInfo;
	}

	public boolean hasValidLocation() {
		return lastLocation != null
				&& lastLocation.getLongitude() > 10.0;
	}

	public void saveCurrentPoi() {
		PoiInfo poiInfo = getCurrentPoi();
		if (poiInfo != null) {
			PrefHelper.setLastLocation(MainApplication.getMaApplication(), poiInfo);
		}
	}

	/**
	 * The int cast drops the fraction, so 123.7 becomes 123.0; non-GPS or absent fixes give 0.
	 */
	public float getBearing() {
		if (lastLocation != null && "gps".equals(lastLocation.getProvider())) {
			return (int) lastLocation.getBearing();
		}
		return 0;
	}

	private List<AILocation> recentLocations = new ArrayList<AILocation>();

	/**
	 * Appends only when the new time differs from the last kept one by more than 10000 ms (times 0
	 * then 5000 keeps one entry; 0 then 12000 keeps both); the trim after appending holds the list
	 * at three.
	 */
	private void addRecentLocation(AILocation newLoc) {
		synchronized (recentLocations) {
			if (recentLocations.size() <= 0) {
				recentLocations.add(newLoc);
				return;
			}
			AILocation lastLoc = recentLocations.get(recentLocations.size() - 1);
			if (lastLoc != null
					&& Math.abs(newLoc.getTime()
							- Math.abs(lastLoc.getTime())) > 1000 * 10) {
				recentLocations.add(newLoc);
			}
			if (recentLocations.size() > 3) {
				recentLocations.remove(0);
			}
		}
	}

	/**
	 * Copy-on-write lets notifyListeners iterate while callbacks are added or removed on other
	 * threads.
	 */
	private CopyOnWriteArrayList<LocationCallback> listeners = new CopyOnWriteArrayList<LocationCallback>();

	@Override
	public void onLocation(AILocation location) {
		if (location != null
				&& location.getLongitude() > 10.0) {
			if (AILocation.PRINT_LOG) {
				Logger.i("LocationManager-Main",
						"get location=" + location.toString());
			}
			// Processing runs before the fix is stored, so the stored and delivered object already
			// carries the km/h speed.
			if ("gps".equals(location.getProvider())) {
				processGpsLocation(location);
			} else {
				processNetworkLocation(location);
			}

			AiBaseManager.getInstance().setLocation(location.getLatitude(),
					location.getLongitude());
			// The first fix becomes the anchor and is saved at once.
			if (lastLocation == null) {
				lastLocation = location;
				saveCurrentPoi();
				anchorLocation = lastLocation;
			} else {
				lastLocation = location;
				if (anchorLocation != null) {
					float[] results = new float[2];
					// results[0] gets the distance in metres; 2500 m from the anchor moves the
					// anchor and saves, 1500 m does neither.
					Location.distanceBetween(location.getLatitude(),
							location.getLongitude(),
							anchorLocation.getLatitude(),
							anchorLocation.getLongitude(), results);
					float d = results[0];
					if (d > 2000) {
						anchorLocation = lastLocation;
						saveCurrentPoi();
					}
				}

			}
			// Listeners run after lastLocation is updated, so a callback reading getLastLocation
			// sees this fix.
			notifyListeners(location);
		}
	}

	/**
	 * Every call on a GPS fix queries the conversion again and writes the city into the stored fix
	 * itself.
	 */
	public AILocation getLastLocation() {
		if (lastLocation != null
				&& lastLocation.getLongitude() > 10.0) {
			if ("gps".equals(lastLocation.getProvider())) {
				AILonlat ailonlat = GlobalServices.getQueryService()
						.convertLonlat(
								new AILonlat(lastLocation.getLongitude(),
										lastLocation.getLatitude()));
				lastLocation.setCity(ailonlat.getCity());
			}
		}
		return lastLocation;
	}

	@Override
	public void onError(int status) {
		Logger.i("LocationManager-Main", "get status=" + status,
				LogLevel.RELEASE);
	}

	private int satelliteCount = 0;

	/**
	 * The count is kept for processGpsLocation; below 3 the speed broadcast is forced to 0 here as
	 * well.
	 */
	@Override
	public void onSatelliteCountChanged(int satellite) {
		Logger.i("LocationManager-Main", "get satellite=" + satellite,
				LogLevel.RELEASE);
		satelliteCount = satellite;
		StatusBroadcaster.getInstance().updateGpsSatellites(satellite);
		Bundle bundle = new Bundle();
		bundle.putInt("satellite", satellite);
		if (satelliteCount < 3) {
			StatusBroadcaster.getInstance().updateCurrentSpeed(0);
		}
	}

	private void updateCountdown(AILocation location) {
		if (--countdown > 0) {
			return;
		}
		countdown = 5;
	}

	private void processGpsLocation(final AILocation location) {
		// Speed is changed in place: 10 becomes 36.
		location.setSpeed(location.getSpeed() * 3.6f); // 转换为km/h
		DrivingManager.getInstance().feedLocation(location);
		addRecentLocation(location);
		updateCountdown(location);
		if (satelliteCount >= 3) {
			StatusBroadcaster.getInstance().updateCurrentSpeed(
					adjustSpeed(location.getSpeed()));
		} else {
			StatusBroadcaster.getInstance().updateCurrentSpeed(0);
		}

		StatusBroadcaster.getInstance().updateLocation(location.getLatitude(),
				location.getLongitude(), location.getBearing());
		// Refreshes the flag taken in the constructor on each GPS fix.
		boolean curAdjust = QQMusicLauncher.isAdjustEnabled();
		if (curAdjust != adjustEnabled) {
			adjustEnabled = curAdjust;
		}
	}

	private void processNetworkLocation(AILocation location) {
		// Network fixes carry no usable speed, so 0 is broadcast.
		StatusBroadcaster.getInstance().updateCurrentSpeed(0);
	}

	/**
	 * Above 20 and with the switch on, speed maps linearly: ratios 1.1 and 2 turn 50 into (int)
	 * 57.0 = 57; ratios needs at least two entries; otherwise the value is only truncated.
	 */
	private int adjustSpeed(double value) {
		final float[] ratios = BasePrefProvider
				.getSpeedRatios(StartupTaskRunner.getAppContext());
		if (value > 20 && FeatureSwitch.enabled) {
			Logger.i("LocationManager-Main", "adjustSpeedValue main"
					+ " ratios[0]:" + ratios[0] + ",ratios[1]:" + ratios[1]);
			return (int) (value * ratios[0] + ratios[1]);
		} else {
			return (int) value;
		}
	}

}
