/*
 * Writes location fixes to a text file named by hour, through a singleton. recordLocation hands
 * each fix to one background thread. That thread formats the fix and appends it as a line, so
 * lines follow the order in which fixes were submitted.
 */
package com.dorbevan.ailbs.location.track;

import android.content.Context;

import com.dorbevan.aibase.common.FileUtils;
import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.ailbs.bean.AILocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends location fixes as comma-separated lines to a text file under the "track" folder of the
 * external cache directory (the internal one when there is no external storage).
 */
public class TrackRecorder {

	public static boolean enabled = false;

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile TrackRecorder instance = null;

	private ExecutorService executor;

	private SimpleDateFormat timeFormat;

	private SimpleDateFormat fileNameFormat;

	private String separator = ",";

	private StringBuffer buffer = new StringBuffer();

	private File file = null;

	private String folderName = "track";

	private TrackRecorder() {
		this.timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		this.fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault());
	}

	public static TrackRecorder getInstance() {
		if (instance == null) {
			synchronized (TrackRecorder.class) {
				if (instance == null) {
					instance = new TrackRecorder();
				}
			}
		}
		return instance;
	}

	public void recordLocation(final Context context, final AILocation location) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}

		// Only the single worker thread touches buffer, file and the date formats.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				buffer.delete(0, buffer.length());
				// A fix at 116.4, 39.9 with speed 0.0, bearing 0.0 and altitude 50.0 gives
				// 2,116.4,39.9,0.0,0.0,50.0, followed by the formatted time.
				buffer.append("2").append(separator);
				buffer.append(location.getLongitude()).append(separator);
				buffer.append(location.getLatitude()).append(separator);
				buffer.append(location.getSpeed()).append(separator);
				buffer.append(location.getBearing()).append(separator);
				buffer.append(location.getAltitude()).append(separator);
				buffer.append(timeFormat.format(location.getTime()));

				// The name comes from the first recorded fix and is kept, so later fixes go to
				// that same file even after the hour changes.
				if (file == null) {
					file = new File(FileUtils2.getCachePath(context) + File.separator + folderName + File
							.separator + fileNameFormat.format(location.getTime()) + ".txt");
				}
				FileUtils.writeFile(file.getAbsolutePath(), buffer.toString() + "\n", true);
			}
		});
	}
}
