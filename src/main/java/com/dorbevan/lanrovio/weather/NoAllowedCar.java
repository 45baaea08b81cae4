/*
 * Holds the result of a vehicle-limit lookup: the city, the end numbers from the response,
 * optional extra text and a status code. equals and hashCode use the same four fields, so two
 * results match only when all four agree.
 */
package com.dorbevan.lanrovio.weather;

import android.text.TextUtils;

import java.util.List;

public class NoAllowedCar {
	/**
	 * SUC_STATUS and NOF_STATUS are the values WeathParse assigns, depending on the response
	 * status.
	 */
	public static final int SUC_STATUS = 1;
	public static final int NOF_STATUS = 2;
	public static final int EXT_STATUS = 4;
	private String city;
	private List<String> endNum;
	private String extraInfo;

	/**
	 * Stays 0 until it is set, which matches none of the constants above.
	 */
	private int status;

	private static NoAllowedCar getDefaultWeather() {
		return null;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<String> getEndNum() {
		return endNum;
	}

	public void setEndNum(List<String> endNum) {
		this.endNum = endNum;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (!(o instanceof NoAllowedCar)) {
			return false;
		}
		NoAllowedCar other = (NoAllowedCar) o;
		return this.status == other.getStatus()
				&& TextUtils.equals(city, other.getCity())
				&& TextUtils.equals(extraInfo, other.getExtraInfo())
				&& (endNum == other.getEndNum() || endNum != null
						&& endNum.equals(other.getEndNum()));
	}

	@Override
	public int hashCode() {
		int result = status;
		result = 31 * result + (city != null ? city.hashCode() : 0);
		result = 31 * result + (extraInfo != null ? extraInfo.hashCode() : 0);
		// Combines the fields that equals uses, with 0 for null, so equal objects get equal
		// hashes.
		result = 31 * result + (endNum != null ? endNum.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// extraInfo is left out of the text form.
		return "[city:" + city + " ,status:" + status + " ,endNum:" + endNum
				+ "]";
	}
}
