/*
 * Callback told when a map view becomes visible or hidden.
 */
package com.dorbevan.lanrovio.navigation.ui.map.render;

import com.amap.api.maps.MapView;

public interface MapViewListener {
    void onMapVisibilityChanged(MapView mapView, boolean visibility);
}
