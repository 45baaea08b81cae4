package com.dorbevan.ailbs.bean.trace;

import java.io.Serializable;

/**
 * 轨迹事件 (e.g. over-speed): event code and coordinates in 1E-6 degrees
 */
public class EventBean implements Serializable {

	private String evt;
	private int lat;
	private int lng;

	public String getEvt() {
		return evt;
	}

	public int getLat() {
		return lat;
	}

	public int getLng() {
		return lng;
	}
}
