/*
 * Process-wide singleton created lazily with double-checked locking. Both of its operations only
 * write a log entry.
 */
package com.dorbevan.ailbs.navi;

import android.app.Activity;

import com.dorbevan.aibase.common.Logger;

/**
 * 初始化管理器.
 */
public class InitManager {
	/**
	 * volatile ensures that a thread reading a non-null instance outside the lock sees a fully
	 * constructed object.
	 */
	private static volatile InitManager instance;

	private InitManager() {
	}

	public static InitManager getInstance() {
		if (instance == null) {
			synchronized (InitManager.class) {
				if (instance == null) {
					instance = new InitManager();
				}
			}
		}
		return instance;
	}

	public void initFromActivity(Activity activity, InitListener listener) {
		Logger.log("InitManager", "initFromActivity listener=" + listener);
	}

	public void destroy() {
		Logger.log("InitManager", "destroy");
	}
}
