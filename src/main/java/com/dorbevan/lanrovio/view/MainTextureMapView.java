/*
 * An AMap TextureMapView that configures a touch-locked map, forwards map load and click events to
 * callbacks, and runs its lifecycle through a background handler. The constructor only fetches the
 * AMap. createWithListeners must then run to configure the map, attach listeners, call the base
 * onCreate and enter CREATE. Resume, pause, destroy and clear requests are sent as messages to the
 * handler from getUpdateHandler. Resume, pause and destroy hop back to the main looper, where the
 * State guard drops repeats and anything after RELEASE.
 */
package com.dorbevan.lanrovio.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.lanrovio.traffic.ui.map.render.FrameRateLimitRenderer;

public class MainTextureMapView extends TextureMapView implements AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapLongClickListener {

    private static final String TAG = "MainTextureMapView";

    private final float defaultZoom = 15f;


    private Context context;


    private FrameRateLimitRenderer customRenderer;


    private AMap map;
    private MapLoadedCallback mapLoadedCallback;

    private MapClickCallback clickCallback;
    private boolean mapLoaded;
    /**
     * Created lazily by getUpdateHandler, on a dedicated thread that runs until a destroy message
     * quits its looper.
     */
    private Handler updateHandler;
    private HandlerThread updateThread;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until createWithListeners, so isActive() is false and every lifecycle message is
     * ignored before then.
     */
    private State state;
    /**
     * These are the msg.what codes the update handler understands. Other codes fall through and do
     * nothing.
     */
    private final int msgResume = 1;
    private final int msgPause = 2;
    private final int msgDestroy = 3;
    private final int msgClear = 5;

    private enum State {
        CREATE,
        PAUSE,
        RESUME,
        RELEASE
    }


    public MainTextureMapView(Context context) {
        super(context);
        this.context = context;
        prepareMap();
    }

    public MainTextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        prepareMap();
    }

    public MainTextureMapView(Context context, AMapOptions aMapOptions) {
        super(context, aMapOptions);
        this.context = context;
        prepareMap();
    }


    private void prepareMap() {
        long before = System.currentTimeMillis();
        // Grabs the AMap once at construction and logs how long that took, at release level.
        map = getMap();
        Logger.d(TAG, "preparedData end, cost:" + (System.currentTimeMillis() - before), LogLevel.RELEASE);
    }

    /**
     * Configuration and listeners are set before the base onCreate, and state becomes CREATE only
     * after it, so the lifecycle guards accept resume and pause only once creation has finished.
     */
    public void createWithListeners(Bundle savedInstanceState, MapLoadedCallback mapLoadedCallback, MapClickCallback clickCallback, AMap.InfoWindowAdapter infoWindowAdapter) {
        configureMap(this, infoWindowAdapter);

        this.mapLoadedCallback = mapLoadedCallback;

        this.clickCallback = clickCallback;

        map.setOnMapClickListener(this);

        map.setOnMapLongClickListener(this);

        map.setOnMapLoadedListener(this);

        super.onCreate(savedInstanceState);
        state = State.CREATE;
    }

    public boolean isActive() {
        // True for CREATE, PAUSE and RESUME. False before creation and after RELEASE.
        return state != null && state != State.RELEASE;
    }


    private void configureMap(AMap.OnMapLoadedListener onMapLoadedListener, AMap.InfoWindowAdapter infoWindowAdapter) {
        map.setMapType(AMap.MAP_TYPE_NORMAL);     //地图模式
        map.setInfoWindowAdapter(infoWindowAdapter);        //InfoWindow渲染
        customRenderer = new FrameRateLimitRenderer();
        // FrameRateLimitRenderer is installed as the map's custom renderer.
        map.setCustomRenderer(customRenderer);


        // 设置地图标志位置
        UiSettings uiSettings = map.getUiSettings();
        // Every gesture is switched off, so touch cannot pan, zoom or rotate the map.
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        uiSettings.setZoomControlsEnabled(false);

    }


    public Handler getUpdateHandler() {
        // The thread and handler are built on the first call. Later calls return the same handler.
        if (updateHandler == null) {
            updateThread = new HandlerThread("NaviUpdateHandlerThread");
            updateThread.start();
            updateHandler = new Handler(updateThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case msgResume:
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: from PAUSE this resumes and moves to RESUME. A
                                    // second resume while in RESUME, or any resume before creation
                                    // or after RELEASE, is logged and dropped.
                                    if (!isActive() || state == State.RESUME) {
                                        Logger.w(TAG, "invalid resume, current is " + state);
                                        return;
                                    }
                                    MainTextureMapView.super.onResume();
                                    state = State.RESUME;
                                    Logger.d(TAG, "resume");
                                }
                            });
                            break;
                        case msgPause:
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isActive() || state == State.PAUSE) {
                                        Logger.w(TAG, "invalid pause, current is " + state);
                                        return;
                                    }
                                    MainTextureMapView.super.onPause();
                                    state = State.PAUSE;
                                    Logger.d(TAG, "pause");
                                }
                            });
                            break;
                        case msgDestroy:
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // From RESUME this pauses first and then destroys, ending in
                                    // RELEASE. From PAUSE it goes straight to destroy. From
                                    // RELEASE or null it does nothing.
                                    if (isActive() && state != State.PAUSE) {
                                        MainTextureMapView.super.onPause();
                                        state = State.PAUSE;
                                        Logger.d(TAG, "pause");
                                    }
                                    if (isActive()) {
                                        MainTextureMapView.super.onDestroy();
                                        state = State.RELEASE;
                                        Logger.d(TAG, "release");
                                    }
                                }
                            });
                            // The teardown runnable is already queued on the main looper, so
                            // quitting this thread's looper does not stop it. Messages still
                            // pending on this thread are discarded.
                            if (getLooper() != null && getLooper() != Looper.getMainLooper()) {
                                getLooper().quit();
                            }
                            updateThread = null;
                            break;
                        case msgClear:
                            // Clearing runs directly on the handler thread, and only while the
                            // view is active.
                            if (isActive()) {
                                map.clear();
                                Logger.d(TAG, "map clear");
                            } else {
                                Logger.w(TAG, "invalid reset, current is " + state);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return updateHandler;
    }


    public AMap getmAMap() {
        return map;
    }


    @Override
    public void onMapLoaded() {
        Logger.d(TAG, "onMapLoaded");
        // Records the load and notifies the callback. A null callback is tolerated, as it is for
        // the click handlers below.
        mapLoaded = true;
        if (mapLoadedCallback != null)
            mapLoadedCallback.onMapReady();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Logger.d(TAG, "onMapClick() called with: latLng = [" + latLng + "]");
        if (clickCallback != null)
            clickCallback.onClick(latLng);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        Logger.d(TAG, "onMapLongClick() called with: latLng = [" + latLng + "]");
        if (clickCallback != null)
            clickCallback.onLongClick(latLng);
    }




    /**
     * Told when AMap reports that the map has loaded, through onMapLoaded.
     */
    public interface MapLoadedCallback {
        void onMapReady();
    }

    /**
     * Receives the map coordinates of single taps and long presses.
     */
    public interface MapClickCallback {
        void onClick(LatLng latLng);

        void onLongClick(LatLng latLng);
    }


}
