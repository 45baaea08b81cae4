/*
 * Wraps the AMap map view so that its lifecycle calls, camera moves and two navigation markers are
 * driven through this object. create attaches the info window adapter, this view as the load
 * listener and a frame-rate-limiting renderer, then runs the base onCreate and marks the state
 * CREATE. pause, resume and destroy only queue messages on a background handler thread that is
 * started on first use. That thread posts the real base lifecycle call back to the main thread,
 * where the state field is checked and updated. Camera moves also run on the main thread and are
 * dropped unless isAlive is true.
 */
package com.dorbevan.lanrovio.traffic.ui.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.lanrovio.route.overlay.RouteOverlay;
import com.dorbevan.lanrovio.traffic.R;
import com.dorbevan.lanrovio.traffic.ui.map.render.FrameRateLimitRenderer;
import com.dorbevan.lanrovio.ui.LimitSpeedTextView;
import com.dorbevan.lanrovio.utils.MarkerType;
import com.dorbevan.lanrovio.utils.MarkerUtils;

/**
 * Acts as its own OnMapLoadedListener so that onMapLoaded can pass readiness on to the callback
 * given to create.
 */
public class TrafficMapView extends MapView implements AMap.OnMapLoadedListener {
    /**
     * MSG_RESUME, MSG_PAUSE and MSG_RELEASE are relayed to the main thread, while MSG_CLEAR is
     * handled directly on the update thread.
     */
    private static final int MSG_RESUME = 1;
    private static final int MSG_PAUSE = 2;
    private static final int MSG_RELEASE = 3;
    private static final int MSG_CLEAR = 5;

    private static final String TAG = "ExtendsAMapView";

    private AMap aMap;

    /**
     * Null until create runs, so isAlive is false before create; after the base onDestroy it is
     * RELEASE, and later lifecycle and camera requests are ignored.
     */
    private State state;

    private Context context;

    public TrafficMapView(Context context) {
        super(context);

        this.context = context;
        initMap();
    }

    public TrafficMapView(Context context, AttributeSet attr) {
        super(context, attr);

        this.context = context;
        initMap();
    }

    public TrafficMapView(Context context, AMapOptions options) {
        super(context, options);

        this.context = context;
        initMap();
    }

    /**
     * Each constructor fetches the AMap instance here so setupMap can configure it during create;
     * the log records in milliseconds how long getMap took.
     */
    private void initMap() {
        long t = System.currentTimeMillis();
        aMap = getMap();
        Logger.i(TAG, "preparedData end, cost:" + (System.currentTimeMillis() - t), LogLevel.RELEASE);
    }

    /**
     * setupMap and the callback are set before the base onCreate so the load listener is in place;
     * state becomes CREATE only afterwards, and a queued resume passes isAlive only from then on.
     */
    public void create(Bundle savedInstanceState,
                       final MapLoadedCallback loadedCallback,
                       AMap.InfoWindowAdapter infoWindowAdapter) {
        setupMap(this, infoWindowAdapter);
        this.loadedCallback = loadedCallback;
        super.onCreate(savedInstanceState);
        state = State.CREATE;
    }

    /**
     * Clears the callback at once so a late onMapLoaded no longer reaches the caller, then queues
     * the release; the actual pause and destroy run later on the main thread.
     */
    public void destroy() {
        loadedCallback = null;
        getUpdateHandler()
                .sendEmptyMessage(MSG_RELEASE);

    }

    public void pause() {
        getUpdateHandler()
                .sendEmptyMessage(MSG_PAUSE);
    }

    public void resume() {
        getUpdateHandler()
                .sendEmptyMessage(MSG_RESUME);
    }

    /**
     * False both before create (state null) and after release.
     */
    public boolean isAlive() {
        return state != null
                && state != State.RELEASE;
    }

    private void setupMap(final AMap.OnMapLoadedListener mapLoadedListener,
                          final AMap.InfoWindowAdapter infoWindowAdapter) {
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        aMap.setOnMapLoadedListener(mapLoadedListener);

        // Kept in customRenderer so that setCenterLocked can switch its frame limit later.
        FrameRateLimitRenderer renderer = new FrameRateLimitRenderer();
        customRenderer = renderer;
        aMap.setCustomRenderer(renderer);

        UiSettings settings = aMap.getUiSettings();
        settings.setScaleControlsEnabled(true);
        settings.setLogoPosition(0);
        settings.setZoomControlsEnabled(false);
    }

