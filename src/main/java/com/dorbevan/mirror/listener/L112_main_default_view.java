/*
 * Ties orientation sensing, a location broadcaster and a receiver for the "receiveLocation" action
 * to the start/stop lifecycle. init must run first with a usable context; otherwise start and stop
 * only toggle the flag. Fixes arriving through the receiver set the DataManager speed and then
 * refresh DM110.
 */
package com.dorbevan.mirror.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.View;
import android.view.WindowManager;

import com.dorbevan.mirror.viewsdm.DataManager;

public class L112_main_default_view implements IListener {

	LOrientation mOri = null;
	LocationBroadcaster mLGps = null;
	/**
	 * Keeps start and stop from repeating work, so each start/stop pair registers and unregisters
	 * the receiver at most once; the receiver also reads it and drops broadcasts once stop has
	 * cleared it.
	 */
	private boolean isRegistered;
	private Context mContext = null;

	private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isRegistered
					&& intent.getAction()
							.equals("receiveLocation")) {
				Location location = (Location) intent
						.getParcelableExtra("loc");
				// Only locations with both longitude and latitude above 0 are used; null, zero or
				// negative coordinates are dropped.
				if (null != location && location.getLongitude() > 0.0
						&& location.getLatitude() > 0.0) {

					DataManager.getInstance().setSpeedGPS(location);
					DataManager.getInstance().getDM110().update();

				}
			}
		}
	};

	/**
	 * Builds the helpers from the given context and keeps that context for receiver registration;
	 * a null context leaves every field null.
	 */
	public void init(Context cox) {
		if (null != cox) {
			mOri = new LOrientation(
					(SensorManager) cox.getSystemService(Context.SENSOR_SERVICE),
					(WindowManager) cox.getSystemService(Context.WINDOW_SERVICE));
			mLGps = new LocationBroadcaster(cox);
			mContext = cox;
		}
	}

	@Override
	public void init(View view) {
		if (null != view) {
			init(view.getContext());
		}
	}

	@Override
	public void start() {
		if (!isRegistered) {
			if (mOri != null) {
				mOri.startListening();
			}

			if (null != mLGps) {
				mLGps.start();
			}
			if (null != mContext) {
				mContext.registerReceiver(locationReceiver, new IntentFilter(
						"receiveLocation"));
			}
			isRegistered = true;
		}
	}

	@Override
	public void stop() {
		if (isRegistered) {
			if (mOri != null) {
				mOri.stopListening();
			}
			if (null != mLGps) {
				mLGps.stop();
			}
			if (null != mContext) {
				mContext.unregisterReceiver(locationReceiver);
			}
			isRegistered = false;
		}
	}

}
