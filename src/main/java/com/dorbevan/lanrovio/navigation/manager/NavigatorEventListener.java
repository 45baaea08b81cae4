package com.dorbevan.lanrovio.navigation.manager;

import android.graphics.Bitmap;

import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.navi.option.NaviOption;

/**
 * 导航回调
 * Navi事件回调
 * 
 */
public interface NavigatorEventListener {
	/**
	 * These three callbacks are undocumented; the interface imposes no filtering on the objects
	 * passed, so checks like LocationManager's longitude test are left to implementers.
	 */
	void onLocationChange(AILocation location);
	/**
	 * Nothing in the signature rules out a null or empty string.
	 */
	void onGetNavigationText(String string);
	void onNaviInfoUpdate(NaviInfo naviInfo);

	/**
	 * 导航开始
	 * @param naviOption
	 */
	void onNaviStart(NaviOption naviOption);

	/**
	 * 更新交通信息
	 * @param routeInfo
	 */
	void onRefreshNaviTraffic(RouteInfo routeInfo);


	/**
	 * 路径规划失败
	 * 
	 * @param option
	 *            查询条件
	 * @param error
	 *            错误原因
	 */
	void onCalculateRouteFail(QueryOption option, int error);

	/**
	 * 算路成功
	 * @param result
	 */
	void onCalculateRouteSuccess(RouteInfo result);

	/**
	 * 偏航、且偏航后算路成功
	 * @param result
	 */
	void onCalculateRouteSuccessForYaw(RouteInfo result);

	/**
	 * 偏航时，显示重新算路
	 */
	void onReCalculateRouteForYaw();

	/**
	 * 偏航、且偏航算路失败了
	 */
	void onCalculateRouteFailedForYaw();


	/**
	 * 显示交叉路口点的放大图
	 * @param show
	 * @param bitmap
	 */
	void onNaviShowCross(boolean show, Bitmap bitmap);

	/**
	 * 显示交叉路口信息
	 * @param show   是否显示标志
	 * @param bitmap 放大图交叉路口图片
	 */
	void onNaviShowModeCross(boolean show, byte[] bitmap);

	/**
	 * 显示路口车道线
	 * @param show  是否显示的标志
	 * @param bitmapBg     车道底图
	 * @param bitmapFront  车道信息前景图
	 */
	void onNaviShowLaneInfo(boolean show, byte[] bitmapBg, byte[] bitmapFront);

	/**
	 导航到达目的地后回调函数
	 * @param noticeString 导航统计信息
	 */
	void onNaviEnd(NaviStatisticsInfo noticeString);

	/**
	 * 平行路信息回调
	 * @param type
	 */
	void onParallelRoad(int type);

}
