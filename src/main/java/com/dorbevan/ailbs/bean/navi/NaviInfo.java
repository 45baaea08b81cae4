/*
 * Carries a live navigation snapshot on top of the RouteInfo fields. This covers camera data, the
 * car's position, speed and heading, and the current link, point and step indices. It also covers
 * distance and time left to the next maneuver and to the end of the path, road names, speed limit,
 * service areas and interval-camera data. The fields are plain setters and getters. writeToParcel
 * appends this class's fields after the superclass's, and the Parcel constructor reads them back
 * in the same order. carSpeed, iconBitmap and cameras are not written to the Parcel, so after
 * unparcelling they keep their defaults.
 */
package com.dorbevan.ailbs.bean.navi;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.route.RouteInfo;

import java.util.Arrays;

public class NaviInfo extends RouteInfo{



	/**
	 * 查询来源
	 */
	private QuerySource querySource;

	/**
	 * Camera coordinate, distance and type are set only through their setters. They are parcelled
	 * right after the query source.
	 */
	private AILonlat cameraCoord;
	private int cameraDistance;
	private int cameraType;
	public void setCameraCoord(AILonlat cameraCoord) {
		this.cameraCoord = cameraCoord;
	}

	public AILonlat getCameraCoord() {
		return cameraCoord;
	}

	public void setCameraDistance(int cameraDistance) {
		this.cameraDistance = cameraDistance;
	}

