/*
 * Carries the detail of one recorded trip as plain serializable data: summary numbers, named start
 * and end points, and lists of trace points, speed records and events. It holds no logic; values
 * arrive through setters or deserialization, and each setter stores the given object or list
 * itself, so later changes to a passed list show here.
 */
package com.dorbevan.ailbs.bean.trace;

import java.io.Serializable;
import java.util.List;

/**
 * 轨迹详情: one trip with its points, road speeds and events
 */
public class TraceDetailInfo implements Serializable {

	/**
	 * Java serialization matches fields by name and, with no serialVersionUID declared, derives
	 * the version from the class shape, so renaming or adding a field breaks reading earlier
	 * serialized objects.
	 */
	private String sessionId;
	private long startTime;
	private long endTime;
	private int meters;
	private int useTime;
	private String useTimeDemo;
	private int maxSpeed;
	private int overSpeedTimes;
	/**
	 * Typed with this class's own nested point beans, not TraceInfo's, so points from a list item
	 * cannot be assigned here directly.
	 */
	private StartPointBean startPoint;
	private EndPointBean endPoint;
	private List<TracesBean> traces;
	private List<SpeedsBean> speeds;
	private List<EventBean> event;

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getMeters() {
		return meters;
	}

	public void setMeters(int meters) {
		this.meters = meters;
	}

	public void setUseTime(int useTime) {
		this.useTime = useTime;
	}

	public void setUseTimeDemo(String useTimeDemo) {
		this.useTimeDemo = useTimeDemo;
	}

	public int getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public int getOverSpeedTimes() {
		return overSpeedTimes;
	}

	public void setOverSpeedTimes(int overSpeedTimes) {
		this.overSpeedTimes = overSpeedTimes;
	}

	public StartPointBean getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(StartPointBean startPoint) {
		this.startPoint = startPoint;
	}

	public EndPointBean getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(EndPointBean endPoint) {
		this.endPoint = endPoint;
	}

	public List<TracesBean> getTraces() {
		return traces;
	}

	public void setTraces(List<TracesBean> traces) {
		this.traces = traces;
	}

	public void setSpeeds(List<SpeedsBean> speeds) {
		this.speeds = speeds;
	}

	public List<EventBean> getEvent() {
		return event;
	}

	public void setEvent(List<EventBean> event) {
		this.event = event;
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

		@Override
		public String toString() {
			// Prints the raw integer coordinates as stored, not degrees.
			return "StartPointBean{name='" + name + "', lat=" + lat + ", lng=" + lng + '}';
		}
	}

	/**
	 * 终点: name and coordinates in 1E-6 degrees
	 */
	public static class EndPointBean implements Serializable {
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

		@Override
		public String toString() {
			// Same layout as StartPointBean's, so log lines differ only by the class prefix.
			return "EndPointBean{name='" + name + "', lat=" + lat + ", lng=" + lng + '}';
		}
	}
}
