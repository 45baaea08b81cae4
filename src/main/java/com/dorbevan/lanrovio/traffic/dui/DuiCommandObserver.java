/*
 * Receives voice (DUI) commands for the traffic feature and turns each one into a call on the
 * traffic module. The four commands that open or route traffic first clear any planned route,
 * bring TrafficActivity to front and wait for the traffic module to register; they are then
 * dispatched on the main thread. All other commands are dispatched at once. Dispatch only acts
 * when location permission is granted and GPS is on; otherwise it refreshes the voice module,
 * switches the navigation view to the missing permission and hides traffic.
 */
package com.dorbevan.lanrovio.traffic.dui;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.permission.PermissionChecker;
import com.dorbevan.lanrovio.permission.PermissionType;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.edog.TrafficLocationManager;
import com.dorbevan.lanrovio.utils.PoiJsonParser;
import com.dorbevan.modules.ModuleRegistry;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiCommandObserver {

	public static void onCommand(final String command, final String data) {
		Logger.error("DuiCommandObserver-Traffic", "command:" + command + ",data:" + data);

		// These commands need the traffic screen on display, so they go through the wait; edog,
		// play, head-up and the other commands assume the module already exists.
		if (command.equals("com.dorbevan.traffic.init") || command.equals("com.dorbevan.traffic.route")
				|| command.equals("com.dorbevan.traffic.common.route") || command.equals("com.dorbevan.traffic.front")) {
			// Clears the route of the route-plan module, when there is one, before traffic takes
			// over the screen.
			if (ModuleRegistry.hasRoutePlanModule()) {
				ModuleRegistry.getRoutePlanModule().clearRoute();
			}

			TrafficApplicationLogic.bringToFront();
			// Wait until the traffic module is registered, then dispatch on the main thread
			Observable.create(new ObservableOnSubscribe<String>() {
				@Override
				public void subscribe(ObservableEmitter<String> e) {
					// Counts 50 ms sleeps; the wait runs on the thread that called onCommand
					// because no subscribeOn scheduler is set.
					int temp = 0;
					while (!ModuleRegistry.hasTrafficModule()) {
						try {
							Thread.sleep(50L);
							temp++;

							// After 41 sleeps, about 2.05 seconds, the wake-up-screen preference
							// is set on each further pass so the next bringToFront in debug mode
							// also wakes the screen.
							if (temp > 40) {
								BasePrefProvider.setKeyWakeupScreen(TrafficApplicationLogic.getApplication(), true);
							}
						} catch (InterruptedException e2) {
							e2.printStackTrace();
						}
					}
					// The emitted value is ignored downstream; the consumer uses the captured
					// command and data.
					e.onNext(data);
				}
			}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
				@Override
				public void accept(String s) {
					dispatchCommand(command, data);
				}
			});

		} else {
			// Commands that do not need the screen brought forward are handled at once on the
			// calling thread.
			dispatchCommand(command, data);
		}
	}

	private static void dispatchCommand(String command, String data) {
		// Both location permission and an open GPS are needed; if either is missing, the else
		// branch handles it.
		if (PermissionChecker.hasLocationPermission() && PermissionChecker.isGpsOpen()) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
				// Bad JSON falls back to an empty object, so poi reads give an empty string and
				// address_type gives "", and commands that need no data still run.
				obj = new JSONObject();
			}
			if (TextUtils.equals("com.dorbevan.traffic.init", command)) {
				ModuleRegistry.getTrafficModule().showTraffic();
				return;
			} else if (TextUtils.equals("com.dorbevan.traffic.show", command)) {
				// A poi that cannot be parsed ends the command without changing the traffic poi.
				PoiInfo poiInfo = PoiJsonParser.parsePoiInfo(obj.optString("poi"));
				if (poiInfo == null) {
					return;
				}
				ModuleRegistry.getTrafficModule().setTrafficPoi(poiInfo);
				return;
			} else if (TextUtils.equals("com.dorbevan.traffic.route", command)) {
				PoiInfo poiInfo = PoiJsonParser.parsePoiInfo(obj.optString("poi"));

				if (poiInfo != null) {
					ModuleRegistry.getTrafficModule().addTrafficPoi(poiInfo);
				}

				return;
			} else if (TextUtils.equals("com.dorbevan.traffic.common.route", command)) {
				// The key here is "address_type"; an empty or absent value leaves poiInfo null, so
				// nothing is added.
				String addressType = obj.optString("address_type", "");
				PoiInfo poiInfo = null;
				if (!TextUtils.isEmpty(addressType)) {
					poiInfo = ModuleRegistry.getTrafficModule().getTrafficPoi(addressType);
				}
				if (poiInfo != null) {
					ModuleRegistry.getTrafficModule().addTrafficPoi(poiInfo);
				}
				return;
			} else if (TextUtils.equals("com.dorbevan.traffic.front", command)) {
				// The front command centres traffic on the current location poi and does nothing
				// when that poi is not yet known.
				PoiInfo poiInfo = TrafficLocationManager.getInstance().getCurrentPoi();
				if (poiInfo == null) {
					return;
				}
				ModuleRegistry.getTrafficModule().setTrafficPoi(poiInfo);
				return;
			} else if (TextUtils.equals("com.dorbevan.traffic.edog.open", command)) {
				ModuleRegistry.getTrafficModule().setTrafficSound(true);
				return;
			} else if (TextUtils.equals("com.dorbevan.traffic.edog.close", command)) {
				ModuleRegistry.getTrafficModule().setTrafficSound(false);
				return;
			} else if (TextUtils.equals("com.dorbevan.traffic.play.open", command)) {
				ModuleRegistry.getTrafficModule().setTrafficAutoRefresh(true);
				return;
			} else if (TextUtils.equals("com.dorbevan.traffic.play.close", command)) {
				ModuleRegistry.getTrafficModule().setTrafficAutoRefresh(false);
				return;
			} else if (TextUtils.equals("com.dorbevan.traffic.head.up", command)) {
				// head.up passes false and north.up passes true to setTrafficShown.
				ModuleRegistry.getTrafficModule().setTrafficShown(false);
				return;
			} else if (TextUtils.equals("com.dorbevan.traffic.north.up", command)) {
				ModuleRegistry.getTrafficModule().setTrafficShown(true);
				return;
			} else if (TextUtils.equals("com.dorbevan.traffic.exit", command)) {
				ModuleRegistry.getTrafficModule().hideTraffic();
				return;
			} else if (TextUtils.equals("com.dorbevan.traffic.map.reset", command)) {
				ModuleRegistry.getTrafficModule().clearTraffic();
				return;
			}
		} else {
			// Missing location permission is checked before GPS, so when both are missing the view
			// shows the location permission mode.
			ModuleRegistry.getVoiceModule().refresh();

			if (!PermissionChecker.hasLocationPermission()) {
				ModuleRegistry.getNaviControlModule().setViewMode(PermissionType.PERMISSION_LOCATION.ordinal());
			} else if (!PermissionChecker.isGpsOpen()) {
				ModuleRegistry.getNaviControlModule().setViewMode(PermissionType.PERMISSION_GPS.ordinal());
			}

			// Traffic is hidden whichever permission is missing, even when the command was not one
			// that shows it.
			ModuleRegistry.getTrafficModule().hideTraffic();

		}
	}

}
