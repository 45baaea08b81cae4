/*
 * Forwards navigation calls to the AINavigator instance, most of them keyed by a QuerySource that
 * picks which navigation backend handles the call. Initialization goes through initFromActivity,
 * with an optional InitListener, and isInitSuccessed reports the resulting state held by
 * AINavigator. The last three methods bypass the generic interface: they fetch the navigator
 * registered for QuerySource.AMAP and cast it to AMapNavigator to reach AMap-specific features.
 */
package com.dorbevan.lanrovio.navigation.lbs;

import android.app.Activity;
import android.app.Application;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.navi.AINavigator;
import com.dorbevan.ailbs.navi.InitListener;
import com.dorbevan.ailbs.navi.impl.AMapNavigator;
import com.dorbevan.ailbs.navi.listener.NavigatorListener;
import com.dorbevan.ailbs.navi.option.NaviOption;

/**
 * 导航接口的代理
 */
public class NavigatorAdapter {

	/**
	 * Obtained from AINavigator.getInst() when the adapter is constructed, and used by every
	 * method.
	 */
	private AINavigator aiNavigator = AINavigator.getInst();
	
	public void setStartPoi(QuerySource qs, PoiInfo startPoi) {
		aiNavigator.setStartPoi(qs, startPoi);
	}
	
	public void loadResource(Application app) {
		aiNavigator.loadResource(app);
	}
	
	public boolean isInitSuccessed() {
		return aiNavigator.isInitSuccessed();
	}
	
	public void initFromActivity(Activity act) {
		// Same as the two-argument form with a null listener.
		initFromActivity(act, null);
	}
	
	public void initFromActivity(Activity act, InitListener initListener) {
		aiNavigator.initFromActivity(act, initListener);
	}
	
	public void registerLisener(QuerySource qs, NavigatorListener naviListener) {
		aiNavigator.registerLisener(qs, naviListener);
	}
	
	public void unregisterListener(QuerySource qs, NavigatorListener naviListener) {
		aiNavigator.unregisterListener(qs, naviListener);
	}
	
	public Cancelable startNavi(QuerySource qs, NaviOption op) {
		return aiNavigator.startNavi(qs, op);
	}
	
	public void stopNavi(QuerySource qs) {
		aiNavigator.stopNavi(qs);
	}
	
	public void pauseNavi(QuerySource qs) {
		aiNavigator.pauseNavi(qs);
	}
	
	public void resumeNavi(QuerySource qs) {
		aiNavigator.resumeNavi(qs);
	}
	
	public void destroyNavi(QuerySource qs) {
		aiNavigator.destroyNavi(qs);
	}
	
	public void switchParallelRoad() {
		// Does nothing when no AMap navigator is registered; the cast assumes the AMap entry is an
		// AMapNavigator.
		if (aiNavigator.getNavigator(QuerySource.AMAP) != null) {
			((AMapNavigator)aiNavigator.getNavigator(QuerySource.AMAP)).switchParallelRoad();
		}
	}
	
	public void setNaviDetailPlayMode(boolean mode){
		// Same lookup and guard as switchParallelRoad, forwarding the play-mode flag.
		if (aiNavigator.getNavigator(QuerySource.AMAP) != null) {
			((AMapNavigator)aiNavigator.getNavigator(QuerySource.AMAP)).setNaviDetailPlayMode(mode);
		}
	}
	
	/**
	 * Casts the AMap navigator and forwards the route id to it.
	 */
	public void selectRouteId(int id){
		((AMapNavigator)aiNavigator.getNavigator(QuerySource.AMAP)).selectRouteId(id);
	}
}
