/*
 * A map view that sets up its AMap, shows one destination marker and forwards load and click
 * events to callbacks. Resume, pause and release requests are queued on a background
 * HandlerThread, which posts the actual MapView onResume, onPause and onDestroy calls to the main
 * thread. There the state field stops a step from repeating. initMap must run first, because it
 * sets state to CREATE; before that isActive is false, resume and pause are rejected with a
 * warning, and release does nothing. Release pauses if needed, destroys the map and quits the
 * worker thread.
 */
package com.dorbevan.lanrovio.traffic.ui.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.traffic.R;
import com.dorbevan.lanrovio.traffic.ui.map.render.FrameRateLimitRenderer;
import com.dorbevan.lanrovio.utils.MarkerType;
import com.dorbevan.lanrovio.utils.MarkerUtils;

public class AddressMapView extends MapView implements AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnMapLongClickListener {
    private Context context;
    private AMap aMap;
    private Marker destinationMarker;
    private boolean mapLoaded;
    private MapLoadedCallback loadedCallback;
    private MapClickListener clickListener;
    private FrameRateLimitRenderer customRenderer;
    /**
     * Zoom level used when moveCameraTo centers the camera.
     */
    private final float defaultZoom = 15;
    /**
     * MapView lifecycle calls are posted here so they run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread updateThread;
    private Handler updateHandler;

    /**
     * Values of Message.what understood by the update handler; any other value is dropped.
     */
    private final int msgResume = 1;
    private final int msgPause = 2;
    private final int msgRelease = 3;
    private final int msgClear = 5;


    public AddressMapView(Context context) {
        super(context);
        this.context = context;

        prepareMap();
    }

