/*
 * Map view for showing recorded trips. It wraps the platform MapView lifecycle in a small state
 * machine and draws one trace overlay per overlay type, with start, end and overspeed markers. It
 * also reports to a listener when the map has loaded. Construction installs a throttled renderer
 * and the stored map style; create() binds the load and info-window listeners and calls onCreate,
 * and release() pauses and destroys the map. Label visibility is remembered in a flag and applied
 * once the map has loaded, because setMapTextVisible only touches the map after load.
 */
package com.dorbevan.lanrovio.navigation.ui.map.trace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.Marker;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.ailbs.bean.trace.EventBean;
import com.dorbevan.aitrack.bean.EvtID;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.ui.map.render.ThrottledRenderer;
import com.dorbevan.lanrovio.navigation.ui.map.overlay.TraceOverlay;
import com.dorbevan.lanrovio.route.overlay.RouteOverlay;
import com.dorbevan.lanrovio.route.overlay.TraceOverlayOptions;
import com.dorbevan.lanrovio.route.overlay.TrafficStyle;

import java.util.ArrayList;
import java.util.List;

public class TraceMapView extends MapView implements AMap.OnMapLoadedListener {

    private enum State {
        CREATE,
        PAUSE,
        RESUME,
        RELEASE
    }

    public interface OnReadyListener {
        void onReady();
    }

    private Context context;

    /**
     * Set only by onMapLoaded; until then label visibility is stored but not applied.
     */
    private boolean mapLoaded = false;

    private AMap map;
    private OnReadyListener listener;
    private boolean showMapText = true;
    /**
     * Null until create(). isActive() treats null and RELEASE as inactive, so release() before
     * create(), or a second release(), makes no lifecycle calls.
     */
    private State state;
    private Marker marker;

    private final float defaultZoom = 15;

    /**
     * Keyed by the type from TraceOverlayOptions and holds at most one overlay per type.
     */
    private SparseArray<RouteOverlay> overlays = new SparseArray<>();

    public TraceMapView(Context context) {
        super(context);
        this.context = context;
        initMap();
    }

