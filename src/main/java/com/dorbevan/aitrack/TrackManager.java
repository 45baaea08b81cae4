/*
 * Process-wide singleton that holds the application Context and hands out one lazily created
 * session provider, a NavTrackManager. init should run before getContext is relied on: it stores
 * the Context and immediately starts uploading all collected data through TrackUploader.
 */
package com.dorbevan.aitrack;

import android.content.Context;

import com.dorbevan.aitrack.navi.NavTrackManager;
import com.dorbevan.aitrack.upload.TrackUploader;

public class TrackManager {

	public static boolean enabled = true;
	private TrackSessionProvider trackSessionProvider;
	private Context context;

	public static TrackManager getInstance() {
		return Holder.INSTANCE;
	}

	private static class Holder {
		private static final TrackManager INSTANCE = new TrackManager();
	}

	private TrackManager() {
	}

	public void init(Context context) {
		this.context = context;
		//采集数据上报
		TrackUploader.uploadAll(this.context);
	}

	public Context getContext() {
		return context;
	}

	public TrackSessionProvider getSessionProvider() {
		// Created on first request; every later call, including the three alias getters below,
		// returns this same instance.
		if (trackSessionProvider == null) {
			trackSessionProvider = new NavTrackManager();
		}
		return trackSessionProvider;
	}

	// The navigation screens reach the same provider under these names.

	public TrackSessionProvider getTrackBuilder() {
		return getSessionProvider();
	}

	public TrackSessionProvider getTracker() {
		return getSessionProvider();
	}

	public TrackSessionProvider getSession() {
		return getSessionProvider();
	}


}
