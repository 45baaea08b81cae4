// Stand-in for the AMap navigation SDK (not served in a fitting version): keeps listeners and state and plans straight-line routes; no guidance engine.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    /** Average driving speed (m/s) used to turn a straight-line length into a time. */
    private static final double SPEED = 50 / 3.6;
    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ParallelRoadListener> parallelRoadListeners = new CopyOnWriteArrayList<>();
    private final NaviSetting naviSetting = new NaviSetting();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private AMapNaviPath naviPath;
    private int nextRouteId = 12;
    private boolean useExtraGps;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void destroy() {
        synchronized (AMapNavi.class) {
            instance = null;
        }
        listeners.clear();
        parallelRoadListeners.clear();
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        parallelRoadListeners.add(listener);
    }

    public void removeParallelRoadListener(ParallelRoadListener listener) {
        parallelRoadListeners.remove(listener);
    }

    public NaviSetting getNaviSetting() {
        return naviSetting;
    }

    public void setCarInfo(AMapCarInfo carInfo) {
    }

    /**
     * This stub packs the five choices as bits 1, 2, 4, 8 and 16, so avoiding congestion with
     * several routes gives 17. The SDK maps the choices to its own strategy codes instead.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoute) {
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0) | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /**
     * Plans one straight-line path: first start, way points in order, first end. The result is
     * posted to the listeners on the main thread.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            post(() -> {
                for (AMapNaviListener l : listeners) {
                    l.onCalculateRouteFailure(new AMapCalcRouteResult(2, 1));
                    l.onCalculateRouteFailure(2);
                }
            });
            return false;
        }
        List<NaviLatLng> coords = new ArrayList<>();
        coords.add(from.get(0));
        if (wayPoints != null) {
            coords.addAll(wayPoints);
        }
        coords.add(to.get(0));
        List<AMapNaviStep> steps = new ArrayList<>();
        for (int i = 1; i < coords.size(); i++) {
            NaviLatLng a = coords.get(i - 1);
            NaviLatLng b = coords.get(i);
            // Each leg is the straight-line distance in metres. Its time is that distance at 50
            // km/h, so a 1000 m leg takes 72 s. The SDK plans along real roads instead.
            int length = Math.round(AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                    new LatLng(b.getLatitude(), b.getLongitude())));
            steps.add(new AMapNaviStep(new AMapNaviLink(Arrays.asList(a, b), length, (int) Math.round(length / SPEED))));
        }
        final int routeId = nextRouteId++;
        final AMapNaviPath path = new AMapNaviPath(routeId, coords, steps);
        post(() -> {
            paths.clear();
            paths.put(routeId, path);
            naviPath = path;
            for (AMapNaviListener l : listeners) {
                l.onCalculateRouteSuccess(new AMapCalcRouteResult(0, 1));
                l.onCalculateRouteSuccess(new int[]{routeId});
            }
        });
        return true;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    public boolean selectRouteId(int routeId) {
        AMapNaviPath path = paths.get(routeId);
        if (path != null) {
            naviPath = path;
        }
        return path != null;
    }

    public boolean startNavi(final int type) {
        if (naviPath == null) {
            return false;
        }
        post(() -> {
            for (AMapNaviListener l : listeners) {
                l.onStartNavi(type);
            }
        });
        return true;
    }

    /**
     * This stub does nothing here. The SDK's stopNavi ends guidance, but in this stub no guidance
     * ever runs.
     */
    public void stopNavi() {
    }

    public void pauseNavi() {
    }

    public void resumeNavi() {
    }

    public boolean setBroadcastMode(int mode) {
        return true;
    }

    public void setMultipleRouteNaviMode(boolean multiple) {
    }

    public void setReCalculateRouteForYaw(boolean enabled) {
    }

    public void setReCalculateRouteForTrafficJam(boolean enabled) {
    }

    public void setConnectionTimeout(int millis) {
    }

    public void setSoTimeout(int millis) {
    }

    public void setEmulatorNaviSpeed(int speed) {
    }

    /**
     * This stub is empty here, while the SDK starts its own GPS positioning. With this stub,
     * locations reach the listeners only through setExtraGPSData.
     */
    public void startGPS() {
    }

    public void stopGPS() {
    }

    public void startAimlessMode(int mode) {
    }

    public void stopAimlessMode() {
    }

    public void switchParallelRoad() {
    }

    public void switchParallelRoad(int type) {
    }

    public void setIsUseExtraGPSData(boolean use) {
        useExtraGps = use;
    }

    /**
     * An outside fix is passed to the listeners as the current location while outside data is on.
     */
    public void setExtraGPSData(int type, Location location) {
        if (!useExtraGps) {
            return;
        }
        final AMapNaviLocation naviLocation = new AMapNaviLocation(location);
        post(() -> {
            for (AMapNaviListener l : listeners) {
                l.onLocationChange(naviLocation);
            }
        });
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
