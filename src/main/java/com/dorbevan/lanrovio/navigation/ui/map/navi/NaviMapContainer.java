/*
 * Hosts the AMap navigation map view, which is created lazily either right away or after a delay,
 * and configures its route textures, car icon, camera anchor point and day/night theme. A state
 * field moves from IDLE to LOADING when the view is added and to DONE when the SDK reports the map
 * loaded. While LOADING, setVisibility only records the request; the load listener replays it,
 * fires the registered callbacks and removes an opaque cover view 250 ms later. The whole-route
 * overview reverts to the locked, auto-zoomed view after 5 seconds. destroy releases the overlays
 * and the view and drops pending runnables.
 */
package com.dorbevan.lanrovio.navigation.ui.map.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.dorbevan.aibase.common.BitmapUtils;
import com.dorbevan.aibase.common.DayNightUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.navi.widget.NaviContainer;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.common.MapEnv;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.manager.NaviManager;
import com.dorbevan.lanrovio.navigation.ui.map.overlay.AutoZoomOverlay;
import com.dorbevan.lanrovio.navigation.ui.map.overlay.CustomMarkerOverlay;
import com.dorbevan.lanrovio.navigation.ui.map.render.ThrottledRenderer;
import com.dorbevan.lanrovio.navigation.ui.page.NaviGuideFragment;
import com.dorbevan.lanrovio.route.overlay.TrafficStyle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import skin.support.SkinCompatManager;

public class NaviMapContainer extends NaviContainer {

    /**
     * IDLE before the view exists and again after destroy, LOADING from addView until onMapLoaded,
     * DONE afterwards.
     */
    private enum MapState {
        IDLE,LOADING,DONE;
    }

    private AMapNaviView naviMapView;
    private AutoZoomOverlay routeOverlay;
    private CustomMarkerOverlay carMarker;

    /**
     * Copy-on-write so the load listener iterates over a snapshot; a callback that registers
     * another callback during dispatch cannot cause a ConcurrentModificationException.
     */
    private List<MapLoadedCallback> mapLoadedCallbacks = new CopyOnWriteArrayList<>();
    private ThrottledRenderer customRenderer;
    private MapState mapState = MapState.IDLE;

    private AMap aMap;
    private ImageView coverView;

    /**
     * Posted by loadMapView for a positive delay. It does nothing when the Baidu map source is
     * active or when the view already exists, so repeated posts never build a second view.
     */
    private Runnable delayLoadMapRunnable = new Runnable() {
        @Override
        public void run() {
            if(MapEnv.MapSource.Baidu == MapEnv.getMapSource(getContext())) {
                Logger.warn("MapContainer","Baidu Navigating, ingore load Map View");
                return;
            }

            if(naviMapView == null){
                Logger.info("MapContainer","delay load Map View ",LogLevel.RELEASE);
                initAMapView();
            }
        }
    };

    /**
     * A single options object shared by initAMapView, updateCarMarker and applyNaviTheme. Each of
     * them mutates it and then pushes it to the view with setViewOptions.
     */
    private AMapNaviViewOptions naviViewOptions = new AMapNaviViewOptions();

    public NaviMapContainer(Context context) {
        this(context, null);
    }

