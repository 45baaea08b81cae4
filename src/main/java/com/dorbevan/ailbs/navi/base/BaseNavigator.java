/*
 * Abstract base for the engine-specific navigators. It keeps a list of NavigatorListeners and a
 * lazily created main-thread Handler. Subclasses implement the navigation lifecycle (start, stop,
 * pause, resume, destroy, start POI) and report engine events through the protected notify
 * methods. Each notify method calls the matching callback on every registered listener, in
 * registration order, on the thread that called it, while holding the list's lock.
 */
package com.dorbevan.ailbs.navi.base;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.navi.listener.NavigatorListener;
import com.dorbevan.ailbs.navi.option.NaviOption;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能: 导航抽象类
 *
 */

public abstract class BaseNavigator implements Cancelable {

    /**
     * A CopyOnWriteArrayList, so each notify loop iterates over a snapshot. If a listener
     * registers or removes a listener from inside a callback, the reentrant lock lets that call
     * proceed and the current loop is unaffected. A change made from another thread waits until
     * the loop finishes.
     */
    private List<NavigatorListener> listeners;

    /**
     * Stays null until getMainThreadHandler first runs.
     */
    protected Handler mainThreadHandler;

    public BaseNavigator() {
        listeners = new CopyOnWriteArrayList<>();
    }

    public Handler getMainThreadHandler() {
        if (mainThreadHandler == null) {
            // Either branch yields a handler bound to the main looper. The no-argument Handler is
            // used only when the current thread already is the main thread, because on a thread
            // without a looper it would throw.
            if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
                mainThreadHandler = new Handler();
            } else {
                mainThreadHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainThreadHandler;
    }

    /**
     * 注册导航结果监听器
     *
     * @param listener
     * @see NavigatorListener
     */
    public void registerListener(NavigatorListener listener) {
        // Null listeners are ignored. The contains check, which uses equals, keeps duplicates out,
        // so a listener registered twice still gets one callback per event.
        if (listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * 反注册导航结果监听器
     *
     * @param listener
     * @see NavigatorListener
     */
    public void removeListener(NavigatorListener listener) {
        // Removing null or a listener that was never registered does nothing.
        if (listener != null) {
            synchronized (listeners) {
                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                }
            }
        }
    }

    /**
     * 清除所有的回调监听器
     */
    protected void clearListeners() {
        // Lets a subclass drop every listener at once; later notify calls then reach no one until
        // listeners register again.
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Each engine implementation decides how the start POI is applied.
     */
    public abstract void setStartPoi(PoiInfo startPoi);

    /**
     * 开始导航
     *
     * @param naviOption
     * @return
     */
    public abstract Cancelable startNavi(NaviOption naviOption);

    /**
     * 停止导航
     */
    public abstract void stopNavi();

    /**
     * 暂停导航
     */
    public abstract void pauseNavi();

    /**
     * 继续导航
     */
    public abstract void resumeNavi();

    /**
     * 销毁导航资源
     */
    public abstract void destroyNavi();

    /**
     * 计算路线成功
     *
     * @param queryOption
     * @param routeInfo
     * @param isForYaw
     */
    protected void notifyCalculateRouteSuccess(QueryOption queryOption, RouteInfo routeInfo, boolean isForYaw) {
        // The query option, route and isForYaw flag go to each listener unchanged. Because the
        // lock is held for the whole loop, a slow listener delays registration from other threads
        // until all listeners have been called.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onCalculateRouteSuccess(queryOption, routeInfo, isForYaw);
                }
            }
        }
    }

