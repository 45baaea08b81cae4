/*
 * Describes one service area ahead by remaining distance, type code and name. It offers only
 * getters, so its values are fixed once it is constructed or unparcelled. NaviInfo parcels arrays
 * of it through CREATOR.
 */
package com.dorbevan.ailbs.bean.navi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务区信息
 *
 */
public class NaviServiceAreaInfo implements Parcelable {

	/**
	 * Takes all three values at once because no setters exist; name may be null and is written
	 * through writeString.
	 */
	public NaviServiceAreaInfo(int remainDist, int type, String name) {
		super();
		this.remainDist = remainDist;
		this.type = type;
		this.name = name;
	}

    //剩余距离长度
	private int remainDist;
    //服务区类型
	private int type;
    //服务区名称
	private String name;
	
	public int getRemainDist() {
		return remainDist;
	}
	
	public int getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order of two ints then one string must match the Parcel constructor below.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.remainDist);
		dest.writeInt(this.type);
		dest.writeString(this.name);
	}


	protected NaviServiceAreaInfo(Parcel in) {
		this.remainDist = in.readInt();
		this.type = in.readInt();
		this.name = in.readString();
	}

	/**
	 * This is the creator that NaviInfo passes to createTypedArray to rebuild its service-area
	 * array.
	 */
	public static final Creator<NaviServiceAreaInfo> CREATOR = new Creator<NaviServiceAreaInfo>() {
		@Override
		public NaviServiceAreaInfo createFromParcel(Parcel source) {return new NaviServiceAreaInfo(source);}

		@Override
		public NaviServiceAreaInfo[] newArray(int size) {
			return new NaviServiceAreaInfo[size];
		}
	};
}