    public NaviMapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The pending delayed load is removed first so a queued runnable cannot rebuild the view after
     * teardown. The overlays are released while the AMap they draw on is still alive. Callbacks
     * are cleared only when a view existed, so callbacks registered before any load survive this
     * call.
     */
    public void destroy() {
        removeCallbacks(delayLoadMapRunnable);
        if (routeOverlay != null) {
            routeOverlay.release();
            routeOverlay = null;
        }
        if (carMarker != null) {
            carMarker.removeFromMap();
            carMarker = null;
        }
        if (naviMapView != null) {
            Logger.info("MapContainer","destroyAMapView",LogLevel.RELEASE);
            setMapState(MapState.IDLE);
            naviMapView.onDestroy();

            // Cancels the pending cover removal so it cannot run after the map view has been
            // removed.
            stopDelayShowMap();
            removeView(naviMapView);
            naviMapView = null;
            mapLoadedCallbacks.clear();
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Forwards the lifecycle call; it has no effect before the view is created.
     */
    public void onResume() {
        if (naviMapView != null) {
            naviMapView.onResume();
        }
    }

    /**
     * A positive delay goes through delayLoadMapRunnable, which also checks the map source. A
     * delay of zero or less creates the view immediately without that check.
     */
    public void loadMapView(int delay){
        if(delay > 0){
            postDelayed(delayLoadMapRunnable,delay);
        } else {
            if(naviMapView == null){
                Logger.info("MapContainer","load Map View",LogLevel.RELEASE);
                initAMapView();
            }
        }
    }

    /**
     * The options are filled before the AMapNaviView is constructed because they are passed to its
     * constructor. If getMap returns null, the view is neither added nor moved to LOADING.
     * naviMapView stays set, so later loadMapView calls do not retry.
     */
    private void initAMapView() {
        Logger.info("MapContainer","initAMapView",LogLevel.RELEASE);
        long s = System.currentTimeMillis();
        naviViewOptions.setLayoutVisible(false);// 不显示整个 layout
        naviViewOptions.setAutoDisplayOverview(false);
        naviViewOptions.setNaviArrowVisible(true);
        naviViewOptions.setLayoutVisible(false);// 不显示左上角的 layout

        naviViewOptions.setTrafficBarEnabled(false); // 不显示实时路况条
        naviViewOptions.setModeCrossDisplayShow(false);
        naviViewOptions.setRealCrossDisplayShow(false);
        naviViewOptions.setLaneInfoShow(false);
        naviViewOptions.setAfterRouteAutoGray(true); // 走过路径自动变灰
        naviViewOptions.setAutoNaviViewNightMode(false);
        naviViewOptions.setEndPointBitmap(BitmapUtils.decodeResource(getContext(),R.drawable.ic_nav_end));
        naviViewOptions.setStartPointBitmap(BitmapUtils.decodeResource(getContext(),R.drawable.ic_nav_start));
        naviViewOptions.setCarBitmap(BitmapUtils.decodeResource(getContext(),
                FeatureSwitch.mirrorMode ? R.drawable.ic_nav_navarrow_mirror : R.drawable.ic_nav_navarrow));// 导航中车模样式
        naviViewOptions.setMonitorCameraBitmap(BitmapUtils.decodeResource(getContext(),R.drawable.ic_transparent));// 透明

        int normalWith = DisplayUtils.dp2px(getContext(), 25.0F);
        RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
        routeOverlayOptions.setLineWidth(normalWith);
        // Travelled segments use the PASS texture, because travelled route turns gray. Normal
        // route and unknown traffic share the UNKNOWN texture, and each traffic level maps to its
        // own TrafficStyle texture.
        routeOverlayOptions.setPassRoute(TrafficStyle.textureFor(TrafficStatus.Status.PASS).getBitmap());
        routeOverlayOptions.setNormalRoute(TrafficStyle.textureFor(TrafficStatus.Status.UNKNOWN).getBitmap());
        routeOverlayOptions.setArrowOnTrafficRoute(TrafficStyle.arrowTexture().getBitmap());

        routeOverlayOptions.setUnknownTraffic(TrafficStyle.textureFor(TrafficStatus.Status.UNKNOWN).getBitmap());
        routeOverlayOptions.setSmoothTraffic(TrafficStyle.textureFor(TrafficStatus.Status.GOOD).getBitmap());
        routeOverlayOptions.setSlowTraffic(TrafficStyle.textureFor(TrafficStatus.Status.SLOW).getBitmap());
        routeOverlayOptions.setJamTraffic(TrafficStyle.textureFor(TrafficStatus.Status.BAD).getBitmap());
        routeOverlayOptions.setVeryJamTraffic(TrafficStyle.textureFor(TrafficStatus.Status.WORST).getBitmap());
        naviViewOptions.setRouteOverlayOptions(routeOverlayOptions);

        naviMapView = new AMapNaviView(getContext(), naviViewOptions);
        // Null because there is no saved instance state to restore.
        naviMapView.onCreate(null);

        aMap = naviMapView.getMap();
        if(aMap != null){
            aMap.setRenderFps(25);
            customRenderer = new ThrottledRenderer();
            aMap.setCustomRenderer(customRenderer);

            // 路线，坐标点布置
            routeOverlay = new AutoZoomOverlay(getContext(), aMap);
            // Route zoom follows the car speed only during mock navigation.
            routeOverlay.setUseCarSpeed(NaviManager.getInstance().isMockNavi());
            // 车标
            carMarker = new CustomMarkerOverlay(getContext(), aMap);

            // The state becomes DONE before setVisibility is replayed, otherwise the LOADING guard
            // would cache the value again instead of applying it. Callbacks run next, then the
            // cover removal is scheduled.
            aMap.setOnMapLoadedListener(() -> {
                Logger.info("MapContainer","onMapLoaded.",LogLevel.RELEASE);
                setMapState(MapState.DONE);
                //handle setVisibility invocation before onMapLoaded
                setVisibility(visibility);

                for(MapLoadedCallback callback : mapLoadedCallbacks){
                    if(null != callback){
                        callback.onMapLoaded();
                    }
                }
                startDelayShowMap();
            });

            // The state becomes LOADING only after the view is added. From here until onMapLoaded,
            // visibility changes are cached.
            addView(naviMapView);
            setMapState(MapState.LOADING);

            // A full-size cover in the default background color, added after the map so it draws
            // on top and hides the map until it is removed. The DONE check skips it when the load
            // listener has already run.
            coverView = new ImageView(getContext());
            coverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            coverView.setBackgroundColor(getResources().getColor(R.color.background_default));
            if(mapState != MapState.DONE){
                addView(coverView);
            }

            // Resumes the view so it starts rendering, then sets the car anchor point and the
            // theme.
            onResume();
            // init car marker in map center
            updateCarMarker();
            Logger.info("MapContainer","initAMapView end, cost:" + (System.currentTimeMillis() - s),LogLevel.RELEASE);
        }
    }

    private NaviUIEventListener naviUIEventListener;

    public interface NaviUIEventListener {
        void onMapTouch(MotionEvent event);

        void onWholePathChanged(boolean showWholePath);
    }

    public interface MapLoadedCallback {
        void onMapLoaded();
    }

    /**
     * The listener is always stored, but the touch hook is attached only when the view exists.
     * Calling this before the map is created keeps the listener for whole-path events, yet touches
     * are not forwarded until it is called again. The hook reads the field on each touch, so a
     * later replacement takes effect.
     */
    public void setOnNaviUIEventListener(NaviUIEventListener listener) {
        naviUIEventListener = listener;
        if (naviMapView == null) {
            return;
        }

        naviMapView.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (naviUIEventListener != null) {
                    naviUIEventListener.onMapTouch(motionEvent);
                }
            }
        });
    }

    /**
     * 调整小车显示位置
     */
    public void updateCarMarker() {
        if (naviMapView == null) {
            return;
        }

        int W = DisplayUtils.getScreenWidth(getContext());
        int H = DisplayUtils.getContentHeight(getContext());

        // d is half the screen width and, in mirror mode, is added into both bmpBottom and y.
        int d = W / 2;
        // The car bitmap is decoded again here, so a change to FeatureSwitch.mirrorMode after
        // creation is applied on the next call.
        Bitmap bmp = BitmapUtils.decodeResource(getContext(),
                FeatureSwitch.mirrorMode ? R.drawable.ic_nav_navarrow_mirror : R.drawable.ic_nav_navarrow);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bmp);
        int bmpHeight = bitmapDescriptor.getHeight();
        naviViewOptions.setCarBitmap(bmp);

        // bmpBottom acts as the bottom edge of the map's usable area. It is the denominator of the
        // vertical center ratio and, in mirror mode, sets the bottom margin.
        int bmpBottom;
        if (FeatureSwitch.mirrorMode) {
            bmpBottom = d
                    + H
                    + bmpHeight
                    + getResources().getDimensionPixelSize(R.dimen.navi_marker_car_margin_bottom_mirror);
        } else {
            bmpBottom = DisplayUtils.getScreenHeight(getContext());
        }

        int x = DisplayUtils.getScreenWidth(getContext()) / 2;

        int y;

        // Normal mode example: screen height 1920, margin 100 and arrow height 80 give y = 1920 -
        // 180 = 1740, a ratio of 1740/1920 ≈ 0.906. Mirror mode example: d 540, H 1000, bmpHeight
        // 80 and mirror margin 50 give bmpBottom 1670 and y = 1410 plus 3 dp.
        if (FeatureSwitch.mirrorMode) {
            y = d + H
                    - getResources().getDimensionPixelSize(R.dimen.navi_marker_car_margin_bottom_mirror) - bmpHeight
                    + DisplayUtils.dp2px(getContext(),3.0F);
        } else {
            y = bmpBottom - (
                    getResources().getDimensionPixelSize(R.dimen.navi_marker_car_margin_bottom)
                            + getResources().getDrawable(R.drawable.ic_nav_navarrow).getIntrinsicHeight());
        }

        Logger.info("MapContainer","carPointX = " + x + ", carPointY = " + y + ", " + this);

        // x is always half the screen width, so the horizontal ratio is 0.5, or just under it for
        // an odd width because of integer division.
        naviViewOptions.setPointToCenter(x * 1.0f / DisplayUtils.getScreenWidth(getContext()),
                y * 1.0f / bmpBottom);
        if (naviMapView != null) {
            naviMapView.setViewOptions(naviViewOptions);
        }

        // The cast requires the params the parent assigned to be FrameLayout.LayoutParams; any
        // other type throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) naviMapView.getLayoutParams();

        // With the mirror example and a screen height of 1920, the margin is 250. It becomes
        // negative whenever bmpBottom exceeds the screen height.
        params.bottomMargin = FeatureSwitch.mirrorMode ? (DisplayUtils.getScreenHeight(getContext()) - bmpBottom) : 0;
        naviMapView.setLayoutParams(params);

        // In mirror mode the theme is not reapplied here.
        if (FeatureSwitch.mirrorMode) {
            return;
        }

        int theme = BasePrefProvider.getThemeMode(getContext());
        applyNaviTheme(theme);
    }

    /**
     * Theme 0 follows sun position at the current location, 1 forces day and 2 forces night; each
     * also loads the matching skin. Any other value leaves the night flag unchanged but still
     * pushes the options. This must be called only after the map view exists, since the final line
     * dereferences it.
     */
    public void applyNaviTheme(int theme) {
        if (naviViewOptions == null) {
            return;
        }

        switch (theme) {
            case 0:
                boolean isNight = isNightAtLocation();
                naviViewOptions.setNaviNight(isNight);
                if (!isNight) {
                    SkinCompatManager.getInstance().loadSkin("theme_day", 1);
                } else {
                    SkinCompatManager.getInstance().loadSkin("theme_night", 1);
                }
                break;
            case 1:
                naviViewOptions.setNaviNight(false);
                SkinCompatManager.getInstance().loadSkin("theme_day", 1);
                break;
            case 2:
                naviViewOptions.setNaviNight(true);
                SkinCompatManager.getInstance().loadSkin("theme_night", 1);
                break;
            default:
                break;
        }

        naviMapView.setViewOptions(naviViewOptions);
    }


    /**
     * Reports day when there is no location or when either coordinate is exactly 0. Longitude is
     * passed before latitude.
     */
    private boolean isNightAtLocation() {
        PoiInfo currentLocation = NaviLocationManager.getInstance().getPoiInfo();
        return currentLocation != null && currentLocation.getLatitude() != 0 && currentLocation.getLongitude() != 0 && DayNightUtils
                .isNight(currentLocation.getLongitude(), currentLocation.getLatitude(),
                        System.currentTimeMillis());
    }

    /**
     * Logs only on an actual transition, so repeated calls with the same state are silent.
     */
    private void setMapState(MapState state){
        if(mapState != state){
            mapState = state;
            Logger.info("MapContainer","onMapStateChange : " + mapState);
        }
    }

    private void stopDelayShowMap(){
        Logger.info("MapContainer","stopDelayShowMapRunnable",LogLevel.RELEASE);
        removeCallbacks(delayShowMapRunnable);
    }

    /**
     * The 250 ms delay keeps the cover in place for a short time after the load is reported.
     */
    private void startDelayShowMap(){
        Logger.info("MapContainer","startDelayShowMapRunnable",LogLevel.RELEASE);
        postDelayed(delayShowMapRunnable,250);
    }

    /**
     * Duplicates are rejected by equals. A callback added after the load listener has run is not
     * called for that load.
     */
    public void addMapLoadedCallback(MapLoadedCallback callback){
        if(!mapLoadedCallbacks.contains(callback)){
            mapLoadedCallbacks.add(callback);
        }
    }

    /**
     * The last requested visibility, defaulting to VISIBLE. During LOADING it can differ from what
     * the view actually shows.
     */
    private int visibility = View.VISIBLE;

    private Runnable delayShowMapRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info("MapContainer","DelayShowMapRunnable run()",LogLevel.RELEASE);
            removeView(coverView);
        }
    };

    /**
     * In IDLE and DONE the value is applied at once; only LOADING defers it.
     */
    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        if(mapState == MapState.LOADING){
            Logger.debug("MapContainer", "MapLoading, cache setVisibility:"+(this.visibility == View.VISIBLE ? "visible" :
                    (this.visibility == View.INVISIBLE ? "invisible" : "gone")));
            return;
        }
        Logger.info("MapContainer","MapState:"+mapState+" ,setVisibility:"+(this.visibility == View.VISIBLE ? "visible" :
                (this.visibility == View.INVISIBLE ? "invisible" : "gone")));
        super.setVisibility(visibility);
    }

    /**
     * Returns the requested value rather than the applied one, so callers see their own request
     * even while it is still cached.
     */
    @Override
    public int getVisibility() {
        return visibility;
    }

    /**
     * Null before the view is created and after destroy.
     */
    public AMap getMap() {
        return naviMapView != null ? naviMapView.getMap() : null;
    }

    /**
     * Read from the AMapNavi singleton, so it works whether or not the view exists.
     */
    public AMapNaviPath getNaviPath() {
        return AMapNavi.getInstance(getContext()).getNaviPath();
    }

    public void resetCarMarker() {
        if (carMarker != null) {
            carMarker.removeParkFromMap();
        }
    }

    public void setDestination(PoiInfo poi) {
        if (carMarker != null) {
            carMarker.addParkToMap(poi);
        }
    }

    /**
     * Shared instance, so removeCallbacks in scheduleCancelWholePath can find earlier posts.
     */
    private Runnable cancelWholePathRunnable = () -> cancelShowWholePath();

    /**
     * Unlocks the center and disables auto-zoom before showing the overview, so the overlay does
     * not pull the camera back. Revert is scheduled for 5 seconds later.
     */
    public void showWholePath() {
        if (naviMapView != null) {
            setLockMapCenter(false);
            naviMapView.displayOverview();
            Logger.info("MapContainer","showWholePath");

            if (naviUIEventListener != null) {
                naviUIEventListener.onWholePathChanged(true);
            }

            scheduleCancelWholePath();
        }
    }

    public void scheduleCancelWholePath() {
        if (naviMapView != null) {
            // Removing before posting restarts the 5 s timer on each call instead of stacking
            // reverts.
            naviMapView.removeCallbacks(cancelWholePathRunnable);
            naviMapView.postDelayed(cancelWholePathRunnable, 5000);
        }
    }

    /**
     * Restores lock mode and auto-zoom, notifies the listener with false, and resets the static
     * NaviGuideFragment.mapCenterLocked flag to false.
     */
    public void cancelShowWholePath() {
        if (naviMapView != null) {
            Logger.info("MapContainer","cancelShowWholePath");
            setLockMapCenter(true);

            if (naviUIEventListener != null) {
                naviUIEventListener.onWholePathChanged(false);
            }

            NaviGuideFragment.mapCenterLocked = false;
        }
    }

    /**
     * true recovers lock mode and enables auto-zoom. false only disables auto-zoom and does not
     * unlock the view itself; showWholePath relies on displayOverview for that.
     */
    public void setLockMapCenter(boolean lockCenter) {
        if (naviMapView != null) {
            if (lockCenter) {
                naviMapView.recoverLockMode();
            }

            if (routeOverlay != null) {
                routeOverlay.setZoomEnabled(lockCenter);
            }
        }
    }

    /**
     * Each consumer is skipped when null, which is the case before the map is created and after
     * destroy.
     */
    public void updateNaviInfo(NaviInfo naviInfo) {
        if (routeOverlay != null) {
            routeOverlay.updateNaviInfo(naviInfo);
        }

        if (carMarker != null) {
            carMarker.updateIntervalSpeedLimit(naviInfo);
            carMarker.updateNextRoad(naviInfo);
        }
    }
}
