/*
 * Builds one AMap marker from a MarkerType and adds it to the given map. It sets the position, a
 * fixed title and the anchor, picks an icon source by the type's icon kind, and makes the marker
 * non-draggable and non-clickable. Any exception along the way is printed and the method returns
 * null, so callers must check for null.
 */
package com.dorbevan.lanrovio.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dorbevan.ailbs.bean.AILonlat;

/**
 * 
 * @ClassName: MarkerUtils
 * @Description: 标记点工具类
 * 
 */
public class MarkerUtils {

    public static Marker createMarker(Context context, AMap amap, MarkerType type) {
        Marker m = null;

        try {
            MarkerOptions options = new MarkerOptions();

            // Without a lonlat no position is set on the options.
            AILonlat lonlat = type.getLonlat();
            if (lonlat != null) {
                options.position(new LatLng(lonlat.getLat(), lonlat.getLon()));
            }

            options.title("point");
            options.draggable(false);

            MarkerType.Type iconType = type.getType();
            // The icon field is cast by kind: Bitmap and ResId expect an Integer resource id, and
            // View expects a View. A mismatch throws ClassCastException, which the catch below
            // turns into a null result.
            if (MarkerType.Type.Bitmap == iconType) {
                options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        context.getResources(), (Integer) type.icon)));
            } else if (MarkerType.Type.ResId == iconType) {
                options.icon(BitmapDescriptorFactory.fromResource((Integer) type.icon));
            } else if (MarkerType.Type.View == iconType) {
                options.icon(BitmapDescriptorFactory.fromView((View) type.icon));
            }

            options.perspective(true);
            options.setFlat(false);
            options.visible(true);
            options.anchor(type.getAnchorU(), type.getAnchorV());

            // Clickability is switched off on the returned marker after it is added, not on the
            // options.
            m = amap.addMarker(options);
            m.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return m;
    }
}
