/*
 * Lists the two voice broadcast modes, brief and detailed, and maps each to its Chinese display
 * label through a SparseArray keyed by ordinal, filled once when the enum class loads.
 */
package com.dorbevan.ailbs.bean.route;

import android.util.SparseArray;

public enum RoutePlanPlayMode {

	/**
	 * 简洁播报模式
	 */
	EasyPlayMode,
	/**
	 * 详细播报模式
	 */
	DetailPlayMode;
	static private SparseArray<String> mRoutePlayModeDescriptionMap = new SparseArray<String>();

	static {
		mRoutePlayModeDescriptionMap.put(EasyPlayMode.ordinal(), "简洁播报");
		mRoutePlayModeDescriptionMap.put(DetailPlayMode.ordinal(),
				"详细播报");
	}

	public static String getRoutePlayModeDescrption(RoutePlanPlayMode mode) {
		return mRoutePlayModeDescriptionMap.get(mode.ordinal());
	}
}