    public AddressMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        prepareMap();
    }

    public AddressMapView(Context context, AMapOptions aMapOptions) {
        super(context, aMapOptions);
        this.context = context;
        prepareMap();
    }

    private void prepareMap() {
        long st = System.currentTimeMillis();
        // Gets the AMap during construction, so aMap is set before initMap or any marker call; the
        // time taken is logged.
        aMap = getMap();
        long cost = System.currentTimeMillis() - st;
        Logger.i("AddressMapView", "preparedData end, cost:" + cost, LogLevel.RELEASE);
    }

    /**
     * Registers this view as load listener, stores the callbacks and wires clicks, then calls
     * MapView.onCreate and only afterwards marks the state CREATE.
     */
    public void initMap(Bundle savedInstanceState, MapLoadedCallback callback, MapClickListener listener,
                        AMap.InfoWindowAdapter adapter) {
        setupMap(this, adapter);
        loadedCallback = callback;
        clickListener = listener;
        aMap.setOnMapClickListener(this::onMapClick);
        aMap.setOnMapLongClickListener(this::onMapLongClick);
        super.onCreate(savedInstanceState);
        state = State.CREATE;
    }

    /**
     * Callbacks are cleared at once on the calling thread, so no further events are forwarded,
     * while pause and destroy happen later on the main thread.
     */
    public void release() {
        loadedCallback = null;
        clickListener = null;
        // If the worker thread does not exist yet, getUpdateHandler starts it just to handle this
        // message.
        getUpdateHandler().sendEmptyMessage(msgRelease);
    }

    public void pauseMap() {
        getUpdateHandler().sendEmptyMessage(msgPause);
    }

    public void resumeMap() {
        getUpdateHandler().sendEmptyMessage(msgResume);
    }

    public interface MapLoadedCallback {
        void onLoaded();
    }

    public interface MapClickListener {
        void onClick(LatLng latLng);

        void onLongClick(LatLng latLng);
    }

    /**
     * Null until initMap runs.
     */
    private enum State {
        CREATE, PAUSE, RESUME, RELEASE
    }

    private State state;

    /**
     * True from initMap until the release runnable has destroyed the map.
     */
    public boolean isActive() {
        return state != null && state != State.RELEASE;
    }

    private void setupMap(AMap.OnMapLoadedListener listener, AMap.InfoWindowAdapter adapter) {
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setInfoWindowAdapter(adapter);
        aMap.setOnMapLoadedListener(listener);
        customRenderer = new FrameRateLimitRenderer();
        aMap.setCustomRenderer(customRenderer);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        uiSettings.setZoomControlsEnabled(false);
    }

    /**
     * Starts the worker thread and its handler on first use; later calls return the same handler.
     */
    public Handler getUpdateHandler() {
        if (updateHandler == null) {
            updateThread = new HandlerThread("NaviUpdateHandlerThread");
            updateThread.start();
            updateHandler = new Handler(updateThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Runnable runnable;
                    Handler handler;
                    // Resume and pause build a runnable that is posted to the main thread after
                    // the switch; clear and release do their work here and return early.
                    switch (msg.what) {
                        case msgResume:
                            handler = mainHandler;
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Skipping when already resumed keeps onResume from being
                                    // called twice in a row; pause below follows the same rule.
                                    if (isActive() && state != State.RESUME) {
                                        AddressMapView.super.onResume();
                                        state = State.RESUME;
                                        Logger.i("AddressMapView", "resume");
                                    } else {
                                        Logger.w("AddressMapView", "invalid resume, current is " + state);
                                    }
                                }
                            };
                            break;
                        case msgPause:
                            handler = mainHandler;
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (isActive() && state != State.PAUSE) {
                                        AddressMapView.super.onPause();
                                        state = State.PAUSE;
                                        Logger.i("AddressMapView", "pause");
                                    } else {
                                        Logger.w("AddressMapView", "invalid pause, current is " + state);
                                    }
                                }
                            };
                            break;
                        case msgClear:
                            // Clear runs aMap.clear directly on the worker thread instead of
                            // posting to the main thread.
                            if (isActive()) {
                                aMap.clear();
                                Logger.i("AddressMapView", "map clear");
                            } else {
                                Logger.w("AddressMapView", "invalid reset, current is " + state);
                            }
                            return;
                        case msgRelease:
                            // Pause comes before destroy so onDestroy always follows an onPause:
                            // from RESUME or CREATE, onPause runs and the state becomes PAUSE,
                            // then onDestroy sets RELEASE.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isActive() && state != State.PAUSE) {
                                        AddressMapView.super.onPause();
                                        state = State.PAUSE;
                                        Logger.i("AddressMapView", "pause");
                                    }
                                    if (isActive()) {
                                        AddressMapView.super.onDestroy();
                                        state = State.RELEASE;
                                        Logger.i("AddressMapView", "release");
                                    }
                                }
                            });
                            // The worker's looper is quit right after posting; the check keeps the
                            // main looper from ever being quit.
                            if (getLooper() != null && getLooper() != Looper.getMainLooper()) {
                                getLooper().quit();
                            }
                            updateThread = null;
                            return;
                        default:
                            return;
                    }
                    handler.post(runnable);
                }
            };
        }
        return updateHandler;
    }

    /**
     * Runs on the calling thread, while addDestinationMarker runs on the worker thread.
     */
    public void removeDestinationMarker() {
        removeMarker();
    }

    public void addDestinationMarker(final PoiInfo info) {
        // Marker creation and the camera move run on the worker thread; the marker is placed with
        // the drawable ic_map_location and anchor values 0.5 and 1.
        getUpdateHandler().post(new Runnable() {
            @Override
            public void run() {
                LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
                destinationMarker = MarkerUtils.createMarker(context, aMap, new MarkerType(MarkerType.Type.Bitmap,
                        new AILonlat(latLng.longitude, latLng.latitude), 0.5f, 1f, R.drawable.ic_map_location));
                moveCameraTo(info);
                Logger.i("AddressMapView", "addDestinationMarkersToMap");
            }
        });
    }

    /**
     * Jumps without animation to the POI at zoom 15.
     */
    public void moveCameraTo(PoiInfo info) {
        LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latLng, defaultZoom)));
    }

    public AMap getmAMap() {
        return aMap;
    }

    /**
     * Removes the marker from the map, frees it and clears the field, so repeated calls do
     * nothing.
     */
    private void removeMarker() {
        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker.destroy();
            destinationMarker = null;
        }
    }


    @Override
    public void onMapLoaded() {
        Logger.i("AddressMapView", "onMapLoaded");
        // Recorded before the callback runs; the callback is skipped once release has cleared it.
        mapLoaded = true;
        if (loadedCallback != null) {
            loadedCallback.onLoaded();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Logger.i("AddressMapView", "onMapClick() called with: latLng = [" + latLng + "]");
        // Events are forwarded only while a listener is set; release clears it.
        if (clickListener != null) {
            clickListener.onClick(latLng);
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        Logger.i("AddressMapView", "onMapLongClick() called with: latLng = [" + latLng + "]");
        if (clickListener != null) {
            clickListener.onLongClick(latLng);
        }
    }

}
