package com.dorbevan.lanrovio.navigation.ui.map.callback;

import com.amap.api.maps.MapView;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.navi.NaviInfo;

/**
 * Implementers receive position, heading, speed-limit, camera and overview changes during
 * navigation. When overriding, the method names must match exactly as declared.
 */
public interface CarPositionCallback {
	/**
	 * @Title: onCarPosiontion  
	 * 导航时汽车位置变化的回调
	 * @param aiLonlat 汽车位置
	 * @param coordIndex 汽车所处路线坐标点中的索引
	 * @param naviInfo 导航信息Bean
	 * @return void
	 */
	void onCarPosiontion(AILonlat aiLonlat, int coordIndex, NaviInfo naviInfo);
	/**
	 * @Title: onCarDirectionAngle  
	 * 导航时汽车角度变化的回调
	 * @param degrees 角度
	 * @return void
	 */
	void onCarDirectionAngle(float degrees);
	/**
	 * @Title: onLimitSpeed  
	 * 导航时汽车当前路段限速变化的回调
	 * @param spead 汽车当前路段限速
	 * @return void
	 */
	void onLimitSpeed(float spead);
	/**
	 * @Title: onCamera  
	 * Camera改变回调
	 * @return void
	 */
	void onCamera(boolean isCalculate, boolean isVertical, int orientation);
	/**
	 * @Title: onShowWholePath  
	 * 全览
	 * @return void
	 */
	void onShowWholePath(MapView mMapView, boolean calculateEnd);
}
