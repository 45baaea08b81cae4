/*
 * Keeps a deduplicated set of navigation listeners and fans navigation events out to them.
 * Subclasses implement starting, stopping and POI selection, and report outcomes through the
 * protected notify methods. Each notify method calls one listener callback per registered
 * listener, in registration order, on the caller's thread. Registration and every dispatch share
 * one lock on the listener list, so a registration from another thread waits until a dispatch in
 * progress has finished. getHandler supplies a main-looper Handler that subclasses can use to post
 * work to the UI thread.
 */
package com.dorbevan.ailbs.navi.dispatch;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviParallelRoadStatusInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.navi.listener.NaviEventListener;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.utils.LBSConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class NaviEventDispatcher implements Cancelable{

    /**
     * Copy-on-write list, so each iteration walks a snapshot. Because the lock is reentrant on the
     * same thread, a listener can add or remove itself inside a callback without a
     * ConcurrentModificationException, and the change applies from the next dispatch on.
     */
    private List<NaviEventListener> listeners = new CopyOnWriteArrayList<NaviEventListener>();

    /**
     * Created on first use by getHandler, so subclasses that read the field directly may find it
     * null until then.
     */
    protected Handler handler;

    /**
     * Lazily creates a handler bound to the main looper.
     */
    public Handler getHandler(){
        // Both branches bind to the main looper. On the main thread the no-argument constructor
        // takes the current looper, which is the main one; on any other thread, including one with
        // no looper, the main looper is passed explicitly.
        if(handler == null){
            handler = (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) ? new Handler() : new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Ignores null and duplicates (matched by equals), so a listener registered twice still gets
     * each event once.
     */
    public void addListener(NaviEventListener listener){
        if(listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * Null or unregistered listeners are ignored, and removal matches by equals.
     */
    public void removeListener(NaviEventListener listener){
        if(listener != null) {
            synchronized (listeners) {
                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                }
            }
        }
    }

    /** *************************************************
     * 事件派发
     ***************************************************/

    protected void notifyRouteCalculated(QueryOption queryOption, RouteInfo routeInfo, LBSConfig.CalRouteReason calReason){
        // Every notify method follows this pattern: it holds the list lock for the whole pass and
        // skips null entries. A listener that throws stops delivery to the listeners after it, and
        // the exception reaches the notify caller.
        synchronized (listeners) {
            for (NaviEventListener listener : listeners) {
                if (listener != null) {
                    listener.onRouteCalculated(queryOption, routeInfo, calReason);
                }
            }
        }
    }

    /**
     * Reaches listeners as onRouteQueryStart, with the route id and whether simulated navigation
     * is on.
     */
    protected void notifyOptionChanged(QueryOption option, int routeId, boolean simulateEnabled){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onRouteQueryStart(option, routeId, simulateEnabled);
                }
            }
        }
    }

    /**
     * Status messages reach listeners as onNaviError, with the code and text unchanged.
     */
    protected void notifyStatusMessage(int messageCode, String message){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onNaviError(messageCode, message);
                }
            }
        }
    }

    protected void notifyNaviOption(NaviOption naviOption){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onNaviOptionSet(naviOption);
                }
            }
        }
    }

    /**
     * notifyRouteStatistics, notifyNaviStatistics and notifyTripStatistics all pass a
     * NaviStatisticsInfo. They reach different callbacks: onStatisticsRecorded, onStatisticsUpdate
     * and onStatisticsStored respectively.
     */
    protected void notifyRouteStatistics(NaviStatisticsInfo naviStatisticsInfo){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onStatisticsRecorded(naviStatisticsInfo);
                }
            }
        }
    }

    protected void notifyLocationUpdated(AMapNaviLocation location){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onLocationUpdate(location);
                }
            }
        }
    }

    /**
     * Goes to onNaviInfoUpdate, while notifyNaviInfoUpdate below goes to onNaviInfoRecorded, so
     * choose the notify method by the callback the listener should receive.
     */
    protected void notifyNaviInfo(NaviInfo naviInfo){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onNaviInfoUpdate(naviInfo);
                }
            }
        }
    }

    protected void notifyNaviInfoUpdate(NaviInfo naviInfo){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onNaviInfoRecorded(naviInfo);
                }
            }
        }
    }

    protected void notifyNaviStatistics(NaviStatisticsInfo naviStatisticsInfo){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onStatisticsUpdate(naviStatisticsInfo);
                }
            }
        }
    }

    protected void notifyTripStatistics(NaviStatisticsInfo naviStatisticsInfo){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onStatisticsStored(naviStatisticsInfo);
                }
            }
        }
    }

    protected void notifyQuerySource(QuerySource source, String text, boolean checkNaviStatus){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onQuerySourceChanged(source, text, checkNaviStatus);
                }
            }
        }
    }

    protected void notifyBitmap(boolean success, Bitmap bitmap){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onBitmapReady(success, bitmap);
                }
            }
        }
    }

    /**
     * Delivered as onLaneInfoUpdate. Every listener gets the same two array references, so a
     * listener that modifies them changes what later listeners see.
     */
    protected void notifyGridData(boolean success, int backCost, int[] backSeq, int[] onSeq){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onLaneInfoUpdate(success, backCost, backSeq, onSeq);
                }
            }
        }
    }

    /**
     * Delivered as onImageDataReady, and, as with the arrays above, every listener receives the
     * same byte array.
     */
    protected void notifyBytes(boolean update, byte[] bytes){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onImageDataReady(update, bytes);
                }
            }
        }
    }

    protected void notifyParallelRoadStatus(NaviParallelRoadStatusInfo info){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onParallelRoadStatus(info);
                }
            }
        }
    }

    protected void notifyPathsCalculated(NaviPath[] naviPaths){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onNaviPathsUpdate(naviPaths);
                }
            }
        }
    }

    /**
     * Carries no payload and fires onNaviStart on each listener.
     */
    protected void notifyEvent(){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onNaviStart();
                }
            }
        }
    }

    protected void notifyInnerNaviInfos(InnerNaviInfo[] infos){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onInnerNaviInfo(infos);
                }
            }
        }
    }

    /**
     * The flag is passed straight through as onNaviModeChanged.
     */
    protected void notifyFlag(boolean flag){
        synchronized (listeners){
            for (NaviEventListener listener : listeners){
                if (listener != null){
                    listener.onNaviModeChanged(flag);
                }
            }
        }
    }

    /**
     * The returned Cancelable is the caller's handle on the navigation started from naviOption.
     */
    public abstract Cancelable startNavigation(NaviOption naviOption);

    public abstract void onPoiSelected(PoiInfo poiInfo);

    public abstract void stopNavigation();
}