    public TraceMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initMap();
    }

    public TraceMapView(Context context, AMapOptions options) {
        super(context, options);
        this.context = context;
        initMap();
    }

    /**
     * Runs from every constructor, before create(), and logs the time it took.
     */
    private void initMap() {
        long starTime = System.currentTimeMillis();
        map = getMap();
        map.setCustomRenderer(new ThrottledRenderer());
        applyCustomStyle();
        Logger.d(TraceMapView.class.getSimpleName(),
                "preparedData end, cost:" + (System.currentTimeMillis() - starTime),
                LogLevel.RELEASE);
    }

    public void create(Bundle savedInstanceState, OnReadyListener listener,
            AMap.InfoWindowAdapter adapter) {
        bindMap(this, adapter);
        this.listener = listener;
        super.onCreate(savedInstanceState);
        state = State.CREATE;
        TrafficStyle.init(context);
        // The map has not loaded yet at this point, so this only stores the flag; onMapLoaded
        // applies it.
        setMapTextVisible(true);
        map.showBuildings(false);
    }

    public void applyCustomStyle() {
        // Only map style preference 1 changes anything: custom styling is turned off and map type
        // 4 is set. Any other value leaves the map as it is.
        if (map != null && BasePrefProvider.getMapStyle(context) == 1) {
            map.setMapCustomEnable(false);
            map.setMapType(4);
        }
    }

    public void release() {
        // With the listener cleared, an onMapLoaded that arrives later notifies no one.
        listener = null;
        TrafficStyle.release();
        // Pauses first unless already paused, then destroys. Both steps are skipped once state is
        // RELEASE, so repeated calls do nothing.
        if (isActive() && state != State.PAUSE) {
            super.onPause();
            state = State.PAUSE;
            Logger.d(TraceMapView.class.getSimpleName(), "pause");
        }
        if (isActive()) {
            super.onDestroy();
            state = State.RELEASE;
            Logger.d(TraceMapView.class.getSimpleName(), "release");
        }
    }

    public boolean isActive() {
        return state != null && state != State.RELEASE;
    }


    private void bindMap(AMap.OnMapLoadedListener mapLoadedListener,
            AMap.InfoWindowAdapter infoWindowAdapter) {
        // The load listener registered is always this view. Zoom buttons are hidden and the logo
        // is placed at the bottom left.
        map = this.getMap();
        if (map != null) {
            map.setOnMapLoadedListener(this);
            map.setInfoWindowAdapter(infoWindowAdapter);
        }
        UiSettings settings = map.getUiSettings();
        settings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        settings.setZoomControlsEnabled(false);
    }

    private void setMapTextVisible(boolean show) {
        showMapText = show;
        if (mapLoaded) {
            map.showMapText(show);
            Logger.i(TraceMapView.class.getSimpleName(), "showMapText(" + show + ") success",
                    LogLevel.RELEASE);
        } else {
            Logger.i(TraceMapView.class.getSimpleName(),
                    "showMapText(" + show + ") failed" + ", map is no load complete, save " +
                            "MapText flag.", LogLevel.RELEASE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming VISIBLE or INVISIBLE reapplies the stored label flag; GONE leaves it alone.
        if (visibility != GONE) {
            setMapTextVisible(showMapText);
        }
    }

    public void showTraceOverlay(TraceOverlayOptions options) {
        addTraceOverlay(options);
    }

    private RouteOverlay addTraceOverlay(TraceOverlayOptions options) {
        Logger.d(TraceMapView.class.getSimpleName(), "showTraceOverlaySync: ");

        // An existing overlay of the same type is taken off the map and replaced, so each type shows
        // at most one trace.
        RouteOverlay OD = overlays.get(options.getType());
        if (OD != null) {
            OD.removeFromMap();
        }
        // The new overlay gets its trace data, start and end icons and padding before
        // updateDisplay and drawMarkers draw it.
        TraceOverlay pathOverlay = new TraceOverlay(this, getContext());
        pathOverlay.initTrace(options.getTraceDetailInfo(), options.isAnimated(), false);
        pathOverlay.setStartBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_nav_start));
        pathOverlay.setEndBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_nav_end));
        pathOverlay.setPadding(options.getPaddingLeft(), options.getPaddingTop(),
                options.getPaddingRight(), options.getPaddingBottom());
        // Stored before any drawing, so the entry for this type is replaced even if a later
        // drawing call throws.
        overlays.put(options.getType(), pathOverlay);

        // A colour of -1 draws the line by traffic status.
        pathOverlay.updateDisplay(options.getColor() == -1, true);
        Logger.d(TraceMapView.class.getSimpleName(), "showTraceOverlaySync: addToMap");
        pathOverlay.drawMarkers();

        pathOverlay.setOverspeedBitmaps(BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_nav_speed), (Bitmap) null);
        List<EventBean> eventBeanList = new ArrayList<>();
        if (options.getTraceDetailInfo().getEvent() != null) {
            for (EventBean eventBean : options.getTraceDetailInfo().getEvent()) {
                // Event ids are numeric strings matched against the ordinal of EVT_OVER_SPEED. A
                // non-numeric id makes Integer.parseInt throw, which ends this method after the
                // overlay has already been stored and its markers drawn.
                if (eventBean != null && Integer.parseInt(eventBean.getEvt()) ==
                        EvtID.EVT_OVER_SPEED.ordinal()) {
                    eventBeanList.add(eventBean);
                }
            }
        }

        pathOverlay.drawOverspeed(eventBeanList);
        pathOverlay.refresh();
        return pathOverlay;
    }

    public void removeRouteTrafficOverlay() {
        removeRouteTrafficOverlaySync();
    }

    private void removeRouteTrafficOverlaySync() {
        Logger.d(TraceMapView.class.getSimpleName(),
                "removeRouteTrafficOverlaySync, size: " + overlays.size());
        // Takes each overlay off the map, then empties the array so the next addTraceOverlay has
        // nothing to replace.
        for (int i = 0; i < overlays.size(); i++) {
            RouteOverlay routeOverlay = overlays.valueAt(i);
            if (routeOverlay != null) {
                routeOverlay.removeFromMap();
            }
        }
        overlays.clear();
    }

    public void clearMarker() {
        removeMarker();
    }

    private void removeMarker() {
        // Removed, destroyed and set to null, so a second call finds nothing to do.
        if (marker != null) {
            marker.remove();
            marker.destroy();
            marker = null;
        }
    }

    @Override
    public void onMapLoaded() {
        Logger.d(TraceMapView.class.getSimpleName(), "onMapLoaded");
        // Marks the map loaded before notifying the listener, then applies the label flag saved by
        // earlier setMapTextVisible calls.
        mapLoaded = true;
        if (listener != null) {
            listener.onReady();
        }
        setMapTextVisible(showMapText);
    }

    public Rect getRouteMirrorRect() {
        // Returns a band across the view, centred vertically, whose height is three quarters of
        // the screen width; dy is half of the view height minus that value.
        Rect rect = new Rect();
        try {
            int[] location = new int[2];
            this.getLocationInWindow(location);
            int x = DisplayUtils.getScreenWidth(getContext());
            // For example, with screen width 1080, view height 1200 and view top 100: 1080 * 3 / 4
            // = 810, dx = 390 and dy = 195, so top = 295 and bottom = 1105, a height of 810. A
            // view shorter than 810 gives a negative dy and a band taller than the view.
            int dx = this.getMeasuredHeight() - x * 3 / 4;
            int dy = dx / 2;
            // dx is reused here to hold the view's left edge in the window, while right is the
            // screen width rather than the view's right edge.
            dx = location[0];
            rect.left = dx;
            int y = location[1] + dy;
            rect.right = x;
            rect.top = y;
            rect.bottom = location[1] + this.getMeasuredHeight() - dy;
            Logger.d(TraceMapView.class.getSimpleName(),
                    "getLocationInWindow 1==>" + location[0] + ",2==>" + location[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }
}
