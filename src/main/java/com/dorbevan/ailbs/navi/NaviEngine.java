/*
 * Lazily created singleton that keeps the application context and forwards navigation requests to
 * a controller chosen by query source. init stores the context, creates the AMap navigator only
 * when the phone-state permission is granted, and prepares the route-strategy tables. getContext
 * returns null until init runs, and the mock service checks for that before initializing. Every
 * request method resolves its dispatcher through getNaviImpl, which accepts only the AMAP source
 * and reuses one controller.
 */
package com.dorbevan.ailbs.navi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.dorbevan.aibase.common.PermissionUtils;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.navi.dispatch.NaviEventDispatcher;
import com.dorbevan.ailbs.navi.guidance.AMapNaviController;
import com.dorbevan.ailbs.navi.listener.NaviEventListener;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.navigation.route.RouteStrategyUtil;

/**
 * 导航入口类.
 */

public class NaviEngine {
	/**
	 * init accepts only an Application, so the context held by this static field is the
	 * application's.
	 */
	@SuppressLint("StaticFieldLeak")
	private static volatile NaviEngine instance;
	private AMapNaviController naviQuery;

	NaviEngine() {
		// Creates the InitManager singleton together with the engine.
		InitManager.getInstance();
	}

	public static NaviEngine getInstance() {
		if (instance == null) {
			synchronized (NaviEngine.class) {
				if (instance == null) {
					instance = new NaviEngine();
				}
			}
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	private Context context;

	/**
	 * Can be called again; each call replaces the stored context and repeats the strategy setup.
	 */
	public void init(Application context) {
		this.context = context;
		boolean hasPhoneStatePermission = PermissionUtils.hasPermission(context,
				Manifest.permission.READ_PHONE_STATE);

		if (hasPhoneStatePermission) {
			AMapNavi.getInstance(context);
		}
		RouteStrategyUtil.AMapStrategyConverter.init();
		RouteStrategy.init();
	}

	/**
	 * Registers the listener with the source's dispatcher; no request is started.
	 */
	public void query(QuerySource querySource, NaviEventListener listener) {
		NaviEventDispatcher queryEngine = getNaviImpl(querySource);
		queryEngine.addListener(listener);
	}

	/**
	 * Unregisters the listener from the source's dispatcher, undoing query.
	 */
	public void queryAsync(QuerySource querySource, NaviEventListener listener) {
		NaviEventDispatcher queryEngine = getNaviImpl(querySource);
		queryEngine.removeListener(listener);
	}

	public Cancelable search(QuerySource querySource, NaviOption naviOption) {
		NaviEventDispatcher queryEngine = getNaviImpl(querySource);
		// Returns the dispatcher's handle for the navigation that was just started.
		return queryEngine.startNavigation(naviOption);
	}

	public void stop(QuerySource querySource) {
		NaviEventDispatcher queryEngine = getNaviImpl(querySource);
		queryEngine.stopNavigation();
	}

	public void setPoi(QuerySource querySource, PoiInfo poiInfo) {
		NaviEventDispatcher queryEngine = getNaviImpl(querySource);
		queryEngine.onPoiSelected(poiInfo);
	}

	/**
	 * Calling this twice with AMAP returns the same controller; any other source, including null,
	 * throws IllegalArgumentException.
	 */
	public NaviEventDispatcher getNaviImpl(QuerySource querySource) {
		if (querySource == QuerySource.AMAP) {
			if (naviQuery == null) {
				naviQuery = new AMapNaviController();
			}
			return naviQuery;
		}
		throw new IllegalArgumentException("query source error");
	}
}
