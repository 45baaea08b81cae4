/*
 * Loads left- and right-facing traffic-camera icons (bus lane, rule violation, emergency lane,
 * bicycle, speed) from day-theme image resources once, in the constructor. It keeps a map from a
 * key string to a list of markers, so that clearMarkers can take them all off the map in one pass.
 * The decoding runs inside one try block that logs and swallows any Throwable. If a resource
 * fails, every field after it stays null, including context, which is assigned last.
 */
package com.dorbevan.lanrovio.navigation.ui.map.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.ui.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Overlay that draws traffic camera markers (bus lane, rule violation,
 * emergency lane, bicycle lane, speed) on the map.
 */
@Deprecated
@SuppressLint("NewApi")
public class CustomCameraOverlay {
    private static float defaultScale = 1;

    /**
     * Bitmap descriptor of placeholder.
     */
    private BitmapDescriptor placeholderIcon = null;

    /**
     * Each camera category has a separate left and right descriptor, both decoded in the
     * constructor from the matching day-theme mipmap.
     */
    private BitmapDescriptor busLeftIcon = null;
    private BitmapDescriptor busRightIcon = null;

    private BitmapDescriptor breakRuleRightIcon = null;
    private BitmapDescriptor breakRuleLeftIcon = null;

    private BitmapDescriptor emergencyRightIcon = null;
    private BitmapDescriptor emergencyLeftIcon = null;

    private BitmapDescriptor bicycleLeftIcon = null;
    private BitmapDescriptor bicycleRightIcon = null;

    /**
     * The constructor sets both of these to null and decodes no resource for them.
     */
    private BitmapDescriptor emptyIconLeft = null;
    private BitmapDescriptor emptyIconRight = null;

    /**
     * The speed icons are kept as raw Bitmaps, not BitmapDescriptors, unlike the other categories.
     */
    private Bitmap speedRightBitmap = null;
    private Bitmap speedLeftBitmap = null;

    /**
     * Markers grouped by camera key.
     */
    private Map<String, List<Marker>> markersByKey = new HashMap<String, List<Marker>>();
    private boolean showing = false;
    private boolean enabled = true;
    boolean animationEnabled = true;
    /**
     * Scale animation for markers.
     */
    private Animation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);

    private Context context;

    public CustomCameraOverlay(Context context) {
        // Together with the 0-to-1 ScaleAnimation, a marker using this animation grows from
        // nothing to full size over 1000 ms.
        scaleAnimation.setDuration(1000L);

        // One try block covers every decode, so a missing or undecodable resource stops the
        // remaining assignments and only logs.
        try {
            placeholderIcon = null;
            busLeftIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_nav_bus_theme_day_left));
            busRightIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_nav_bus_theme_day_right));

            breakRuleLeftIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_nav_breakrule_theme_day_left));
            breakRuleRightIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_nav_breakrule_theme_day_right));

            emergencyLeftIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_nav_emergency_theme_day_left));
            emergencyRightIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_nav_emergency_theme_day_right));

            bicycleLeftIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_nav_bicycle_theme_day_left));
            bicycleRightIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_nav_bicycle_theme_day_right));

            emptyIconRight = null;
            emptyIconLeft = null;

            speedRightBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_nav_speed_theme_day_right);
            speedLeftBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_nav_speed_theme_day_left);

            // Assigned after all decodes, so context stays null whenever any earlier decode
            // throws.
            this.context = context;
        } catch (Throwable e) {
            Logger.d("CustomCameraOverlay", e.getMessage());
        }
    }

    /**
     * Removes each marker from the map, empties each list, then empties the map. Any Throwable is
     * printed and swallowed, which can leave the map partly cleared.
     */
    public void clearMarkers() {

        try {
            if (this.markersByKey != null) {
                Iterator<Entry<String, List<Marker>>> it = this.markersByKey
                        .entrySet().iterator();
                while (it.hasNext()) {
                    Entry<String, List<Marker>> en = it.next();
                    List<Marker> markers = en.getValue();
                    for (int i = 0; i < markers.size(); i++) {
                        markers.get(i).remove();
                    }
                    // Emptying the list itself, not just the map entry, means any other holder of
                    // the same list object also sees it empty.
                    markers.clear();
                }
                this.markersByKey.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
