/*
 * Holds static storage paths and flags, and builds a background-status string from application
 * configuration and module registry checks. The paths are computed once, when the class loads,
 * from the external storage directory.
 */
package com.dorbevan.common;

import android.os.Environment;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.modules.AppConfig;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

public class StorageConfig {
	
	/**
	 * Ends with "/" so that subdirectory paths such as imageCacheDir can be appended directly.
	 */
	public final static String externalRoot=
			Environment.getExternalStorageDirectory()+"/";
	
	public final static String imageCacheDir=externalRoot+"cache/image/";

    public static long timestamp;

    public static boolean debugMode;
	
	public static final class RunningStatus {

		private static String lastStatus;
		
		// Builds a "+"-joined list of the modules currently running in the background
		public static String getRunningStatus () {
			List<String> groups = new ArrayList<>();
			// Each check adds one fixed label; the labels are appended in this order, so the
			// output order is stable.
			if (AppConfig.isDemoEnabled()) {
			    groups.add("navi");
            }
            if (AppConfig.isLogEnabled()) {
                groups.add("traffic");
            }
            if (AppConfig.isDebugEnabled()) {
                groups.add("music");
            }
            if (ModuleRegistry.hasPhoneModule()) {
                groups.add("phone");
            }
			// An empty result becomes the literal "null" label, so callers always get a non-empty
			// string.
			if (groups.size() == 0)
                groups.add("null");
			StringBuilder sb = new StringBuilder();
			sb.append(groups.get(0));
			// The first label goes in directly, the loop covers the middle ones and the last one
			// is added separately; for ["navi","phone"] the loop runs zero times and the result is
			// "navi+phone".
			for (int i = 1; i < groups.size() - 1; i++) {
			    sb.append("+").append(groups.get(i));
            }
            if (groups.size() > 1)
                sb.append("+").append(groups.get(groups.size() - 1));

            Logger.info("DuiStaticsStatus", "backrunning:" + sb.toString());
            return sb.toString();
		}

	}
}