    /**
     * 计算路线失败
     *
     * @param queryOption
     * @param errCode
     * @param isForYaw
     */
    protected void notifyCalculateRouteFailure(QueryOption queryOption, int errCode, boolean isForYaw) {
        // errCode is passed through as the subclass gives it; no mapping happens here.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onCalculateRouteFailure(queryOption, errCode, isForYaw);
                }
            }
        }
    }

    /**
     * 导航失败
     *
     * @param errCode
     * @param errMsg
     */
    protected void notifyNaviError(int errCode, String errMsg) {
        // Both the code and the message come straight from the subclass.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onNaviError(errCode, errMsg);
                }
            }
        }
    }

    /**
     * 导航开始
     *
     * @param naviOption
     */
    protected void notifyNaviStart(NaviOption naviOption) {
        // Listeners receive the same NaviOption object the subclass passes in.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onNaviStart(naviOption);
                }
            }
        }
    }

    /**
     * 位置更新
     *
     * @param location
     */
    protected void notifyLocationChange(AILocation location) {
        // The listener method is named onLoactionChange; an implementation must override that
        // exact name to receive location updates.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onLoactionChange(location);
                }
            }
        }
    }

    /**
     * 偏航后，底层重新计算路线
     */
    protected void notifyReCalculateRouteForYaw() {
        // Carries no data; it only signals that the route is being recalculated after leaving it.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onReCalculateRouteForYaw();
                }
            }
        }
    }

    /**
     * 导航信息更新
     *
     * @param naviInfo
     */
    protected void notifyNaviInfoUpdate(NaviInfo naviInfo) {
        // All listeners share one NaviInfo instance, so a listener that modifies it changes what
        // later listeners see.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onNaviInfoUpdate(naviInfo);
                }
            }
        }
    }

    /**
     * 道路的实时路况更新
     *
     * @param naviInfo
     */
    protected void notifyTrafficStatusUpdate(NaviInfo naviInfo) {
        // Uses NaviInfo, the same type as notifyNaviInfoUpdate, but calls onTrafficStatusUpdate
        // instead.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onTrafficStatusUpdate(naviInfo);
                }
            }
        }
    }

    /**
     * 当前道路拥堵，底层重新计算路线
     */
    protected void notifyReCalculateRouteForTraffic() {
        // Like notifyReCalculateRouteForYaw, this has no payload; only the callback differs.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onReCalculateRouteForTraffic();
                }
            }
        }
    }

    /**
     * 导航暂停
     */
    protected void notifyNaviPause() {
        // Only notifies listeners; the engine itself is paused by the subclass's pauseNavi.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onNaviPause();
                }
            }
        }
    }

    /**
     * 导航继续
     */
    protected void notifyNaviResume() {
        // Pairs with notifyNaviPause and likewise carries no data.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onNaviResume();
                }
            }
        }
    }

    /**
     * 导航结束
     *
     * @param naviStatisticsInfo
     */
    protected void notifyNaviEnd(NaviStatisticsInfo naviStatisticsInfo) {
        // The statistics object is passed to every listener as is.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onNaviEnd(naviStatisticsInfo);
                }
            }
        }
    }

    /**
     * TTS播报
     *
     * @param querySource
     * @param text
     * @param isNavText
     */
    protected void notifyGetNavigationText(QuerySource querySource, String text, boolean isNavText) {
        // querySource tells listeners which engine produced the text, and isNavText is forwarded
        // unchanged.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onGetNavigationText(querySource, text, isNavText);
                }
            }
        }
    }

    /**
     * 路口放大图
     *
     * @param isShowCross
     * @param bitmap
     */
    protected void notifyShowCross(boolean isShowCross, Bitmap bitmap) {
        // The same Bitmap is handed to each listener in turn, and isShowCross is forwarded as
        // given.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onShowCross(isShowCross, bitmap);
                }
            }
        }
    }

    /**
     * 车道线信息
     *
     * @param isShowLane
     * @param laneData
     * @param laneBgColor
     */
    protected void notifyShowLane(boolean isShowLane, byte[] laneData, byte[] laneBgColor) {
        // The lane and background arrays are passed by reference without copying, so a listener
        // that writes into them alters what later listeners receive.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onShowLaneInfo(isShowLane, laneData, laneBgColor);
                }
            }
        }
    }

    /**
     * 电子眼信息
     *
     * @param isShow
     * @param carSpeedBytes
     */
    protected void notifyShowModeCross(boolean isShow, byte[] carSpeedBytes) {
        // carSpeedBytes is shared across listeners in the same way, with no copy.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onShowModeCross(isShow, carSpeedBytes);
                }
            }
        }
    }

    /**
     * 主辅路提示
     *
     * @param parallelRoadType
     */
    protected void notifyParallelRoadShow(int parallelRoadType) {
        // parallelRoadType is forwarded as a raw int, and any interpretation is left to the
        // listener.
        synchronized (listeners) {
            for (NavigatorListener listener : listeners) {
                if (listener != null) {
                    listener.onParallelRoad(parallelRoadType);
                }
            }
        }
    }

}
