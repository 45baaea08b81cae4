/*
 * Keeps a flat location arrow and direction marker on an AMap in step with location fixes, and
 * points the camera according to a heading mode: 2 turns the map with the bearing, 1 keeps map
 * bearing 0, and 0 is static. The zoom level and the mode are persisted in TrafficPrefs, and the
 * constructor reads both back. Every camera change runs through updateCameraPosition, which does
 * nothing until the map and both markers exist, so it goes quiet after release. Mode, zoom and
 * follow calls animate the camera, while each location fix jumps it with moveCamera.
 */
package com.dorbevan.lanrovio.traffic.ui.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.traffic.R;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.edog.TrafficLocationManager;
import com.dorbevan.lanrovio.traffic.prefs.TrafficPrefs;
import com.dorbevan.lanrovio.traffic.ui.map.TrafficMapView;
import com.dorbevan.lanrovio.utils.MarkerType;
import com.dorbevan.lanrovio.utils.MarkerUtils;

public class TrafficOverlay {
    private final int initialMode = 1;
    private TrafficMapView mapView;
    private Context context;

    private AMap map;
    /**
     * Degrees; updateLocation keeps it in 0..359, but setBearing stores any value unchanged.
     */
    private float bearing;
    private LatLng currentLocation;
    private int zoomLevel = 0; // just for init
    /**
     * 0 static, 1 car heading, 2 map rotation; the constructor overwrites it from TrafficPrefs.
     */
    private int headupMode = 1; // car heading

    private int arrowIconRes = R.drawable.ic_nav_navarrow;
    private int directionIconRes = R.drawable.ic_nav_direction;
    private Marker locationMarker;
    private Marker directionMarker;
    private boolean followCar = true;
    private TrafficOverlayCallback callback;

    public TrafficOverlay(TrafficMapView mapView, Context context) {
        super();
        this.mapView = mapView;
        this.context = context;

        if (this.mapView != null) {
            this.map = this.mapView.getMap();
            setMapTrafficEnabled(true);
        }

        // Replaces the default arrow with the id resolved through the skin library, so the markers
        // created below use it.
        arrowIconRes = skin.support.content.res.SkinCompatResources.getInstance()
                .getResId(R.drawable.ic_nav_navarrow);

        this.zoomLevel = TrafficPrefs.getMapLevel(this.context);
        this.headupMode = TrafficPrefs.getMapDirectionStatus(this.context);

        // Needs map, so a null mapView leaves both markers null and later camera updates return
        // early.
        createMarkers();

        Logger.log("TrafficOverLay", "TrafficOverLay init, mapLevel:" + zoomLevel + " ,carHeadup:" + headupMode, LogLevel.RELEASE);
    }

    /**
     * A no-op returning 2 when already in mode 2; otherwise it turns following back on, persists
     * the mode and animates the camera into it.
     */
    public int setMapRotateMode() {

        if (this.headupMode != 2) {
            this.followCar = true;
            TrafficPrefs.setMapDirectionStatus(this.context, 2);
            this.headupMode = 2;
            this.updateCamera(true);
        }
        return headupMode;
    }

    public int setCarRotateMode() {
        if (this.headupMode != 1) {
            this.followCar = true;
            TrafficPrefs.setMapDirectionStatus(this.context, 1);
            this.headupMode = 1;
            this.updateCamera(true);
        }
        return headupMode;
    }

    /**
     * Leaves followCar as it is; while following, the camera update below switches straight back
     * to mode 1 or 2.
     */
    public int setStaticMode() {
        if (this.headupMode != 0) {
            TrafficPrefs.setMapDirectionStatus(this.context, 0);
            this.headupMode = 0;
            this.updateCamera(true);
        }
        return headupMode;
    }

    public void setTrafficEnabled(boolean enabled) {
        map.setTrafficEnabled(enabled);
    }

    /**
     * Reads the persisted level, not the field, so other writers of TrafficPrefs are respected.
     * Example: 19 becomes 20, is clamped to 19 and the method returns false.
     */
    public boolean zoomIn() {
        boolean ok = true;
        int level = TrafficPrefs.getMapLevel(this.context);
        level += 1;
        if (level > 19) {
            level = 19;
            ok = false;
        }
        // Must be persisted before updateCamera, which reads the level back from TrafficPrefs.
        TrafficPrefs.setMapLevel(this.context, level);
        zoomLevel = level;
        this.updateCamera(true);
        applyZoomLevel(level);
        return ok;
    }

