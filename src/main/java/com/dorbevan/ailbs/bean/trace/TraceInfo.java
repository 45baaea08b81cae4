package com.dorbevan.ailbs.bean.trace;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 轨迹列表项: one trip of the user's history; times are in milliseconds
 */
public class TraceInfo implements Serializable {

	private String sessionId;
	private long startTime;
	private long endTime;
	private int meters;
	private int useTime;
	private String useTimeDemo;
	private StartPointBean startPoint;
	private EndPointBean endPoint;
	/**
	 * First trip of its month in the list, which then shows the month header.
	 */
	private transient boolean first;

	public String getSessionId() {
		return sessionId;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getMeters() {
		return meters;
	}

	public int getUseTime() {
		return useTime;
	}

	public String getUseTimeDemo() {
		return useTimeDemo;
	}

	public StartPointBean getStartPoint() {
		return startPoint;
	}

	public EndPointBean getEndPoint() {
		return endPoint;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	/**
	 * 月份, e.g. "2019年05月"
	 */
	public String getMonth() {
		return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date(startTime));
	}

	/**
	 * 行程时间段, e.g. "05月21日 08:10-08:45"
	 */
	public String getNaviTimeRange() {
		return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(startTime)) + "-"
				+ new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(endTime));
	}

	/**
	 * 起点: name and coordinates in 1E-6 degrees
	 */
	public static class StartPointBean implements Serializable {
		private String name;
		private int lat;
		private int lng;

		public String getName() {
			return name;
		}

		public int getLat() {
			return lat;
		}

		public int getLng() {
			return lng;
		}
	}

	/**
	 * 终点: name, coordinates in 1E-6 degrees and the time the trip to it started
	 */
	public static class EndPointBean implements Serializable {
		private String name;
		private int lat;
		private int lng;
		private long time;

		public String getName() {
			return name;
		}

		public int getLat() {
			return lat;
		}

		public int getLng() {
			return lng;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		/**
		 * The same place: same name and coordinates, whatever the time.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof EndPointBean)) return false;
			EndPointBean other = (EndPointBean) o;
			return lat == other.lat && lng == other.lng && TextUtils.equals(name, other.name);
		}

		@Override
		public int hashCode() {
			return 31 * (31 * lat + lng) + (name == null ? 0 : name.hashCode());
		}
	}
}
