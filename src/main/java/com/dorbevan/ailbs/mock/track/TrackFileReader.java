/*
 * Plays back a comma-separated track file on a timer thread, one line per second, turning each
 * line into a GPS Location and passing it to every registered listener. start remembers the path,
 * stops any earlier playback and schedules a read task that runs at once and then every second.
 * The file is opened lazily on the first tick and kept open between ticks, so each tick continues
 * where the last one ended. stop cancels the timer and the task and closes the file, so the next
 * start replays from the first line.
 */
package com.dorbevan.ailbs.mock.track;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.ailbs.mock.track.filter.TrackLineFilter;
import com.dorbevan.ailbs.mock.track.listener.TrackLocationListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文件读取类
 *
 */

public class TrackFileReader {
	private String trackPath;
	/**
	 * Timer that drives the read task; null while stopped.
	 */
	private Timer index;
	private TrackReadTask readTask;
	private TrackLineFilter lineFilter;
	private BufferedReader reader;
	/**
	 * Being a set, registering the same listener twice has no effect, and notification order is
	 * unspecified.
	 */
	private Set<TrackLocationListener> listeners = new HashSet<>();

	public void addListener(TrackLocationListener listener) {
		if (listeners != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Only called while reader is null; if the file is missing it calls stop, which cancels the
	 * timer, and returns null.
	 */
	private BufferedReader openReader() {
		File file = new File(trackPath);
		FileReader freader = null;
		try {
			freader = new FileReader(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			stop();
		}
		if (freader != null) {
			reader = new BufferedReader(freader);
		}
		return reader;
	}

	/**
	 * Field 0 is ignored, 1 is longitude, 2 latitude, 3 speed, 4 bearing, 5 accuracy and 6 a
	 * timestamp. For example "x,116.3,39.9,,,," yields a location with only coordinates and the
	 * fixed altitude. A line with fewer than seven fields throws ArrayIndexOutOfBoundsException.
	 */
	private Location parseLocation(String line) {
		// A limit of -1 keeps trailing empty fields, so a line ending in commas still yields all
		// seven entries.
		String[] values = line.split(",", -1);

		Location location = new Location(LocationManager.GPS_PROVIDER);
		String lonString = values[1];
		String latString = values[2];
		if (TextUtils.isEmpty(lonString) || TextUtils.isEmpty(latString)) {
			return null;
		}
		double longitude = Double.parseDouble(lonString);
		double latitude = Double.parseDouble(latString);
		location.setLongitude(longitude);
		location.setLatitude(latitude);

		// speed
		if (!TextUtils.isEmpty(values[3])) {
			location.setSpeed(Float.parseFloat(values[3]));
		}
		// bearing
		if (!TextUtils.isEmpty(values[4])) {
			location.setBearing(Float.parseFloat(values[4]));
		}
		// accuracy
		if (!TextUtils.isEmpty(values[5])) {
			location.setAccuracy(Float.parseFloat(values[5]));
		}
		// timestamp
		if (!TextUtils.isEmpty(values[6])) {
			// The timestamp's value is never parsed; its presence only stamps the fix with the
			// current wall clock and elapsed-realtime clock.
			location.setTime(System.currentTimeMillis());
			location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		}
		// Every fix gets the same altitude of 50 metres.
		location.setAltitude(50d);
		
		return location;
	}

	private String extractKey(String line) {
		return line.split(",", -1)[6];
	}

	private void notifyListeners(Location location) {
		for (TrackLocationListener listener : listeners) {
			listener.onLocation(location);
		}
	}

	private class TrackReadTask extends TimerTask {

		@Override
		public void run() {
			if (reader == null) {
				reader = openReader();
			}
			// Each tick first skips lines until one whose seventh field contains the filter
			// keyword.
			if (lineFilter != null) {
				while (reader != null) {
					try {
						String content = reader.readLine();
						if (content == null) {
							break;
						}
						String key = extractKey(content);
						if (lineFilter.matches(key)) {
							// The matching line is consumed here, so the line parsed below is the
							// one after it.
							break;
						}
					} catch (IOException e) {
						e.printStackTrace();
						// stop sets reader to null, which ends this loop.
						stop();
					}
				}
			}
			try {
				if (reader != null) {
					String content = reader.readLine();
					// An empty line or end of file produces no notification, and the timer keeps
					// ticking.
					if (!TextUtils.isEmpty(content)) {
						// A malformed number throws out of run, and an uncaught exception in a
						// TimerTask ends the Timer's thread and so the playback.
						Location location = parseLocation(content);
						notifyListeners(location);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				stop();
			}
		}
	}

	public void start(String trackPath) {
		this.trackPath = trackPath;
		File file = new File(this.trackPath);
		if (!file.exists()) {
			Log.e("location", "file " + this.trackPath + " not found!");
		}
		if (!file.canRead()) {
			Log.e("location", "file " + this.trackPath + " not readable!");
		}
		// Stopping first closes any earlier reader and timer, so a second start does not leave two
		// timers reading the same file.
		stop();
		index = new Timer();
		readTask = new TrackReadTask();
		// No initial delay and a 1000 ms period; at a fixed rate, late ticks run in quick
		// succession to catch up.
		index.scheduleAtFixedRate(readTask, 0, 1000);
	}

	public void stop() {
		if (index != null) {
			index.cancel();
			index = null;
		}
		if (readTask != null) {
			readTask.cancel();
			readTask = null;
		}
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			reader = null;
		}
	}
}
