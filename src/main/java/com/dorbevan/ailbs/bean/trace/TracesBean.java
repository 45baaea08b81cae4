package com.dorbevan.ailbs.bean.trace;

import java.io.Serializable;

/**
 * 轨迹点: coordinates in 1E-6 degrees and the traffic status (TrafficStatus.Status ordinal) there
 */
public class TracesBean implements Serializable {

	private int lat;
	private int lng;
	private int traffic;

	public int getLat() {
		return lat;
	}

	public int getLng() {
		return lng;
	}

	public int getTraffic() {
		return traffic;
	}
}