    public boolean zoomOut() {
        boolean ok = true;
        int level = TrafficPrefs.getMapLevel(this.context);
        level -= 1;
        // Floor is 5, so 5 stays 5 and returns false.
        if (level < 5) {
            level = 5;
            ok = false;
        }
        TrafficPrefs.setMapLevel(this.context, level);
        zoomLevel = level;
        this.updateCamera(true);
        applyZoomLevel(level);
        return ok;
    }

    private void applyZoomLevel(int zoomLevel) {
        // 静止模式下才有地图缩放效果
        if (headupMode == 0) {
            if (this.mapView != null) {
                CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(mapView.getMap().getCameraPosition().target, zoomLevel, mapView.getMap().getCameraPosition().tilt, mapView.getMap().getCameraPosition().bearing));
                this.map.animateCamera(mCameraUpdate);
            }
        }
        Logger.log("TrafficOverLay", "setZoomLevel zoomLevel:" + zoomLevel);
    }

    /**
     * The stored value is discarded; the result is always 15.
     */
    public int resetZoom() {
        int defaultLevel = TrafficPrefs.getMapLevel(this.context);
        defaultLevel = 15;
        TrafficPrefs.setMapLevel(this.context, defaultLevel);
        zoomLevel = defaultLevel;
        updateCamera(true);
        return zoomLevel;
    }

    public LatLng getCurrentLocation() {
        return currentLocation;
    }

    public void updateLocation(AILocation aiLocation) {
        if (aiLocation == null || this.map == null)
            return;
        final LatLng coordinate = new LatLng(aiLocation.getLatitude(), aiLocation.getLongitude(), false);

        // 经纬度都大于0时，才更新数据、图标和显示
        if (coordinate.latitude > 0 && coordinate.longitude > 0) {
            currentLocation = coordinate;

            if (TrafficLocationManager.getInstance().isMoving() == true) {
                // While stationary the previous bearing is kept. Example: -30 + 720 = 690, 690 %
                // 360 = 330; the int cast truncates, so 45.7 gives 765 % 360 = 45.
                bearing = (int) (aiLocation.getBearing() + 360 * 2) % 360;
            }

            if (followCar) {
                // Sets the screen point used as the map centre to the middle of the view.
                int w = this.mapView.getWidth() / 2;
                int h = this.mapView.getHeight() / 2;
                map.setPointToCenter(w, h);
            }
            // The markers are null after release or without a map, yet currentLocation has already
            // been updated above.
            if (locationMarker == null || directionMarker == null)
                return;
            locationMarker.setPosition(coordinate);
            locationMarker.setVisible(true);

            directionMarker.setPosition(coordinate);
            directionMarker.setVisible(true);
            // false means moveCamera, so each fix jumps the camera without animation.
            updateCamera(false);
        }
    }

    public void setBearing(int bearing1) {
        this.bearing = bearing1;
        updateCamera(false);
    }

    /**
     * Anchors 0.5/0.5 centre both icons on the coordinate; flat markers lie on the map surface.
     */
    private void createMarkers() {
        if (locationMarker == null || directionMarker == null) {
            if (this.map == null || context == null)
                return;
            // location pointer
            locationMarker = MarkerUtils.createMarker(this.context, this.map, new MarkerType(MarkerType.Type.Bitmap, null, 0.5f, 0.5f, arrowIconRes));
            locationMarker.setFlat(true);
            // direction arrow
            directionMarker = MarkerUtils.createMarker(this.context, this.map, new MarkerType(MarkerType.Type.Bitmap, null, 0.5f, 0.5f, directionIconRes));
            directionMarker.setFlat(true);
        }
    }

    /**
     * With initial the zoom is reset to 15 and persisted; otherwise the field value is used, which
     * zoom methods keep equal to the stored level.
     */
    public void enableFollow(boolean initial) {
        this.followCar = true;

        if (mapView != null)
            mapView.setCenterLocked(true);

        float zoom = zoomLevel;
        if (initial) {
            TrafficPrefs.setMapLevel(this.context, 15); // default for zoom level is 15
            zoomLevel = 15;
            zoom = 15;
        }
        updateCameraPosition(true, zoom);
    }

    public void disableFollow() {
        this.followCar = false;
        if (mapView != null)
            mapView.setCenterLocked(false);
    }

    /**
     * Zoom comes from TrafficPrefs through the application context, not from the zoomLevel field.
     */
    private void updateCamera(boolean immediately) {
        if (this.map != null)
            updateCameraPosition(immediately, TrafficPrefs.getMapLevel(TrafficApplicationLogic.getApplication()));
    }

    private void updateCameraPosition(boolean immediately, float zoomLevel) {
        if (this.map == null || this.locationMarker == null || this.directionMarker == null)
            return;

        // Markers are made visible on every camera update that gets past the checks above.
        setMarkersVisible(true);
        CameraUpdate mapCenter = null;
        if (headupMode == 2) { // map、按照地图旋转
            // Example: bearing 90 gives the marker 270 while the camera bearing is 90, so the
            // arrow keeps its heading on the rotated map.
            float rotate = (360 - bearing);
            if (locationMarker.getRotateAngle() != rotate) {
                locationMarker.setRotateAngle(rotate);
                // Reset only when the arrow's angle changed, so the direction marker can hold an
                // older angle until then.
                directionMarker.setRotateAngle(0);
            }
            // 重新计算地图中心点位置
            if (this.currentLocation != null) {
                if (followCar) {
                    mapCenter = CameraUpdateFactory.newCameraPosition(new CameraPosition(this.currentLocation, zoomLevel, 15, bearing));
                } else {
                    mapCenter = mapView != null ? CameraUpdateFactory.newCameraPosition(new CameraPosition(mapView.getMap().getCameraPosition().target, zoomLevel, 15, bearing)) : null;
                }
            }
        } else if (headupMode == 1) { // car、按照车辆旋转
            float rotate = (360 - bearing);
            if (locationMarker.getRotateAngle() != rotate) {
                locationMarker.setRotateAngle(rotate);
            }
            if (directionMarker.getRotateAngle() != 0) {
                directionMarker.setRotateAngle(0);
            }

            // 重新计算地图中心点位置
            if (followCar) {
                if (this.currentLocation != null) {
                    // Bearing 0 keeps north up; only the arrow turns, by 360 - bearing.
                    mapCenter = CameraUpdateFactory.newCameraPosition(new CameraPosition(this.currentLocation, zoomLevel, 15, 0));
                }
            } else {
                // When not following, keeps the current target and changes only zoom, tilt 15 and
                // bearing 0.
                mapCenter = mapView != null ? CameraUpdateFactory.newCameraPosition(new CameraPosition(mapView.getMap().getCameraPosition().target, zoomLevel, 15, 0)) : null;
            }
        } else { // static、地图方向不旋转
            float rotate = (360 - bearing);
            if (locationMarker.getRotateAngle() != rotate) {
                locationMarker.setRotateAngle(rotate);
            }
            if (directionMarker.getRotateAngle() != 0) {
                directionMarker.setRotateAngle(0);
            }

            // Switching mode here calls updateCamera(true), which runs this method again in the
            // new mode; mapCenter stays null in this call, so the camera moves only in that inner
            // pass.
            if (followCar) {
                boolean isDirectionMap = TrafficPrefs.isMapDirection(TrafficApplicationLogic.getApplication());
                if (isDirectionMap) {
                    setMapRotateMode();
                } else {
                    setCarRotateMode();
                }
            }
        }

        // 根据不同的更新方式平滑或瞬时更新相机位置
        if (mapCenter != null) {
            // true animates, false jumps at once.
            if (immediately) {
                map.animateCamera(mapCenter);
            } else {
                map.moveCamera(mapCenter);
            }
        }
    }

    /**
     * setVisible is called only when the state differs.
     */
    private void setMarkersVisible(boolean visible) {
        if (locationMarker != null) {
            if (locationMarker.isVisible() != visible)
                locationMarker.setVisible(visible);
        }
        if (directionMarker != null) {
            if (directionMarker.isVisible() != visible)
                directionMarker.setVisible(visible);
        }
    }

    /**
     * createMarkers runs only from the constructor, so released markers are not recreated and
     * camera updates return early from then on.
     */
    public void release() {
        Logger.log("TrafficOverLay", "release");
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker.destroy();
            locationMarker = null;
        }

        if (directionMarker != null) {
            directionMarker.remove();
            directionMarker.destroy();
            directionMarker = null;
        }

    }

    private void setMapTrafficEnabled(boolean enabled) {
        // Called only from the constructor after the mapView null check.
        mapView.getMap().setTrafficEnabled(enabled);
        Logger.log("TrafficOverLay", "setTrafficEnabled: " + enabled, LogLevel.RELEASE);
    }

    public void moveToPoi(final PoiInfo poi, TrafficOverlayCallback callback) {
        this.callback = callback;
        // Posted to the map view's main-thread queue. The POI move runs after updateCamera, so it
        // takes effect over the mode's own recentring, at one level above the default.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                updateCamera(true);
                if (poi != null) {
                    // With a null POI the posted task only refreshes the camera for the current
                    // mode.
                    mapView.setCameraPosition(poi.getLatitude(), poi.getLongitude(), true, TrafficPrefs.getDefaultMapLevel() + 1);
                }
            }
        });
    }

    public interface TrafficOverlayCallback {
    }
}
