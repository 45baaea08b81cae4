/*
 * On creation, initializes the navigation engine with the application unless the engine already
 * holds a context.
 */
package com.dorbevan.ailbs.mock;

import com.dorbevan.ailbs.navi.NaviEngine;

public class LBSMockLocationService extends
		com.dorbevan.ailbs.mock.MockLocationService {
	@Override
	public void onCreate() {
		super.onCreate();
		if (NaviEngine.getInstance().getContext() == null) {
			NaviEngine.getInstance().init(getApplication());
		}
	}
}
