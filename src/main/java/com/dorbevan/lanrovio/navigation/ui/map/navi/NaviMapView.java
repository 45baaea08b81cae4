/*
 * A navigation map view on the AMap SDK that draws a car arrow, a direction marker and the
 * traffic-colored route line, and keeps the camera following the car. Most map work is posted to
 * one HandlerThread through getUpdateHandler, so the posted runnables run in order and share
 * fields such as currentPoint, bearing, currentZoom and lockMapCenter. startUpdateMapTask first
 * posts the reset from cancelUpdateMapTask. It then places markers at the route's first
 * coordinate, moves the camera, runs one UpdateMapTask pass and asks for the traffic line.
 * setLockMapCenter switches between pinning the markers to the screen point (centerX, centerY)
 * while the camera follows, and placing them at map coordinates. FeatureSwitch.enabled selects a
 * mirror layout: the car sits near the top, tilt is 80 and the direction marker shows text.
 */
package com.dorbevan.lanrovio.navigation.ui.map.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.base.ae.gmap.GLMapState;
import com.dorbevan.aibase.common.ImageUtils;
import com.dorbevan.aibase.common.LocationUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.route.DirectionNames;
import com.dorbevan.lanrovio.navigation.ui.map.overlay.CustomCameraOverlay;
import com.dorbevan.lanrovio.navigation.ui.map.overlay.MultiBackupRouteOverlay;
import com.dorbevan.lanrovio.navigation.ui.map.render.MapViewListener;
import com.dorbevan.lanrovio.navigation.ui.map.render.ThrottledRenderer;
import com.dorbevan.lanrovio.navigation.ui.widget.NavigationMarkRoadView;
import com.dorbevan.lanrovio.navigation.ui.widget.RotateTextView;
import com.dorbevan.lanrovio.route.overlay.RouteOverlay;
import com.dorbevan.lanrovio.route.overlay.TrafficStyle;
import com.dorbevan.lanrovio.utils.MarkerType;
import com.dorbevan.lanrovio.utils.MarkerUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import static com.dorbevan.aibase.common.logger.LogLevel.RELEASE;

/**
 * Implements OnMapLoadedListener so onMapLoaded can mark the map ready. A label visibility
 * requested before that point is kept in mapTextVisible and applied once the map has loaded.
 */
