/*
 * Wraps an AMap map view that draws navigation route overlays, a destination marker and a themed
 * base map, and forwards lifecycle calls to the underlying MapView. The constructors fetch the
 * AMap, install a throttled renderer and apply a map style. create() must run next: it attaches
 * the load listener and info window adapter, calls onCreate and sets state to CREATE, and only
 * then do pause, resume and release act. Route overlays and their display states live in two
 * SparseArrays keyed by route id, replaced together on redraw and cleared together. Map-text
 * visibility is kept in a flag and applied to the map only after onMapLoaded sets mapLoaded.
 */
package com.dorbevan.lanrovio.navigation.ui.map.route;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.blankj.utilcode.util.TimeUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.LocationUtils;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.manager.NaviManager;
import com.dorbevan.lanrovio.navigation.ui.map.render.ThrottledRenderer;
import com.dorbevan.lanrovio.navigation.ui.map.overlay.CustomAmapRouteOverlay;
import com.dorbevan.lanrovio.route.overlay.RouteDisplayState;
import com.dorbevan.lanrovio.route.overlay.RouteOverlay;
import com.dorbevan.lanrovio.route.overlay.TrafficStyle;
import com.dorbevan.lanrovio.utils.MarkerType;
import com.dorbevan.lanrovio.utils.MarkerUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RouteMapView extends MapView
        implements AMap.OnMapLoadedListener {
    private static final String TAG = "RouteMapView";
    /**
     * One SimpleDateFormat per thread, because SimpleDateFormat is not thread-safe; getDateFormat
     * reapplies the requested pattern to the cached instance on every call.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormatCache = new ThreadLocal<>();
    /**
     * Zoom level used when setDestination centres the camera on the destination.
     */
    private final float defaultZoom = 15f;
    /**
     * Null until create() runs; isActive treats null and RELEASE as inactive, so lifecycle calls
     * made before create or after release are skipped.
     */
    private State state;
    private AMap aMap;
    /**
     * Overlays keyed by route id; drawRoute removes the old overlay for an id from the map before
     * storing its replacement.
     */
    private SparseArray<RouteOverlay> routeOverlays = new SparseArray<>();
    /**
     * Display state for each route id, written under the same key as routeOverlays so both can be
     * cleared together.
     */
    private SparseArray<RouteDisplayState> routeInfos = new SparseArray<RouteDisplayState>();
    private Marker destinationMarker;

    private OnMapReadyListener readyListener;

    public RouteMapView(Context context) {
        super(context);
        // Assigned before initMap because applyMapStyle reads the theme preference through this
        // context.
        this.context = context;

        initMap();
    }

    public RouteMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initMap();
    }

    public RouteMapView(Context context, AMapOptions options) {
        super(context, options);
        this.context = context;

        initMap();
    }

    /**
     * Installs ThrottledRenderer as the custom renderer, applies the map style, and logs the
     * elapsed time in milliseconds.
     */
    private void initMap() {
        long startTime = System.currentTimeMillis();
        aMap = getMap();
        aMap.setCustomRenderer(new ThrottledRenderer());
        applyMapStyle();
        Logger.log(TAG, "preparedData end, cost:" + (System.currentTimeMillis() - startTime), LogLevel.RELEASE);
    }

    private enum State {
        CREATE, PAUSE, RESUME, RELEASE
    }

    public interface OnMapReadyListener {
        void onReady();
    }

    private Context context;
    private boolean mapLoaded;
    /**
     * Wanted map-text visibility, remembered so it can be applied after the map loads or when the
     * view becomes visible again.
     */
    private boolean showMapText = true;

    /**
     * setupMap registers this view as the load listener before super.onCreate, and readyListener
     * is stored before the map can report loaded. Map text is then hidden, deferred if the map has
     * not loaded yet, and buildings are turned off.
     */
    public void create(Bundle savedInstanceState
            , OnMapReadyListener l
            , AMap.InfoWindowAdapter infoWindowAdapter) {

        setupMap(this, infoWindowAdapter);
        this.readyListener = l;
        super.onCreate(savedInstanceState);
        state = State.CREATE;
        TrafficStyle.init(context);
        showMapText(false);
        aMap.showBuildings(false);
    }

    /**
     * When FeatureSwitch.enabled is set, a file-based custom style is used and the theme
     * preference is ignored. Otherwise theme mode 1 selects the day navigation map, mode 2 the
     * night map, and mode 0 chooses from position and time; any other mode leaves the map
     * unchanged.
     */
    public void applyMapStyle() {
        if (FeatureSwitch.enabled) {
            if (aMap != null) {
                aMap.setCustomMapStyle(new CustomMapStyleOptions().setEnable(true)
                        .setStyleDataPath("/sdcard/Android/data/com.dorbevan.lite/files/mapstyle/style.data")
                        .setStyleExtraPath("/sdcard/Android/data/com.dorbevan.lite/files/mapstyle/style_extra.data"));
            }
            return;
        }
        if (aMap == null) {
            return;
        }
        int mode = BasePrefProvider.getThemeMode(context);
        switch (mode) {
            case 0:
                // automatic: chosen from the current position and time
                PoiInfo poiInfo = NaviLocationManager.getInstance().getPoiInfo();
                // No known position, or a latitude or longitude of exactly zero, falls back to the
                // night map.
                if (poiInfo == null || poiInfo.getLatitude() == 0 || poiInfo.getLongitude() == 0) {
                    aMap.setMapCustomEnable(false);
                    aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                    return;
                }
                // The current time and coordinates go to LocationUtils.isValidLocation; a false
                // result selects the night map and a true result the day navigation map.
                boolean valid = LocationUtils.isValidLocation(System.currentTimeMillis(),
                        poiInfo.getLongitude(), poiInfo.getLatitude());
                if (!valid) {
                    aMap.setMapCustomEnable(false);
                    aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                    return;
                }
                aMap.setMapCustomEnable(false);
                aMap.setMapType(AMap.MAP_TYPE_NAVI);
                break;
            case 2:
                // night
                aMap.setMapCustomEnable(false);
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                break;
            case 1:
                // day
                aMap.setMapCustomEnable(false);
                aMap.setMapType(AMap.MAP_TYPE_NAVI);
                break;
        }
    }

    /**
     * Clears the listener and releases TrafficStyle, then pauses if not already paused so
     * onDestroy follows onPause; once state is RELEASE, further calls skip both MapView steps.
     */
    public void release() {
        this.readyListener = null;
        TrafficStyle.release();
        if (isActive() && state != State.PAUSE) {
            super.onPause();
            state = State.PAUSE;
            Logger.log(TAG, "pause");
        }
        if (isActive()) {
            super.onDestroy();
            state = State.RELEASE;
            Logger.log(TAG, "release");
        }

    }

    /**
     * Skipped with a warning when inactive or already paused, so onPause is never forwarded twice
     * in a row.
     */
    public void pause() {
        if (isActive() && state != State.PAUSE) {
            super.onPause();
            state = State.PAUSE;
            Logger.log(TAG, "pause");
        } else {
            Logger.logWarn(TAG, "invalid pause, current is " + state);
        }
    }

    /**
     * Same guard as pause for onResume; the mirror screen-capture request still runs whenever the
     * app is visible, even if the resume itself was skipped.
     */
    public void resume() {
        if (isActive() && state != State.RESUME) {
            super.onResume();
            state = State.RESUME;
            Logger.log(TAG, "resume");
        } else {
            Logger.logWarn(TAG, "invalid resume, current is " + state);

        }

        if (AppLifecycleTracker.isAppVisible()) {
            MirrorManager.getInstance().sendMirrorScreenCapture(true, NaviManager.getInstance().isNaviInBackground());
        }
    }

    public boolean isActive() {
        return state != null && state != State.RELEASE;

    }

    /**
     * 初始化AMap对象
     */
    private void setupMap(AMap.OnMapLoadedListener listener, AMap.InfoWindowAdapter infoWindowAdapter) {
        // Re-fetches the map and registers this view for onMapLoaded; the logo sits at the bottom
        // left and the zoom buttons are hidden.
        aMap = getMap();
        if (aMap != null) {
            aMap.setOnMapLoadedListener(this);
            aMap.setInfoWindowAdapter(infoWindowAdapter);
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        uiSettings.setZoomControlsEnabled(false);
    }

    /**
     * Applied to the map immediately only after load; before that only the flag is saved, and
     * onMapLoaded applies it.
     */
    private void showMapText(boolean show) {
        showMapText = show;
        if (mapLoaded) {
            aMap.showMapText(show);
            Logger.logWarn(TAG, "showMapText(" + show + ")" + " success", LogLevel.RELEASE);
        } else {
            Logger.logWarn(TAG, "showMapText(" + show + ")" + " failed, map is no load complete, save MapText flag.", LogLevel.RELEASE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Reapplies the saved map-text flag whenever the view becomes VISIBLE or INVISIBLE.
        if (visibility != GONE) {
            showMapText(showMapText);
        }
    }

    public void setMapTextVisible(boolean visible) {
        showMapText(visible);
    }

    public void addRoute(RouteDisplayState mCustomRouteOverLayInfo, boolean cityDay) {
        drawRoute(mCustomRouteOverLayInfo, cityDay);
    }

    /**
     * Creates the instance with the default locale on a thread's first call; later calls reuse it
     * with the new pattern, so a returned format should not be kept across calls.
     */
    private static SimpleDateFormat getDateFormat(String pattern) {
        SimpleDateFormat sdf = dateFormatCache.get();
        if (sdf == null) {
            sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            dateFormatCache.set(sdf);
        } else {
            sdf.applyPattern(pattern);
        }
        return sdf;
    }

    /**
     * time is in seconds. The day prefix comes from milliseconds since today's midnight plus the
     * travel time. Example: at 22:00 (79,200,000 ms) with time 7200 s, the sum is 86,400,000,
     * exactly one day, so the "tomorrow" prefix is added. Three days or more gives a full date
     * from TimeUtils.millis2String. The arrival clock time as HH:mm is appended after the prefix.
     */
    private String formatEta(int time) {
        String etaTip = "";
        long currentTimeMillis = System.currentTimeMillis();
        long temp = time * 1000;
        long etaDateMills = currentTimeMillis + temp;

        Calendar todayStart = Calendar.getInstance();
        todayStart.setTime(new Date());
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        long midTodayMills = todayStart.getTime().getTime();
        long mills = currentTimeMillis - midTodayMills;
        long now = mills + temp;
        // 24*3600*1000*3 = 259,200,000, which still fits in an int.
        if (now >= 24 * 3600 * 1000 * 3) {
            String str = TimeUtils.millis2String(etaDateMills);
            etaTip += str;
        } else if (now >= 24 * 3600 * 1000 * 2) {
            etaTip += "后天";
        } else if (now >= 24 * 3600 * 1000) {
            etaTip += "明天";
        }
        etaTip += TimeUtils.getString(currentTimeMillis, getDateFormat("HH:mm"), time, 1000);
        return "预计" + etaTip + "抵达";
    }

    /**
     * 绘制线路
     *
     * @param displayState
     */
    private RouteOverlay drawRoute(RouteDisplayState displayState, boolean isDay) {
        // Redrawing an existing route id removes the earlier overlay from the map first.
        RouteOverlay temp = routeOverlays.get(displayState.getRouteId());
        if (temp != null) {
            temp.removeFromMap();
        }
        // The colour index is set from the remaining path distance before the first draw pass,
        // which receives the simple-line and traffic flags and a flag that is true for unselected
        // routes.
        temp = new CustomAmapRouteOverlay(this, getContext());
        ((CustomAmapRouteOverlay) temp).setColorIndex(displayState.getRouteInfo().getPathRetainDistance());
        ((CustomAmapRouteOverlay) temp).drawRoute(displayState.getRouteInfo(), displayState.isSimpleLine(), displayState.isTrafficVisible(), !displayState.isSelected());

        // Start, car and end icons; the end icon carries the ETA title only when isDay is true.
        if (displayState.hasStartEndIcons()) {
            temp.setStartBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_nav_start));
            temp.setCarBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_nav_pathpositionic_1));
            if (isDay) {
                temp.setEndBitmapWithTitle(BitmapFactory.decodeResource(getResources(), R.drawable.ic_nav_end),
                        formatEta(displayState.getRouteInfo().getAllTime()));
            } else {
                temp.setEndBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_nav_end));
            }
        }
        temp.drawMarkers();
        temp.setSpeed(displayState.getSpeed());
        temp.drawOverspeed(displayState.getOverspeedSegments());
        // Simple lines use a fixed width of 64; other routes take their width from the display
        // state.
        if (displayState.isSimpleLine()) {
            ((CustomAmapRouteOverlay) temp).setLineWidth(64);
        } else {
            temp.setLineWidth(displayState.getLineWidth());
        }
        ((CustomAmapRouteOverlay) temp).drawRoute(displayState.getDisplayRoute()
                , displayState.isTrafficColored()
                , displayState.isOverspeedVisible()
                , displayState.isRefreshNeeded());
        // Both arrays are written under the same id so that removeAllRouteOverlays can empty them
        // together.
        routeOverlays.put(displayState.getRouteId(), temp);
        routeInfos.put(displayState.getRouteId(), displayState);
        // Selected routes get updateDisplay(true, true) plus a refresh; unselected ones get
        // updateDisplay(false, false).
        boolean isSelected = displayState.isSelected();
        temp.updateDisplay(isSelected, isSelected);

        if (isSelected) {
            temp.refresh();
        }
        return temp;
    }

    public void clearRoutes() {
        removeAllRouteOverlays();
    }

    /**
     * Removes each non-null overlay from the map, then empties both arrays.
     */
    private void removeAllRouteOverlays() {
        RouteOverlay ro;
        Logger.log(TAG, "removeRouteTrafficOverlaySync, size: " + routeOverlays.size());
        Logger.log(TAG, "mCustomRouteOverLayInfoSparseArray, size: " + routeInfos.size());
        for (int i = 0; i < routeOverlays.size(); i++) {
            ro = routeOverlays.valueAt(i);
            if (ro != null) {
                ro.removeFromMap();
            }
        }
        routeOverlays.clear();
        routeInfos.clear();
    }

    public void clearDestination() {
        removeDestinationMarker();
    }

    /**
     * Replaces any earlier marker. The anchor of 0.5, 1.0 places the icon's bottom centre on the
     * point, and the camera jumps there without animation at zoom 15.
     */
    public void setDestination(PoiInfo poi) {
        removeDestinationMarker();
        LatLng pt = new LatLng(poi.getLatitude(), poi.getLongitude());
        destinationMarker = MarkerUtils.createMarker(context, aMap,
                new MarkerType(MarkerType.Type.Bitmap, new AILonlat(pt.longitude, pt.latitude), 0.5f, 1.0f, R.drawable.ic_nav_end));

        CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(pt, defaultZoom);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        aMap.moveCamera(cameraUpdate);
        Logger.log(TAG, "addDestinationMarkersToMap");
    }

    /**
     * Removes the marker from the map, destroys it and nulls the field, so a second call does
     * nothing.
     */
    private void removeDestinationMarker() {
        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker.destroy();
            destinationMarker = null;
        }
    }


    @Override
    public void onMapLoaded() {
        Logger.log(TAG, "onMapLoaded");
        // mapLoaded is set before the listener runs, so map-text calls made from onReady take
        // effect at once; the saved flag is then applied.
        mapLoaded = true;
        if (readyListener != null) {
            readyListener.onReady();
        }
        showMapText(showMapText);
    }

    /**
     * Returns a window-coordinate rect spanning the full width, vertically centred, and nav-bar
     * height * 3/4 tall. Example: measured height 1000 and a nav bar of 80 give offset (1000 - 60)
     * / 2 = 470, so the rect runs 470 to 530 below the view's top, a 60 px band. On an exception
     * the rect is returned as filled so far.
     */
    public Rect getRouteMirrorRect() {
        Rect rect = new Rect();
        try {
            int[] location = new int[2];
            this.getLocationInWindow(location);
            int height = DisplayUtils.getNavigationBarHeight(getContext());
            int offset = (this.getMeasuredHeight() - height * 3 / 4) / 2;
            rect.left = location[0];
            rect.right = location[0] + this.getMeasuredWidth();
            rect.top = location[1] + offset;
            rect.bottom = location[1] + this.getMeasuredHeight() - offset;
            Logger.log(TAG, "getLocationInWindow 1==>" + location[0] + ",2==>" + location[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }

    /**
     * Turns on the map's live traffic layer.
     */
    public void enableTraffic() {
        aMap.setTrafficEnabled(true);
    }

    /**
     * Turns off the map's live traffic layer.
     */
    public void disableTraffic() {
        aMap.setTrafficEnabled(false);
    }

    public boolean getTrafficEnabled() {
        return aMap.isTrafficEnabled();
    }
}