	public int getCameraDistance() {
		return cameraDistance;
	}

	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}

	public int getCameraType() {
		return cameraType;
	}

	/**
	 * 当前小车的坐标
	 */
	private AILonlat carCoord;

	/**
	 * 当前小车的速度
	 */
	private float carSpeed;

	/**
	 * 当前线段在整个导航路径数组中的索引
	 */
	private int curLink;

	/**
	 * 当前点段在整个导航路径<link>中的位置索引
	 */
	private int curPoint;

	/**
	 * 当前车道所在的路名
	 */
	private String curRoadName;

	/**
	 * 当前导航动作的索引
	 */
	private int curStep;

	/**
	 * 距下一个转向剩余的距离
	 */
	private int curStepRetainDistance;

	/**
	 * 距下一个转向剩余的时间
	 */
	private int curStepRetainTime;

	/**
	 * 小车行车角度
	 */
	private int carDirection;

	/**
	 * 导航图标类型
	 */
	private int iconType;

	/**
	 * This field is neither parcelled nor included in toString.
	 */
	private Bitmap iconBitmap;

	/**
	 * 限速值
	 */
	private int limitSpeed;

	/**
	 * 导航类型
	 */
	private int naviType;

	/**
	 * 下一路名
	 */
	private String nextRoadName;

	/**
	 * 剩余距离
	 */
	private int pathRetainDistance;

	/**
	 * 剩余时间
	 */
	private int pathRetainTime;

	/**
	 * 摄像头信息
	 */
	private AMapNaviCameraInfo[] cameras;

	/**
	 * 服务区信息
	 */
	private NaviServiceAreaInfo[] naviServiceAreaInfo;

	/**
	 * This field is written last in writeToParcel and read last in the Parcel constructor.
	 */
	private NaviIntervalCameraInfo intervalCameraInfo;

	public NaviInfo() {
		super();
	}

	/**
	 * Copies the RouteInfo part through super and then the query source. Every other field
	 * declared here starts at its default, so the camera, car and path values are not copied.
	 */
	public NaviInfo(NaviInfo info) {
		super(info);
		querySource = info.getQuerySource();
	}

	/**
	 * Returns the same static CREATOR object declared at the bottom of the class.
	 */
	public static Creator<NaviInfo> getCREATOR() {
		return CREATOR;
	}

	public void setCarCoord(AILonlat carCoord) {
		this.carCoord = carCoord;
	}

	public AILonlat getCarCoord() {
		return carCoord;
	}

	public void setCarSpeed(float carSpeed) {
		this.carSpeed = carSpeed;
	}

	public float getCarSpeed() {
		return carSpeed;
	}

	public void setCurLink(int curLink) {
		this.curLink = curLink;
	}

	public int getCurLink() {
		return curLink;
	}

	public void setCurPoint(int curPoint) {
		this.curPoint = curPoint;
	}

	public int getCurPoint() {
		return curPoint;
	}

	public void setCurRoadName(String curRoadName) {
		this.curRoadName = curRoadName;
	}

	public String getCurRoadName() {
		return curRoadName;
	}

	public void setCurStep(int curStep) {
		this.curStep = curStep;
	}

	public int getCurStep() {
		return curStep;
	}

	public void setCurStepRetainDistance(int curStepRetainDistance) {
		this.curStepRetainDistance = curStepRetainDistance;
	}

	public int getCurStepRetainDistance() {
		return curStepRetainDistance;
	}

	public void setCurStepRetainTime(int curStepRetainTime) {
		this.curStepRetainTime = curStepRetainTime;
	}

	public int getCurStepRetainTime() {
		return curStepRetainTime;
	}

	public void setCarDirection(int carDirection) {
		this.carDirection = carDirection;
	}

	public int getCarDirection() {
		return carDirection;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public void setLimitSpeed(int limitSpeed) {
		this.limitSpeed = limitSpeed;
	}

	public int getLimitSpeed() {
		return limitSpeed;
	}

	public void setNaviType(int naviType) {
		this.naviType = naviType;
	}

	public int getNaviType() {
		return naviType;
	}

	public void setNextRoadName(String nextRoadName) {
		this.nextRoadName = nextRoadName;
	}

	public String getNextRoadName() {
		return nextRoadName;
	}

	public void setPathRetainDistance(int pathRetainDistance) {
		this.pathRetainDistance = pathRetainDistance;
	}

	/**
	 * Overrides the RouteInfo getter, so callers get the value stored by setPathRetainDistance
	 * here.
	 */
	@Override
	public int getPathRetainDistance() {
		return pathRetainDistance;
	}

	public void setPathRetainTime(int pathRetainTime) {
		this.pathRetainTime = pathRetainTime;
	}

	public int getPathRetainTime() {
		return pathRetainTime;
	}

	public AMapNaviCameraInfo[] getCameras() {
		return cameras;
	}

	public void setCameras(AMapNaviCameraInfo[] cameras) {
		this.cameras = cameras;
	}

	public NaviServiceAreaInfo[] getNaviServiceAreaInfo() {
		return naviServiceAreaInfo;
	}

	public void setNaviServiceAreaInfo(NaviServiceAreaInfo[] naviServiceAreaInfo) {
		this.naviServiceAreaInfo = naviServiceAreaInfo;
	}

	public QuerySource getQuerySource() {
		return querySource;
	}

	public void setQuerySource(QuerySource querySource) {
		this.querySource = querySource;
	}

	public NaviIntervalCameraInfo getIntervalCameraInfo() {
		return intervalCameraInfo;
	}

	public void setIntervalCameraInfo(NaviIntervalCameraInfo intervalCameraInfo) {
		this.intervalCameraInfo = intervalCameraInfo;
	}

	/**
	 * Any field added here must be read at the same position in the Parcel constructor, or every
	 * later read is shifted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The enum is stored by ordinal, with -1 meant for null. Reordering or inserting
		// QuerySource constants therefore changes what an already-parcelled value reads back as.
		dest.writeInt(this.querySource == null ? -1 : this.querySource.ordinal());
		dest.writeParcelable(this.cameraCoord, flags);
		dest.writeInt(this.cameraDistance);
		dest.writeInt(this.cameraType);
		dest.writeParcelable(this.carCoord, flags);
		dest.writeInt(this.curLink);
		dest.writeInt(this.curPoint);
		dest.writeString(this.curRoadName);
		dest.writeInt(this.curStep);
		dest.writeInt(this.curStepRetainDistance);
		dest.writeInt(this.curStepRetainTime);
		dest.writeInt(this.carDirection);
		dest.writeInt(this.iconType);
		dest.writeInt(this.limitSpeed);
		dest.writeInt(this.naviType);
		dest.writeString(this.nextRoadName);
		dest.writeInt(this.pathRetainDistance);
		dest.writeInt(this.pathRetainTime);
		// A null array is written as a null marker, and createTypedArray then returns null rather
		// than an empty array.
		dest.writeTypedArray(this.naviServiceAreaInfo, flags);
		dest.writeParcelable(this.intervalCameraInfo, flags);
	}

	/**
	 * Reads the superclass fields first through super(in), then this class's fields in
	 * writeToParcel order.
	 */
	protected NaviInfo(Parcel in) {
		super(in);
		int tmpQuerySource = in.readInt();
		// For example, a stored 1 becomes QuerySource.values()[1], while -1 restores null.
		this.querySource = tmpQuerySource == -1 ? null : QuerySource.values()[tmpQuerySource];
		this.cameraCoord = in.readParcelable(AILonlat.class.getClassLoader());
		this.cameraDistance = in.readInt();
		this.cameraType = in.readInt();
		this.carCoord = in.readParcelable(AILonlat.class.getClassLoader());
		this.curLink = in.readInt();
		this.curPoint = in.readInt();
		this.curRoadName = in.readString();
		this.curStep = in.readInt();
		this.curStepRetainDistance = in.readInt();
		this.curStepRetainTime = in.readInt();
		this.carDirection = in.readInt();
		this.iconType = in.readInt();
		this.limitSpeed = in.readInt();
		this.naviType = in.readInt();
		this.nextRoadName = in.readString();
		this.pathRetainDistance = in.readInt();
		this.pathRetainTime = in.readInt();
		this.naviServiceAreaInfo = in.createTypedArray(NaviServiceAreaInfo.CREATOR);
		this.intervalCameraInfo = in.readParcelable(NaviIntervalCameraInfo.class.getClassLoader());
	}

	/**
	 * This output leaves out cameras, iconBitmap, carSpeed and intervalCameraInfo.
	 */
	@Override
	public String toString() {
		return "NaviInfo{" +
				"querySource=" + querySource +
				", cameraCoord=" + cameraCoord +
				", cameraDistance=" + cameraDistance +
				", cameraType=" + cameraType +
				", carCoord=" + carCoord +
				", curLink=" + curLink +
				", curPoint=" + curPoint +
				", curRoadName='" + curRoadName + '\'' +
				", curStep=" + curStep +
				", curStepRetainDistance=" + curStepRetainDistance +
				", curStepRetainTime=" + curStepRetainTime +
				", carDirection=" + carDirection +
				", iconType=" + iconType +
				", limitSpeed=" + limitSpeed +
				", naviType=" + naviType +
				", nextRoadName='" + nextRoadName + '\'' +
				", pathRetainDistance=" + pathRetainDistance +
				", pathRetainTime=" + pathRetainTime +
				", naviServiceAreaInfo=" + Arrays.toString(naviServiceAreaInfo) +
				'}';
	}

	/**
	 * Rebuilds a NaviInfo through the Parcel constructor, which also restores the RouteInfo part.
	 */
	public static final Creator<NaviInfo> CREATOR = new Creator<NaviInfo>() {
		@Override
		public NaviInfo createFromParcel(Parcel source) {return new NaviInfo(source);}

		@Override
		public NaviInfo[] newArray(int size) {
			return new NaviInfo[size];
		}
	};
}