@Deprecated
public class NaviMapView extends MapView implements
        AMap.OnMapLoadedListener {

    private static final String TAG = "NaviMapView";

    private final int mirrorOffset = 20;
    private final int updateDelay = 50;
    /**
     * Evaluated once when the class is initialized, so it takes debugMode's value at that moment.
     * It is then the z-index of the car marker and of the direction marker.
     */
    private static float markerZIndex = NaviMapView.debugMode ? 2.14748365E9f : 3.0f;
    /**
     * Installed on the map in initMap. setLockMapCenter turns its throttling on while the camera
     * follows the car and off while the map is unlocked.
     */
    private ThrottledRenderer customRenderer;
    private CarPositionCallback mapLoadedCallback;
    private Context context;
    /**
     * Set in onMapLoaded; until then showMapText only records the requested flag.
     */
    private boolean mapLoaded;

    private enum State {
        CREATE, PAUSE, RESUME, RELEASE
    }


    /**
     * isNaviRunning treats a null state the same as RELEASE, as not running.
     */
    private State state;
    private AMap aMap;
    /**
     * Created by addCarMarkers and removed by removeMarkers. UpdateMapTask returns without
     * positioning anything while it is null.
     */
    private Marker carMarker;
    /**
     * cancelUpdateMapTask removes and destroys it together with navMarkRoadView, and
     * restoreNaviView makes it visible again.
     */
    private Marker navMarker;
    /**
     * In mirror mode it is a marker built from a RotateTextView holding the compass direction.
     * Otherwise it is an icon from directionIconRes.
     */
    private Marker directionMarker;
    private CustomCameraOverlay overlayHelper;
    private NavigationMarkRoadView navMarkRoadView;
    /**
     * SDK route line with traffic textures, built lazily by drawRouteTrafficLine and dropped by
     * removeRouteLine.
     */
    private RouteOverLay routeOverlay;
    /**
     * Removed from the map when the update thread receives msgQuitThread and by restoreNaviView.
     */
    private RouteOverlay trafficOverlay;

    /**
     * Given the current routeOverlay after each draw; removeRouteLine clears it and sets it to
     * null.
     */
    private MultiBackupRouteOverlay screenOverlay;

    private int iconSize = 64;
    private int routeLineWidth = 64;
    /**
     * Both this and startPoint start at the route's first coordinate in startUpdateMapTask.
     * UpdateMapTask returns early while either is null, and both resets set them to null.
     */
    private AILonlat currentPoint;
    private AILonlat startPoint;

    /**
     * Screen pixel where the car is pinned, also passed to setPointToCenter. Example outside
     * mirror mode: a view of 1080 by 1920 with carMarginBottom 300 gives centerX 540 and centerY
     * 1620.
     */
    private int centerX = 0;
    private int centerY = 0;

    /**
     * When true, UpdateMapTask moves and rotates the markers without moving the camera. Every
     * reset path sets it back to false.
     */
    private boolean carRotateMode = false;
    private int carMarginBottom = 0;
    private int carMarginTop = 0;
    /**
     * Lazily created by getUpdateHandler on its own HandlerThread. Posting work here keeps map
     * changes in one queue, in the order they were posted.
     */
    private Handler updateHandler;
    /**
     * One reusable instance; startUpdateMapTask and cancelUpdateMapTask reset its canceled and
     * finished flags.
     */
    private UpdateMapTask updateMapTask = new UpdateMapTask();
    private Timer timer;
    private ShowWholePathTimeoutTask timeoutTask;
    private MapViewListener carPositionCallback;// 客户端回调类
    /**
     * Last requested label visibility, reapplied when the view becomes visible and when the map
     * loads.
     */
    private boolean mapTextVisible = true;
    /**
     * Outside car rotate mode, UpdateMapTask clamps currentZoom into [minZoom, maxZoom]. For
     * example, 17 plus a zoomStep of 3 is 20, clamped to 19.
     */
    private float minZoom = 5f;
    private float defaultZoom = 17f;
    private float maxZoom = 19;
    private float currentZoom = defaultZoom;
    /**
     * Read by setLockMapCenter when bearingCenterEnabled, truncated to four decimals.
     */
    private float targetZoom = 17f;
    /**
     * Copied into bearing at the start of every UpdateMapTask pass that is not finishing.
     */
    private float targetBearing;
    private boolean zooming = false;
    /**
     * True while the camera follows the car; setLockMapCenter does work only when this value
     * actually changes.
     */
    private boolean lockMapCenter = false;
    /**
     * 45 in the normal layout and 80 in the mirror layout, set by updateCarLayout.
     */
    private int cameraTilt = 45;
    private RouteInfo routeInfo = null;
    private ScheduledThreadPoolExecutor updateExecutor;
    private NaviInfo naviInfo = null;
    /**
     * Cached compass text, so updateDirectionMarker rebuilds the marker view only when the text
     * changes.
     */
    private String lastDirectionText;
    /**
     * addCarMarkers fills this from the car icon descriptor, while carMarkerSize gets the
     * direction icon's size.
     */
    private int[] naviMarkerSize = new int[2];
    private int[] carMarkerSize = new int[2];
    private int carIconRes = R.drawable.ic_nav_navarrow;
    private int directionIconRes = R.drawable.ic_nav_direction;
    /**
     * Resets put bearing back to this value, while targetBearing goes to 0, so the next
     * UpdateMapTask pass applies 0.
     */
    private float defaultBearing = 90f;
    private float bearing = defaultBearing; // 全局的角度

    private int lastStepIndex = 0;
    private float bearingOffset = 0;
    /**
     * Added to currentZoom on every UpdateMapTask pass; zero leaves the zoom unchanged.
     */
    private float zoomStep = 0;
    private HandlerThread updateThread;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Message codes handled by the update handler; msgQuitThread stops its looper.
     */
    private final int msgQuitThread = 3;
    private final int msgResetMap = 5;
    private boolean trafficRefreshed = false;

    /**
     * Runs initMap during construction, before the view has a size, so updateCarLayout works from
     * screen dimensions. onSizeChanged later corrects the center from the real view size.
     */
    public NaviMapView(Context context) {
        super(context);
        this.context = context;
        initMap();
    }

    public NaviMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initMap();
    }


    public void setCarCallback(MapViewListener callback) {
        carPositionCallback = callback;
    }

    /**
     * Takes the map, lays out the car position, sets the route width to 25 dp and installs the
     * throttled renderer. The logged cost covers getMap up to creation of the overlay helper.
     */
    private void initMap() {
        long mapTimeStart = System.currentTimeMillis();
        aMap = getMap();
        updateCarLayout();

        routeLineWidth = DisplayUtils.dpToPx(getContext(), 25);
        overlayHelper = new CustomCameraOverlay(context);
        long mapTimeEnd = System.currentTimeMillis();
        customRenderer = new ThrottledRenderer();
        aMap.setCustomRenderer(customRenderer);
        Logger.info(TAG, "preparedData end, cost:" + (mapTimeEnd - mapTimeStart), LogLevel.RELEASE);
    }

    /**
     * Valid only when the stored POI exists, neither coordinate is exactly zero and LocationUtils
     * accepts the location. updateMapType uses this in theme mode 0 to choose between the day and
     * night navigation map.
     */
    private boolean isPoiValid() {
        PoiInfo poiInfo = NaviLocationManager.getInstance().getPoiInfo();
        return poiInfo != null && poiInfo.getLatitude() != 0
                && poiInfo.getLongitude() != 0
                && LocationUtils.isValidLocation(System.currentTimeMillis(), poiInfo.getLongitude(), poiInfo.getLatitude());
    }

    /**
     * Chooses where the car sits on screen and which car icon it uses, then restarts the update
     * task. centerY takes carMarginTop as it stands on entry. The margin computed further down is
     * picked up by onSizeChanged and startUpdateMapTask.
     */
    public void updateCarLayout() {
        centerX = DisplayUtils.getScreenWidth(getContext()) / 2;
        if (FeatureSwitch.enabled) {
            centerY = carMarginTop;
            cameraTilt = 80;
        } else {
            centerY = DisplayUtils.getScreenHeight(getContext()) - carMarginBottom;
            cameraTilt = 45;
        }
        if (aMap != null) {
            aMap.setPointToCenter(centerX, centerY);
        }
        if (FeatureSwitch.enabled) {
            if (aMap != null) {
                aMap.setCustomMapStylePath("/sdcard/Android/data/com.dorbevan.lite/files/mapstyle/style.data");
                aMap.setMapCustomEnable(true);
            }
            carIconRes = skin.support.content.res.SkinCompatResources.getInstance()
                    .getResId(R.drawable.ic_nav_navarrow_mirror);
            int navigationBarHeight = DisplayUtils.getNavigationBarHeight(getContext());
            int screenHeight = DisplayUtils.getScreenHeight(getContext());
            int screenWidth = DisplayUtils.getScreenWidth(getContext());
            int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
            int mirrorHeight = screenWidth / 2;
            Bitmap carBitmap = ImageUtils.loadBitmap(getContext(), carIconRes);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(carBitmap);
            int iconHeight = bitmapDescriptor.getHeight();
            // Half the screen width plus the status bar, minus the margin dimension and half the
            // icon height. For example, width 1080, status bar 60, margin 40 and icon 80 give 540
            // + 60 - 40 - 40 = 520.
            carMarginTop = mirrorHeight + statusBarHeight
                    - getResources().getDimensionPixelSize(R.dimen.navi_marker_car_margin_bottom_mirror)
                    - iconHeight / 2;
            Logger.info(TAG, "preparedData screenHeight:" + screenHeight + ","
                    + "mirrorHeight:" + mirrorHeight + "," + "navigationBarHeight:" + navigationBarHeight + ","
                    + "statusBarHeight:" + statusBarHeight + ","
                    + "mCarMarginTop:" + carMarginTop + ","
                    + "bottomMargin:" + getResources().getDimensionPixelSize(R.dimen.navi_marker_car_margin_bottom_mirror) + ","
                    + "iconHeight:" + iconHeight);
        } else {
            carIconRes = skin.support.content.res.SkinCompatResources.getInstance()
                    .getResId(R.drawable.ic_nav_navarrow);
            // The margin dimension plus the icon's full intrinsic height. For example, 100 + 64 =
            // 164, so centerY becomes the height minus 164.
            carMarginBottom = getResources().getDimensionPixelSize(R.dimen.navi_marker_car_margin_bottom)
                    + getResources().getDrawable(carIconRes).getIntrinsicHeight();
            // Only the normal layout picks a map type by theme; the mirror layout uses the custom
            // style file set above.
            updateMapType();
        }
        // Returns at once if the SDK has no navigation path yet.
        startUpdateMapTask();
    }

    /**
     * Theme 0 follows POI validity: a valid POI gives the navi map type, otherwise the night type.
     * Theme 1 is navi and theme 2 is night. Each case turns the custom style off first, and any
     * other value leaves the map unchanged.
     */
    private void updateMapType() {
        if (aMap == null) {
            return;
        }

        int lastThemeMode = BasePrefProvider.getThemeMode(context);
        switch (lastThemeMode) {
            case 0:
                if (isPoiValid()) {
                    aMap.setMapCustomEnable(false);
                    aMap.setMapType(AMap.MAP_TYPE_NAVI);
                } else {
                    aMap.setMapCustomEnable(false);
                    aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                }
                break;
            case 1:
                aMap.setMapCustomEnable(false);
                aMap.setMapType(AMap.MAP_TYPE_NAVI);
                break;
            case 2:
                aMap.setMapCustomEnable(false);
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                break;
        }
    }


    /**
     * 导航是否正在进行
     */
    public boolean isNaviRunning() {
        return state != null && state != State.RELEASE;
    }


    private void showMapText(boolean bShow) {
        mapTextVisible = bShow;
        if (mapLoaded) {
            // Applied directly only after load; the flag saved above is what onMapLoaded and
            // setVisibility reapply later.
            aMap.showMapText(bShow);
            Logger.warn(TAG, "showMapText(" + bShow + ") success", RELEASE);
        } else {
            Logger.warn(TAG, "showMapText(" + bShow + ") failed, map is no load complete, save MapText flag.", RELEASE);
        }
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // VISIBLE and INVISIBLE both reapply the saved label flag on the update thread; GONE skips
        // it.
        if (visibility != GONE) {
            getUpdateHandler().post(new Runnable() {
                @Override
                public void run() {
                    showMapText(mapTextVisible);
                }
            });
        }
    }

    /**
     * Starts the HandlerThread on first use, so even recenterCamera or a post from setVisibility
     * creates it. msgResetMap hides labels and clears the map only while navigation is running.
     * msgQuitThread removes the traffic overlay and then quits the looper.
     */
    public Handler getUpdateHandler() {
        if (updateHandler == null) {
            updateThread = new HandlerThread("NaviUpdateHandlerThread");
            updateThread.start();
            updateHandler = new Handler(updateThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case msgResetMap:
                            if (isNaviRunning()) {
                                showMapText(false);
                                aMap.clear();
                                Logger.info(TAG, "map clear");
                            } else {
                                Logger.warn(TAG, "invalid reset, current is " + state);
                            }
                            break;
                        case msgQuitThread:
                            // The overlay removal runs before the quit, on this same thread.
                            removeRouteTrafficOverlaySync();
                            // quitThread
                            if (updateHandler.getLooper() != null && updateHandler.getLooper() != Looper.getMainLooper()) {
                                // quitSafely lets messages already due finish before the looper
                                // stops.
                                updateHandler.getLooper().quitSafely();
                            }
                            updateThread = null;
                            break;
                    }
                }
            };
        }
        return updateHandler;
    }

    private int minTrafficSize = 20;
    private int trafficStep = 0;
    private float lastTrafficAngle = 0;

    private void removeRouteTrafficOverlaySync() {
        Logger.info(TAG, "removeRouteTrafficOverlaySync ");
        destroyTrafficOverlay(trafficOverlay);
    }


    private void destroyTrafficOverlay(RouteOverlay overlay) {
        if (overlay != null) {
            overlay.removeFromMap();
        }
    }

    /**
     * 收到路况信息更新
     */
    public void onTrafficStatusUpdate() {
        // Posts a runnable that calls showTraffic(true), which posts again, so the draw runs two
        // hops later on the update thread.
        getUpdateHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "onTrafficStatusUpdate refreshNaviTraffic", RELEASE);
                showTraffic(true);
            }
        });
    }

    /**
     * Passed to the route overlay as its z-index on every draw.
     */
    private int routeLineZIdx = -1;//绘制route的zidx


    /**
     * 移除车的箭头
     */
    private void removeMarkers() {
        // Only the car and direction markers; navMarker is left alone here.
        if (carMarker != null) {
            carMarker.remove();
            carMarker.destroy();
            carMarker = null;
        }
        if (directionMarker != null) {
            directionMarker.remove();
            directionMarker.destroy();
            directionMarker = null;
        }
    }

    /**
     * 支持导航地图的车标更换
     */
    public void setCarRes(int resIdCar, int resIdDirection) {
        // Takes effect the next time addCarMarkers runs. updateCarLayout overwrites carIconRes
        // from the skin resources.
        directionIconRes = resIdDirection;
        carIconRes = resIdCar;
    }


    /**
     * 添加车的箭头
     */
    private void addCarMarkers(LatLng coord) {
        // Creates the markers at coord, then pins them to the screen pixel (centerX, centerY). In
        // mirror mode the direction marker comes from updateDirectionMarker with bearing 0 and a
        // null location, so it is shown above the car.
        Bitmap directionBitmap = ImageUtils.loadBitmap(getContext(), directionIconRes);
        BitmapDescriptor directionBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(directionBitmap);
        Bitmap carBitmap = ImageUtils.loadBitmap(getContext(), carIconRes);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(carBitmap);

        carMarker = aMap.addMarker(new MarkerOptions()
                .icon(descriptor)
                .position(coord).anchor(0.5f, 0.5f).setFlat(true)
                .zIndex(markerZIndex)
        );
        // Pinning by pixels keeps the marker at that screen point while the camera moves under it.
        carMarker.setPositionByPixels(centerX, centerY);

        carMarker.setToTop();
        if (FeatureSwitch.enabled) {
            updateDirectionMarker(0, null);
        } else {
            directionMarker = aMap.addMarker(new MarkerOptions()
                    .icon(directionBitmapDescriptor)
                    .position(coord).anchor(0.5f, 0.5f).setFlat(true)
                    .zIndex(markerZIndex));
            directionMarker.setPositionByPixels(centerX, centerY);
        }
        // These sizes are read from the descriptors after the markers exist, so they match the
        // bitmaps actually used.
        naviMarkerSize[0] = descriptor.getWidth();
        naviMarkerSize[1] = descriptor.getHeight();

        carMarkerSize[0] = directionBitmapDescriptor.getWidth();
        carMarkerSize[1] = directionBitmapDescriptor.getHeight();
    }


    /**
     * 设置缩放状态
     */
    public void setIsZooming(boolean isZooming) {
        // While true, UpdateMapTask returns without moving anything; recenterTask sets it back to
        // false.
        Logger.info(TAG, "setIsZooming() called with: isZooming = [" + isZooming + "]");
        zooming = isZooming;
    }


    /**
     * Returns -1 to mean no zoom suggestion. Link types 6, 3 or 8 give defaultZoom, and a
     * remaining step distance in (0, 350] gives -1. Otherwise it fits a box to the current point,
     * the last coordinate of the step, and a point half a span behind the start, with 35 px
     * padding, and never returns below 15.5.
     */
    private float getAutoChangeZoom() {
        if (naviInfo == null) {
            return -1f;
        }
        int routeRemainDis = naviInfo.getCurStepRetainDistance();
        int curStep = naviInfo.getCurStep();
        int curLink = naviInfo.getCurLink();
        int curPoint = naviInfo.getCurPoint();
        // Any negative index from naviInfo means no usable position on the path.
        if (curStep < 0 || curLink < 0) {
            return -1f;
        }
        if (curPoint < 0) {
            return -1f;
        }
        AMapNaviPath naviPath = getNaviPath();
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        if (curStep < naviPath.getSteps().size()) {
            List<AMapNaviLink> links = naviPath.getSteps().get(curStep).getLinks();
            if (curLink < links.size()) {
                AMapNaviLink link = links.get(curLink);
                if (link.getLinkType() == 6 || link.getLinkType() == 3 || link.getLinkType() == 8) {
                    return defaultZoom;
                } else if (routeRemainDis > 0 && routeRemainDis <= 350) {
                    return -1f;
                }
                List<NaviLatLng> curLinkCoords = links.get(curLink).getCoords();
                // The current point index must lie inside the current link's coordinate list.
                if (curLinkCoords.size() <= curPoint) {
                    return -1;
                }
                NaviLatLng naviLatLngStart = curLinkCoords.get(curPoint);
                List<NaviLatLng> lastLinkCoords = links.get(links.size() - 1).getCoords();
                NaviLatLng naviLatLngEnd = lastLinkCoords.get(lastLinkCoords.size() - 1);

                boundsBuilder.include(new LatLng(naviLatLngStart.getLatitude(), naviLatLngStart.getLongitude()));
                boundsBuilder.include(new LatLng(naviLatLngEnd.getLatitude(), naviLatLngEnd.getLongitude()));
                double latSpan = naviLatLngEnd.getLatitude() - naviLatLngStart.getLatitude();
                double lonSpan = naviLatLngEnd.getLongitude() - naviLatLngStart.getLongitude();
                // Example: start (30.0, 120.0) and end (30.01, 120.02) give spans 0.01 and 0.02,
                // so the extra point is (29.995, 119.99). This keeps the start away from the box's
                // edge.
                double p = 0.5f;
                LatLng negativePoint = new LatLng(naviLatLngStart.getLatitude() - latSpan * p, naviLatLngStart.getLongitude() - lonSpan * p);
                boundsBuilder.include(negativePoint);
                LatLngBounds bounds = boundsBuilder.build();
                Pair<Float, LatLng> floatLatLngPair = aMap.calculateZoomToSpanLevel(35, 35, 35, 35,
                        bounds.southwest,
                        bounds.northeast);
                if (floatLatLngPair != null) {
                    // A fitted level of 14.2 is raised to 15.5; 16.8 is returned as is.
                    if (floatLatLngPair.first < 15.5) {
                        return 15.5f;
                    }
                    return floatLatLngPair.first;
                }
            }
        }
        return -1f;
    }

    /**
     * Acts only in mirror mode, where the marker shows compass text picked from car_directions for
     * the integer bearing. With a location it is moved there and hidden. Without one it is pinned
     * above the car by the car icon's height and shown. In the normal layout it only clears the
     * cached text so it is rebuilt later.
     */
    private void updateDirectionMarker(float bearing, LatLng location) {
        if (FeatureSwitch.enabled) {
            // The cast truncates, so 359.7 is looked up as 359.
            String directionText = DirectionNames.pickDirection(getResources().getStringArray(R.array.car_directions), (int) bearing);
            if (!TextUtils.equals(lastDirectionText, directionText) || directionMarker == null) {
                lastDirectionText = directionText;
                int textPadding = DisplayUtils.dpToPx(getContext(), 10);
                RotateTextView view = new RotateTextView(getContext());
                view.setPadding(textPadding, textPadding, textPadding, textPadding);
                view.setTextAppearance(getContext(), R.style.XMiddleWhiteBoldText);
                view.setText(directionText, 0);
                // The first call creates the marker from the view; later text changes only swap
                // its icon.
                if (directionMarker == null) {
                    MarkerType type = new MarkerType(MarkerType.Type.View, null, 0.5f, 0.5f, view);
                    directionMarker = MarkerUtils.createMarker(context, aMap, type);
                    directionMarker.setZIndex(markerZIndex);
                } else {
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
                    directionMarker.setIcon(descriptor);
                }
            }
            directionMarker.setRotateAngle(0);
            directionMarker.setFlat(false);

            if (location != null) {
                directionMarker.setPosition(location);
                directionMarker.setVisible(false);
            } else {
                // Example: centerY 520 and an icon 80 tall put the text at y 440.
                directionMarker.setPositionByPixels(centerX, centerY - getResources().getDrawable(carIconRes).getIntrinsicHeight());
                directionMarker.setVisible(true);
            }
        } else {
            lastDirectionText = null;
        }
    }

    /**
     * 清除移动车标和地图trafficstatus
     */
    public void cancelUpdateMapTask() {
        // Runs on the update thread and is guarded by canceled, so a second call before a restart
        // does nothing. startUpdateMapTask posts its own runnable after this one on the same
        // looper, so this reset always finishes first.
        getUpdateHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!updateMapTask.canceled) {
                    updateMapTask.canceled = true;
                    updateMapTask.finished = false;
                    // Removes pending runs of the task from the update handler.
                    getUpdateHandler().removeCallbacks(updateMapTask);
                    if (updateExecutor != null) {
                        updateExecutor.shutdownNow();
                        updateExecutor = null;
                    }
                    removeRouteLine();
                    if (overlayHelper != null) {
                        overlayHelper.clearMarkers();
                    }

                    if (navMarker != null) {
                        navMarker.remove();
                        navMarker.destroy();
                        navMarker = null;
                        navMarkRoadView = null;
                    }

                    naviInfo = null;
                    startPoint = null;
                    currentPoint = null;
                    bearing = defaultBearing;
                    targetBearing = 0;
                    bearingOffset = 0;
                    currentZoom = defaultZoom;
                    // cancelTimeoutTask posts again, so the timeout task is cancelled after this
                    // runnable ends.
                    cancelTimeoutTask();
                    carRotateMode = false;
                    // lockMapCenter is usually already true here, in which case this call changes
                    // nothing.
                    setLockMapCenter(true);
                    Logger.info(TAG, "cancelUpdateMapTask", RELEASE);
                }
            }
        });
    }

    /**
     * Makes the same field resets as cancelUpdateMapTask, but also clears currentPathIndex and
     * keeps the markers. It sets lockMapCenter directly, without the camera move setLockMapCenter
     * would make. UpdateMapTask calls it when navigation has finished.
     */
    private void resetData(boolean removeLine) {
        Logger.info(TAG, "resetData cleanLine:" + removeLine, RELEASE);
        if (removeLine) {
            removeRouteLine();
        }
        naviInfo = null;
        startPoint = null;
        currentPoint = null;
        bearing = defaultBearing;
        targetBearing = 0;
        bearingOffset = 0;
        currentPathIndex = -1;
        currentZoom = defaultZoom;
        cancelTimeoutTask();
        carRotateMode = false;
        lockMapCenter = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = FeatureSwitch.enabled ? carMarginTop : h - carMarginBottom;
        if (aMap != null) {
            aMap.setPointToCenter(centerX, centerY);
        }
        if (screenOverlay != null) {
            screenOverlay.setBackupCount(w).setColorIndex(h);
        }
    }

    public void startUpdateMapTask() {
        // Needs a path whose first step has at least one coordinate, read inside the posted
        // runnable.
        if (getNaviPath() == null) {
            return;
        }
        cancelUpdateMapTask();
        getUpdateHandler().post(new Runnable() {
            @Override
            public void run() {
                showMapText(false);

                centerX = getWidth() / 2;
                centerY = FeatureSwitch.enabled ? carMarginTop : getHeight() - carMarginBottom;
                NaviLatLng startNaviLatLng = getNaviPath().getSteps().get(0).getCoords().get(0);
                removeMarkers();
                addCarMarkers(new LatLng(startNaviLatLng.getLatitude(), startNaviLatLng.getLongitude(), false));
                startPoint = new AILonlat(startNaviLatLng.getLongitude(), startNaviLatLng.getLatitude());
                currentPoint = startPoint;
                updateMapTask.finished = false;
                updateMapTask.canceled = false;
                CameraPosition cameraPosition = new CameraPosition.Builder().target(
                        new LatLng(startPoint.getLat(), startPoint.getLon()))
                        .bearing(bearing).tilt(cameraTilt).build();
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                aMap.setPointToCenter(centerX, centerY);
                // Forcing false first makes the next call see a change, so it pins markers, sets
                // zoom and recenters even when the lock was already on.
                lockMapCenter = false;
                setLockMapCenter(true);
                // One pass run directly on the update thread.
                updateMapTask.run();
                onTrafficStatusUpdate();
                Logger.info(TAG, "startUpdateMapTask", RELEASE);
            }
        });
    }

    private int currentPathIndex = -1;

    /**
     * Reads the SDK singleton on every call; startUpdateMapTask and showTraffic check the result
     * for null before using it.
     */
    public AMapNaviPath getNaviPath() {
        return AMapNavi.getInstance(getContext()).getNaviPath();
    }

    /**
     * Both overlays are set to null, so the next drawRouteTrafficLine builds a fresh route
     * overlay.
     */
    private void removeRouteLine() {
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
            routeOverlay = null;
        }
        if (screenOverlay != null) {
            screenOverlay.removeAll();
            screenOverlay = null;
        }
        Logger.info(TAG, "removeRouteLine");
    }


    /**
     * Does nothing when the value is unchanged. Locking throttles the renderer, pins markers to
     * (centerX, centerY), zooms and recenters on currentPoint. Unlocking removes throttling and
     * moves the markers to naviInfo's car coordinate when one is known.
     */
    public void setLockMapCenter(boolean bLockEnable) {
        if (lockMapCenter == bLockEnable) {
            return;
        }
        lockMapCenter = bLockEnable;
        Logger.info(TAG, "setLockMapCenter, lock:" + lockMapCenter);
        if (lockMapCenter) {
            if (customRenderer != null) {
                customRenderer.setThrottleEnabled(true);
            }
            if (carMarker != null) {
                carMarker.setPositionByPixels(centerX, centerY);
            }
            if (directionMarker != null) {
                directionMarker.setPositionByPixels(centerX, centerY);
            }
            // This local hides the field of the same name. With bearingCenterEnabled it is the
            // field truncated to four decimals, for example 16.123456 becomes 16.1234. Otherwise
            // it is defaultZoom, also stored in currentZoom.
            float targetZoom = defaultZoom;
            if (bearingCenterEnabled) {
                targetZoom = (int) (this.targetZoom * 10000) / 10000f;//保留4位小数
            } else {
                currentZoom = targetZoom;
            }
            Logger.info(TAG, "setLockMapCenter zoom " + targetZoom);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(targetZoom));
            recenterCamera();
        } else {
            if (customRenderer != null) {
                customRenderer.setThrottleEnabled(false);
            }

            if (naviInfo != null && naviInfo.getCarCoord() != null) {
                LatLng carLat = new LatLng(naviInfo.getCarCoord().getLat(), naviInfo.getCarCoord().getLon(), false);
                if (carMarker != null) {
                    carMarker.setPosition(carLat);
                }
                if (directionMarker != null) {
                    directionMarker.setPosition(carLat);
                }
            }
        }
    }


    /**
     * Locks the camera again and clears zooming; recenterCamera removes any pending post of it
     * from the update handler.
     */
    private Runnable recenterTask = new Runnable() {
        public void run() {
            setLockMapCenter(true);
            setIsZooming(false);
        }
    };

    /**
     * Rotates the camera to bearing around currentPoint, converted to the map's internal
     * coordinate by lonlat2Geo. The IPoint comes from a pool and is recycled after the move.
     */
    private void recenterCamera() {
        if (currentPoint != null) {
            LatLng carLocationLatLng = new LatLng(currentPoint.getLat(), currentPoint.getLon(), false);
            IPoint locationPoint = IPoint.obtain();
            GLMapState.lonlat2Geo(carLocationLatLng.longitude, carLocationLatLng.latitude, locationPoint);
            aMap.moveCamera(CameraUpdateFactory.changeBearingGeoCenter(bearing, locationPoint));
            locationPoint.recycle();
        }
        // Creates the update handler if it does not exist yet.
        getUpdateHandler().removeCallbacks(recenterTask);
    }


    public void showTraffic(final boolean bShowTrafficLine) {
        getUpdateHandler().post(new Runnable() {
            @Override
            public void run() {

                if (getNaviPath() == null) {
                    Logger.info(TAG, "showTraffic return, mNaviPath=null");
                    return;
                }
                // false only hides the traffic coloring on an existing overlay; it does not remove
                // the line.
                if (bShowTrafficLine) {
                    drawRouteTrafficLine();
                } else {
                    if (routeOverlay != null) {
                        routeOverlay.setTrafficLine(false);
                    }
                }
                Logger.info(TAG, "showTraffic " + bShowTrafficLine);
            }
        });
    }

    /**
     * The first call builds the overlay with one texture per traffic status and adds it to the
     * map; start and end bitmaps are set to null. Later calls only swap in the current path and
     * set the traffic line and z-index again. An addToMap failure is logged and the overlay is
     * kept.
     */
    private void drawRouteTrafficLine() {
        TrafficStyle.init(context);
        if (routeOverlay == null) {
            routeOverlay = new RouteOverLay(aMap, AMapNavi.getInstance(getContext()).getNaviPath(), getContext());
            routeOverlay.setRouteOverlayVisible(true);
            routeOverlay.setTrafficLine(true);
            routeOverlay.setZindex(routeLineZIdx);
            routeOverlay.setStartPointBitmap(null);
            routeOverlay.setEndPointBitmap(null);
            int[] cacheStartEnd = new int[10];

            RouteOverlayOptions options = new RouteOverlayOptions();

            options.setLineWidth(routeLineWidth);
            options.setPassRoute(TrafficStyle.textureFor(TrafficStatus.Status.PASS).getBitmap());
            options.setNormalRoute(TrafficStyle.textureFor(TrafficStatus.Status.UNKNOWN).getBitmap());
            options.setArrowOnTrafficRoute(TrafficStyle.arrowTexture().getBitmap());
            options.setUnknownTraffic(TrafficStyle.textureFor(TrafficStatus.Status.UNKNOWN).getBitmap());
            options.setSmoothTraffic(TrafficStyle.textureFor(TrafficStatus.Status.GOOD).getBitmap());
            options.setSlowTraffic(TrafficStyle.textureFor(TrafficStatus.Status.SLOW).getBitmap());
            options.setJamTraffic(TrafficStyle.textureFor(TrafficStatus.Status.BAD).getBitmap());
            options.setVeryJamTraffic(TrafficStyle.textureFor(TrafficStatus.Status.WORST).getBitmap());
            routeOverlay.setRouteOverlayOptions(options);
            try {
                routeOverlay.addToMap(cacheStartEnd, AMapNavi.getInstance(getContext()).getNaviPath().getWayPointIndex());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "addToMap Exception", e);
            }
        } else {
            routeOverlay.setAMapNaviPath(AMapNavi.getInstance(getContext()).getNaviPath());
            routeOverlay.setTrafficLine(true);
            routeOverlay.setZindex(routeLineZIdx);
        }
        if (screenOverlay != null) {
            screenOverlay.setCurrentOverlay(routeOverlay);
        }
        Logger.info(TAG, "drawRouteTrafficLine ... ");
    }

    private Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    /**
     * Runs on a Timer thread and calls restoreNaviView, which posts the actual work to the update
     * thread.
     */
    private class ShowWholePathTimeoutTask extends TimerTask {
        NaviMapView mapView;

        @Override
        public void run() {
            mapView.restoreNaviView();
            Logger.info(TAG, "ShowWholePathTimeoutTask run. CarPoisitionCallback=" + mapView.carPositionCallback, RELEASE);
        }
    }

    public void cancelTimeoutTask() {
        // Posted so timeoutTask is only touched from the update thread.
        getUpdateHandler().post(new Runnable() {
            @Override
            public void run() {
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                    timeoutTask = null;
                }
            }
        });
    }


    /**
     * On the update thread: locks the camera, resets zoom, removes the traffic overlay, tells the
     * listener the map is no longer shown, shows the route line and nav marker, hides labels and
     * cancels the timeout.
     */
    public void restoreNaviView() {
        getUpdateHandler().post(new Runnable() {
            @Override
            public void run() {
                carRotateMode = false;
                // Runs before currentZoom is set back to defaultZoom, so any camera zoom it
                // applies is independent of the reset below.
                setLockMapCenter(true);
                carRotateMode = false;
                currentZoom = defaultZoom;
                if (trafficOverlay != null) {
                    destroyTrafficOverlay(trafficOverlay);
                    trafficOverlay = null;
                }
                if (carPositionCallback != null) {
                    carPositionCallback.onMapVisibilityChanged(NaviMapView.this, false);
                }
                setNaviRouteLineVisible(true);
                if (navMarker != null) {
                    navMarker.setVisible(true);
                }
                showMapText(false);
                cancelTimeoutTask();
            }
        });
    }

    private void setNaviRouteLineVisible(boolean bVisible) {
        if (routeOverlay != null) {
            routeOverlay.setRouteOverlayVisible(bVisible);
        }
    }

    @Override
    public void onMapLoaded() {
        Logger.info(TAG, "onMapLoaded");

        // Set before the post so that the posted showMapText sees the map as loaded. The callback
        // runs on the calling thread.
        mapLoaded = true;
        if (mapLoadedCallback != null) {
            mapLoadedCallback.onMapLoaded();
        }
        // Label visibility and the bearing recenter are applied on the update thread after the
        // callback.
        getUpdateHandler().post(new Runnable() {
            @Override
            public void run() {
                showMapText(mapTextVisible);
                recenterCamera();
            }
        });
    }

    public CameraPosition getCameraPosition() {
        // Null while aMap is null.
        return aMap != null ? aMap.getCameraPosition() : null;
    }

    /**
     * Single hook invoked synchronously from onMapLoaded, before the posted label and camera work.
     */
    public interface CarPositionCallback {
        void onMapLoaded();
    }

    /**
     * Read during class initialization by markerZIndex and fallbackZoom.
     */
    public static boolean debugMode;
    // true 时按车位和角度居中旋转地图，否则用完整的相机位置移动
    public static boolean bearingCenterEnabled = true;
    public static float fallbackZoom = debugMode ? 2.14748365E9f : 2f;

    /**
     * One update pass: applies targetBearing and zoomStep, then places the camera and markers
     * according to carRotateMode and lockMapCenter. It returns early when canceled, while zooming,
     * or while a position is missing. When finished is set, it marks itself canceled and resets
     * data without removing the route line.
     */
    private class UpdateMapTask implements Runnable {

        public boolean finished = false;
        public boolean canceled = false;
        private long createdAt = System.currentTimeMillis();

        @Override
        public void run() {
            if (canceled) {
                Logger.warn(TAG, "canceled, currentPoint = " + currentPoint + " , startPoint =" + startPoint);
                return;
            }
            if (zooming) {
                return;
            }
            if (currentPoint == null || startPoint == null) {
                Logger.warn(TAG, "currentPoint = " + currentPoint + " , startPoint =" + startPoint);
                return;
            }

            // Every pass positions the camera and markers at startPoint.
            AILonlat nextStep = startPoint;
            if (finished) {
                Logger.info(TAG, "navi ended finish");
                finished = false;
                canceled = true;
                removeCallbacks(this);
                // false keeps the route line on screen after navigation ends.
                resetData(false);
                if (updateExecutor != null) {
                    updateExecutor.shutdownNow();
                    updateExecutor = null;
                }
            } else {
                bearing = targetBearing;
                currentZoom = currentZoom + zoomStep;
                currentPoint = nextStep;

                if (carRotateMode) {
                    if (carMarker == null) {
                        return;
                    }
                    // The marker is rotated opposite to the map bearing; bearing 90 gives 270.
                    float carAngle = 360 - bearing;
                    if (carMarker.getRotateAngle() != carAngle) {
                        carMarker.setRotateAngle(carAngle);
                    }

                    if (directionMarker != null) {
                        if (directionMarker.getRotateAngle() != 0) {
                            directionMarker.setRotateAngle(0);
                        }
                    }

                    LatLng carLocationLatLng = new LatLng(nextStep.getLat(), nextStep.getLon(), false);
                    carMarker.setPosition(carLocationLatLng);
                    if (directionMarker != null) {
                        directionMarker.setPosition(carLocationLatLng);
                    }
                } else {
                    if (currentZoom > maxZoom) {
                        currentZoom = maxZoom;
                    } else if (currentZoom < minZoom) {
                        currentZoom = minZoom;
                    }
                    if (lockMapCenter) {
                        // This path changes only bearing and center and leaves zoom alone. The
                        // else branch sets target, currentZoom, tilt and bearing in one move.
                        if (bearingCenterEnabled) {
                            if (carMarker != null) {
                                IPoint locationPoint = IPoint.obtain();
                                GLMapState.lonlat2Geo(nextStep.getLon(), nextStep.getLat(), locationPoint);
                                aMap.moveCamera(CameraUpdateFactory.changeBearingGeoCenter(bearing, locationPoint));
                                locationPoint.recycle();
                            }
                        } else {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                                    new CameraPosition(new LatLng(nextStep.getLat(), nextStep.getLon(), false),
                                            currentZoom, cameraTilt, bearing));
                            aMap.moveCamera(cameraUpdate);
                        }

                        if (carMarker == null) {
                            return;
                        }
                        // Pinned again after the camera move so the car stays at the fixed screen
                        // point.
                        carMarker.setPositionByPixels(centerX, centerY);
                        if (directionMarker != null) {
                            directionMarker.setPositionByPixels(centerX, centerY);
                        }

                        carMarker.setRotateAngle(360 - bearing);
                        // With a null location, mirror mode shows the text marker above the car;
                        // the normal layout only clears cached text.
                        updateDirectionMarker(bearing, null);
                        if (directionMarker != null) {
                            // Mirror text stays upright and not flat; the normal direction icon
                            // lies flat and turns with the bearing.
                            directionMarker.setRotateAngle(FeatureSwitch.enabled ? 0 : bearing);
                            directionMarker.setFlat(!FeatureSwitch.enabled);
                        }
                    } else {
                        if (carMarker == null) {
                            return;
                        }
                        LatLng carLocationLatLng = new LatLng(nextStep.getLat(), nextStep.getLon(), false);
                        carMarker.setPosition(carLocationLatLng);
                        if (directionMarker != null) {
                            directionMarker.setPosition(carLocationLatLng);
                            directionMarker.setFlat(!FeatureSwitch.enabled);
                        }
                        carMarker.setRotateAngle(360 - bearing);
                        // Passing a location hides the mirror text marker while the map is
                        // unlocked.
                        updateDirectionMarker(360 - bearing, carLocationLatLng);
                    }
                }
                // Each path reaching here has already checked that carMarker is not null.
                carMarker.setFlat(true);
            }
        }
    }
}
