/*
 * Service that starts the mock GPS provider on its first start command and stops it once on
 * destroy; it cannot be bound.
 */
package com.dorbevan.ailbs.mock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorbevan.aibase.common.Logger;

/**
 * Replays the recorded GPS track (MockGpsProvider) to the navigator while the service runs.
 */
public class MockLocationService extends Service {
	private final MockGpsProvider mockGpsProvider = new MockGpsProvider();
	private boolean started;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Later start commands arrive here too; the flag stops a second start of the provider.
		if (!started) {
			started = true;
			mockGpsProvider.start(this);
			Logger.i("MockLocationService", "start mock location");
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (started) {
			started = false;
			mockGpsProvider.stop();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
