/*
 * Plain serializable holder for one road piece: a description, a time count and a driven distance
 * in meters, with getters, setters and a readable toString.
 */
package com.dorbevan.ailbs.bean.trace;

import java.io.Serializable;

/**
 * 道路信息
 */
public class SpeedsBean implements Serializable {

	private String descript;
	private int times;//耗费时间
	private double meters;//路段行驶距离，单位米

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public double getMeters() {
		return meters;
	}

	public void setMeters(double meters) {
		this.meters = meters;
	}

	@Override
	public String toString() {
		return "SpeedsBean{" +
				"descript='" + descript + '\'' +
				", times=" + times +
				", meters=" + meters +
				'}';
	}
}
