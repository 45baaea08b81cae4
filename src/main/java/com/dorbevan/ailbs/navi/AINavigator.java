/*
 * Single entry point for navigation that routes each call to one of two engine-specific
 * navigators, chosen by QuerySource. Callers get the shared instance from getInst, preload engine
 * resources with loadResource and initialize through initFromActivity, which passes the activity
 * to InitManager and records the application context. Listener registration, start, stop, pause,
 * resume, destroy and setting the start POI all go through getNavigator. getNavigator creates the
 * AMap or Baidu navigator on first use and reuses it afterwards. Because these navigators live on
 * the singleton, every caller in the process shares one navigator per source.
 */
package com.dorbevan.ailbs.navi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.dorbevan.aibase.common.ThreadPoolManager;
import com.dorbevan.ailbs.base.utils.RouteStragegyUtil;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.navi.base.BaseNavigator;
import com.dorbevan.ailbs.navi.impl.AMapNavigator;
import com.dorbevan.ailbs.navi.impl.BaiduNavigator;
import com.dorbevan.ailbs.navi.listener.NavigatorListener;
import com.dorbevan.ailbs.navi.option.NaviOption;

/**
 * 功能: 导航模块入口
 *
 */

public class AINavigator {
    /**
     * volatile makes the double-checked locking in getInst work: without it, another thread could
     * see a non-null reference before the constructor has finished.
     */
    private static volatile AINavigator inst;
    /**
     * Holds the application passed to loadResource or the application context of the activity
     * passed to initFromActivity; it stays null until one of them runs.
     */
    private Context context;
    /**
     * Created lazily by getNavigator and then kept for the life of the singleton.
     */
    private AMapNavigator aMapNavigator;
    private BaiduNavigator baiduNavigator;

    AINavigator() {
        // Obtains the InitManager singleton at construction; the returned instance itself is not
        // kept.
        InitManager.getInstance();
    }

    public static AINavigator getInst() {
        // The first null check avoids taking the lock once the instance exists; the second stops
        // two threads that both passed the first check from each creating an instance.
        if (inst == null) {
            synchronized (AINavigator.class) {
                if (inst == null) {
                    inst = new AINavigator();
                }
            }
        }
        return inst;
    }

    public Context getContext() {
        return context;
    }


    /**
     * 加载资源
     * @param context
     */
    public void loadResource(Application context) {
        // The field is set synchronously, so getContext returns the application as soon as this
        // method returns, even before the background preload has run.
        this.context = context;
        // The preload runs on the shared thread pool, so this call returns without waiting for
        // engine resources to load.
        ThreadPoolManager.getInstance().addAsyncTask(new Runnable() {
            @Override
            public void run() {
                // 预先加载高德，导航引擎资源
                AMapNavi.getInstance(context);
                // 预加载高德偏好管理
                RouteStragegyUtil.AMapRouteStragegy.init();
                //预加载百度偏好管理
                RouteStrategy.init();
            }
        });
    }

    public boolean isInitSuccessed() {
        // Delegates to InitManager, so the result reflects only initialization started through
        // initFromActivity.
        return InitManager.getInstance().isInitSuccessed();
    }


    public void initFromActivity(Activity activity) {
        // Passes a null InitListener; what InitManager does with it is up to InitManager.
        initFromActivity(activity, null);
    }

    /**
     * 初始化SDK
     *
     * @param activity
     * @param listener 初始化成功失败回调
     */
    public void initFromActivity(Activity activity, InitListener listener) {
        // Stores the application context rather than the activity, so the long-lived singleton
        // does not keep the Activity itself.
        this.context = activity.getApplicationContext();
        InitManager.getInstance().initFromActivity(activity, listener);
    }

    /**
     * 注册导航结果监听器
     *
     * @param querySource     高德还是百度
     * @param navigatorListener
     */
    public void registerLisener(QuerySource querySource, NavigatorListener navigatorListener) {
        // Because of getNavigator, registering a listener is enough to create the navigator for
        // that source.
        getNavigator(querySource).registerListener(navigatorListener);
    }

    /**
     * 反注册导航结果监听器
     *
     * @param querySource
     * @param navigatorListener
     */
    public void unregisterListener(QuerySource querySource, NavigatorListener navigatorListener) {
        getNavigator(querySource).removeListener(navigatorListener);
    }

    /**
     * 开始导航
     *
     * @param querySource
     * @param naviOption
     * @return
     */
    public Cancelable startNavi(QuerySource querySource, NaviOption naviOption) {
        return getNavigator(querySource).startNavi(naviOption);
    }

    /**
     * 停止导航
     *
     * @param querySource
     */
    public void stopNavi(QuerySource querySource) {
        getNavigator(querySource).stopNavi();
    }

    /**
     * 暂停导航
     *
     * @param querySource
     */
    public void pauseNavi(QuerySource querySource) {
        getNavigator(querySource).pauseNavi();
    }

    /**
     * 继续导航
     *
     * @param querySource
     */
    public void resumeNavi(QuerySource querySource) {
        getNavigator(querySource).resumeNavi();
    }

    /**
     * 释放导航资源
     *
     * @param querySource
     */
    public void destroyNavi(QuerySource querySource) {
        getNavigator(querySource).destroyNavi();
    }

    /**
     * Forwards the start POI to the navigator for the given source, creating that navigator if it
     * does not exist yet.
     */
    public void setStartPoi(QuerySource querySource,PoiInfo startPoi){
        getNavigator(querySource).setStartPoi(startPoi);
    }

    /**
     * 根据高德、百度选择不同的导航实现
     *
     * @param querySource
     * @return
     */
    public BaseNavigator getNavigator(QuerySource querySource) {
        BaseNavigator baseNavigator = null;
        // The == comparisons never dereference querySource, so a null source falls into the else
        // branch. For example, two calls with AMAP return the same AMapNavigator, and a null
        // source throws IllegalArgumentException.
        if (querySource == QuerySource.AMAP) {
            if (aMapNavigator == null) {
                aMapNavigator = new AMapNavigator();
            }
            baseNavigator = aMapNavigator;
        } else if (querySource == QuerySource.BAIDU) {
            if (baiduNavigator == null) {
                baiduNavigator = new BaiduNavigator();
            }
            baseNavigator = baiduNavigator;
        } else {
            throw new IllegalArgumentException("query source error");
        }
        return baseNavigator;
    }

}
