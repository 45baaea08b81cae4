/*
 * Sets up crash reporting at startup. It first initialises the app's CrashHandler, then configures
 * a Bugly strategy whose callback logs each crash and saves its text through CrashLogWriter before
 * Bugly's default handling continues. Uploads are enabled only in the process whose name matches
 * the package or cannot be read. ANR and native crash monitoring are switched on before
 * initialisation, and the user id is set afterwards.
 */
package com.dorbevan.lanrovio.tasks;

import android.os.Build;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.CrashLogWriter;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.lanrovio.CrashHandler;
import com.dorbevan.macore.tools.ProcessUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import app.task.Task;

public class BuglyTask extends Task {

	@Override
	public void logStart() {
		super.logStart();
		initCrashReport();
	}


	private void initCrashReport() {
		CrashHandler.getInstance().init(context);

		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		// The callback is synchronized, so crashes reported at the same time are written one at a
		// time. Type, message and stack are joined with no separator.
		strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
			@Override
			public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
																	   String errorMessage, String errorStack) {

				Logger.e("Fatal Error ==>", errorMessage);
				CrashLogWriter.save(context,
						errorType + "" + errorMessage + "" + errorStack);
				return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
			}
		});

		String processName = context.getPackageName();
		String processInfo =  ProcessUtil.readProcessName(android.os.Process.myPid());
		// For example, process "pkg" uploads and "pkg:remote" does not. A process name that cannot
		// be read is treated like the main process.
		if (processInfo == null || processInfo.equals(processName)) {
			strategy.setUploadProcess(true);
		} else {
			strategy.setUploadProcess(false);
		}
		strategy.setEnableANRCrashMonitor(true);
		strategy.setEnableNativeCrashMonitor(true);
		CrashReport.initCrashReport(context, "", false, strategy);

		CrashReport.setUserId(Build.SERIAL + "_" + DeviceUtil2.emptyString());
	}

	/**
	 * This is an inner, non-static class, so each instance needs an enclosing BuglyTask. Its
	 * toString lists the start time, end time and stack but not the message.
	 */
	public class NotSmoothException extends Exception {

		private final String startTime;
		private final String endTime;
		private final String flushStack;

		public NotSmoothException(String message, String startTime, String endTime, String flushStack) {
			super(message);
			this.startTime = startTime;
			this.endTime = endTime;
			this.flushStack = flushStack;
		}

		@Override
		public String toString() {
			return "NotSmoothException{" +
					"startTime='" + startTime + '\'' +
					", endTime='" + endTime + '\'' +
					", flushStack='" + flushStack + '\'' +
					'}';
		}
	}
}