    /**
     * Locking the center turns the frame-rate limit off, and unlocking turns it back on; before
     * create there is no renderer, so the call only logs.
     */
    public void setCenterLocked(boolean locked) {
        Logger.i(TAG, "mapLockCenter " + locked);

        FrameRateLimitRenderer lastRenderer = customRenderer;
        if (lastRenderer != null) {
            lastRenderer.setLimitEnabled(!locked);
        }
    }

    //region Update handler
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler updateHandler;
    private HandlerThread updateThread;

    /**
     * The first pause, resume or destroy creates the thread and handler; later calls return the
     * same handler.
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
                        case MSG_PAUSE:
                            // Posted to the main thread, where the base lifecycle methods run and
                            // the state field is written; a repeated pause, or a pause before
                            // create or after release, is only logged.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAlive() && !(state == State.PAUSE)) {
                                        TrafficMapView.super.onPause();

                                        state = State.PAUSE;

                                        Logger.i(TAG, "pause");
                                    } else {
                                        Logger.w(TAG, "invalid pause, current is " + state);
                                    }
                                }
                            });
                            break;
                        case MSG_RESUME:
                            // Same guard as pause: resuming while already resumed, before create
                            // or after release only logs a warning.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAlive() && !(state == State.RESUME)) {
                                        TrafficMapView.super.onResume();

                                        state = State.RESUME;

                                        Logger.i(TAG, "resume");
                                    } else {
                                        Logger.w(TAG, "invalid resume, current is " + state);
                                    }
                                }
                            });
                            break;
                        case MSG_RELEASE:
                            // Release pauses first when the view is alive and not yet paused, so
                            // the base onPause comes before onDestroy; from RESUME the state goes
                            // PAUSE then RELEASE, and from PAUSE it goes straight to RELEASE.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAlive() && !(state == State.PAUSE)) {
                                        TrafficMapView.super.onPause();

                                        state = State.PAUSE;

                                        Logger.i(TAG, "pause");
                                    }

                                    if (isAlive()) {
                                        TrafficMapView.super.onDestroy();

                                        state = State.RELEASE;

                                        Logger.i(TAG, "release");
                                    }
                                }
                            });

                            // stop the update thread once the release has been posted
                            if (getLooper() != null && getLooper() != Looper.getMainLooper()) {
                                getLooper()
                                        .quit();
                            }
                            updateThread = null;
                            break;
                        case MSG_CLEAR:
                            // Runs on the update thread itself, not through mainHandler, and
                            // clears the map only while the view is alive.
                            if (isAlive()) {
                                aMap.clear();

                                Logger.i(TAG, "map clear");
                            } else {
                                Logger.w(TAG, "invalid reset, current is " + state);
                            }
                            break;
                    }
                }
            };
        }
        return updateHandler;
    }
    //endregion

    //region Camera
    private final float defaultZoom = 15f;

    /**
     * zoom is used as given; for example (31.2, 121.4, true, 15f) animates to that point at zoom
     * level 15, while animate set to false jumps there at once.
     */
    public void setCameraPosition(
            final double lat,
            final double lon,
            final boolean animate,
            final float zoom) {
        // The camera update runs on the main thread, like the lifecycle runnables, and is
        // skipped before create and after release.
        mainHandler
                .post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAlive()) {
                            return;
                        }
                        float targetZoom = zoom;

                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                                CameraPosition.fromLatLngZoom(new LatLng(lat, lon), targetZoom));

                        if (animate) {
                            aMap.animateCamera(cameraUpdate);
                        } else {
                            aMap.moveCamera(cameraUpdate);
                        }
                    }
                });

    }
    //endregion

    //region 绘制电子眼
    private Marker cameraMarker;
    /**
     * Keeps one reusable marker for the camera point: it is built on the first non-null position
     * and afterwards only shown and moved. A null position hides it instead of removing it, so the
     * next call reuses it.
     */
    public void drawCamera(AILonlat lonlat, int type) {
        String msg = null;

        if (lonlat != null) {
            // 设置电子眼
            LatLng cameraLatlng=new LatLng(lonlat.getLat(), lonlat.getLon());

            if (cameraMarker == null) {
                // MarkerType takes the point as longitude then latitude, the reverse of LatLng's
                // order.
                MarkerType markerType =new MarkerType(MarkerType.Type.Bitmap

                ,new AILonlat(cameraLatlng.longitude,cameraLatlng.latitude),0.0f
                ,1.0f,R.drawable.ic_nav_electronicdog);
                cameraMarker = MarkerUtils.createMarker(context,aMap,markerType);
            }

            cameraMarker.setVisible(true);
            cameraMarker.setPosition(cameraLatlng);
            msg = "drawCamera:" + cameraLatlng;
        } else {
            // 电子眼不存在
            if (cameraMarker != null) {
                cameraMarker.setVisible(false);
            }

            msg = "drawCamera: clear camera";
        }
        Logger.i(TAG, msg);
    }
    //endregion

    //region 绘制限速
    private Marker limitSpeedMarker;
    /**
     * Remembers the value drawn into the current marker so the next call can tell whether it is
     * stale.
     */
    private int limitSpeedValue;

    /**
     * Shows a speed-limit marker only when limitspeed is positive and a position is given; zero, a
     * negative value or null removes and destroys it, so the next valid call inflates a new one.
     * Example: 60 then 80 rebuilds the marker to show 80, while 60 then 60 just moves the existing
     * one.
     */
    public void drawLimitSpeed(AILonlat lonlat, int type, int limitspeed) {
        if (limitspeed > 0 && lonlat != null) {
            LatLng latLng = new LatLng(lonlat.getLat(), lonlat.getLon());
            // The speed value is drawn into the view only when the marker is built, so a later
            // call with a different limit rebuilds the marker.
            if (limitSpeedMarker != null && limitSpeedValue != limitspeed) {
                limitSpeedMarker.remove();
                limitSpeedMarker.destroy();
                limitSpeedMarker = null;
            }
            if (limitSpeedMarker == null) {
                View view = View.inflate(getContext(), R.layout.navigation_limit_speed_markview, null);
                LimitSpeedTextView limitSpeedTextView = (LimitSpeedTextView) view.findViewById(R.id.limitSpeedTextView);
                // Width and height are both set to the xxlarge text size dimension.
                limitSpeedTextView.setSize(getResources().getDimensionPixelSize(com.dorbevan.lanrovio.ui.R.dimen.text_size_xxlarge),
                        getResources().getDimensionPixelSize(com.dorbevan.lanrovio.ui.R.dimen.text_size_xxlarge));
                limitSpeedTextView.setLimitSpeed(limitspeed);
                limitSpeedValue = limitspeed;

                // The view marker is built without a position; setPosition below places it.
                MarkerType markerType =new MarkerType(MarkerType.Type.View

                        ,null,0.0f
                        ,1.0f,view);
                limitSpeedMarker = MarkerUtils.createMarker(context,aMap,markerType);
                Logger.i(TAG, "drawLimitSpeed: draw limitSpeedMarker :pos" + latLng);
            }
            limitSpeedMarker.setVisible(true);
            limitSpeedMarker.setPosition(latLng);
        } else {
            if (limitSpeedMarker != null) {
                limitSpeedMarker.remove();
                limitSpeedMarker.destroy();
                limitSpeedMarker = null;
                Logger.i(TAG, "drawLimitSpeed: clear limitSpeedMarker");
            }
        }
    }
    //endregion

    private enum State {
        CREATE,
        PAUSE,
        RESUME,
        RELEASE
    }

    /**
     * Notified from onMapLoaded once the map has finished loading, unless destroy has cleared it
     * first.
     */
    public interface MapLoadedCallback{
        public void onReady();
    }

    //region 地图加载
    private FrameRateLimitRenderer customRenderer;

    private MapLoadedCallback loadedCallback;

    private boolean mapLoaded;

    /**
     * AMap calls this because setupMap registers this view as the load listener.
     */
    @Override
    public void onMapLoaded() {
        Logger.i(TAG, "onMapLoaded");

        mapLoaded = true;

        if (loadedCallback != null) {
            loadedCallback.onReady();
        }
    }
    //endregion

    private SparseArray<RouteOverlay> overlays=new SparseArray<>();
}
