/*
 * Maps a traffic status to a polyline look, either a texture loaded from assets or a solid colour
 * from app resources, held in static fields that are shared by every overlay. Each public method
 * first calls initResIfNeed, which loads each texture that is still null and reads all the colours
 * once. The colour fields therefore hold their Color defaults only until the first call with a
 * Context. IRouteOverLay uses selectRouteStyle to style polyline options and the two colour
 * getters to recolour existing lines.
 */
package com.dorbevan.lanrovio.map.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.PolylineOptions;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.lanrovio.ui.R;

public class OverlayRes {

    /**
     * Defaults that stay in use until initResIfNeed replaces them with resource colours.
     */
    public static int routeResourceColor = Color.GRAY;
    public static int noResourceColor = Color.GRAY;
    public static int greenResourceColor = Color.GREEN;
    public static int slowResourceColor = Color.YELLOW;
    public static int badResourceColor = Color.RED;
    public static int worstResourceColor =  0xFF441818;

    public static BitmapDescriptor routeResourceTexture = null;
    public static BitmapDescriptor greenResourceTexture = null;
    public static BitmapDescriptor noResourceTexture = null;
    public static BitmapDescriptor slowResourceTexture = null;
    public static BitmapDescriptor badResourceTexture = null;
    public static BitmapDescriptor unSelectedResourceTexture = null;


    /**
     * The colours start with non-null defaults, so this flag, rather than a null check, records
     * that they have been read from resources.
     */
    private static boolean colorResLoaded = false;
    private static void initResIfNeed(Context context) {
        // Each texture is loaded from assets only while its field is null, so later calls reuse
        // the same descriptors.
        if (noResourceTexture == null) {
            noResourceTexture = BitmapDescriptorFactory.fromAsset("navi_pass_route_texture.png");
        }
        if (routeResourceTexture == null) {
            routeResourceTexture = BitmapDescriptorFactory.fromAsset("navi_total_route_texture.png");
        }
        if (greenResourceTexture == null) {
            greenResourceTexture = BitmapDescriptorFactory.fromAsset("navi_green_route_texture.png");
        }
        if (slowResourceTexture == null) {
            slowResourceTexture = BitmapDescriptorFactory.fromAsset("navi_slow_route_texture.png");
        }
        if (badResourceTexture == null) {
            badResourceTexture = BitmapDescriptorFactory.fromAsset("navi_bad_route_texture.png");
        }
        if (unSelectedResourceTexture == null) {
            unSelectedResourceTexture = BitmapDescriptorFactory.fromAsset("navi_not_selected_texture.png");
        }
        if (!colorResLoaded) {
            noResourceColor = context.getResources().getColor(R.color.map_line_pass_color);
            routeResourceColor = context.getResources().getColor(R.color.map_line_calculate_bg_color);
            greenResourceColor = context.getResources().getColor(R.color.map_line_calculate_normal_color);
            slowResourceColor = context.getResources().getColor(R.color.map_line_calculate_slowly_color);
            badResourceColor = context.getResources().getColor(R.color.map_line_calculate_bad_color);
            worstResourceColor = context.getResources().getColor(R.color.map_line_calculate_worst_color);
            colorResLoaded = true;
        }
    }

    /**
     * Sets a texture when bViaPoints is true and a solid colour otherwise. trafficStatus must not
     * be null, because switching on a null enum throws NullPointerException.
     */
    public static void selectRouteStyle(Context context, boolean bViaPoints, TrafficStatus.Status trafficStatus, PolylineOptions ployOption) {
        initResIfNeed(context);
        switch (trafficStatus) {
            case UNKNOWN:
                if(bViaPoints) {
                    ployOption.setCustomTexture(routeResourceTexture);
                }else {
                    ployOption.color(routeResourceColor);
                }
                break;
            case GOOD:
                if(bViaPoints) {
                    ployOption.setCustomTexture(greenResourceTexture);
                }else {
                    ployOption.color(greenResourceColor);
                }
                break;
            case SLOW:
                if(bViaPoints){
                    ployOption.setCustomTexture(slowResourceTexture);
                }else {
                    ployOption.color(slowResourceColor);
                }
                break;
            case BAD:
                if(bViaPoints){
                    ployOption.setCustomTexture(badResourceTexture);
                }else {
                    ployOption.color(badResourceColor);
                }
                break;
            case WORST:
                // WORST reuses the BAD texture but has its own colour.
                if (bViaPoints) {
                    ployOption.setCustomTexture(badResourceTexture);
                } else {
                    ployOption.color(worstResourceColor);
                }
                break;
            // UNSELECT has its own texture but uses the same route colour as UNKNOWN.
            case UNSELECT:
                if(bViaPoints){
                    ployOption.setCustomTexture(unSelectedResourceTexture);
                }else {
                    ployOption.color(routeResourceColor);
                }
                break;
            // Any status without a case of its own gets the pass texture or the pass colour.
            default:
                if(bViaPoints) {
                    ployOption.setCustomTexture(noResourceTexture);
                }else {
                    ployOption.color(noResourceColor);
                }
                break;
        }
    }


    /**
     * Statuses without a case keep the route colour, whereas selectRouteStyle gives them the pass
     * colour. A null status throws, as in selectRouteStyle.
     */
    public static int getColorByTrafficStatus(Context context, TrafficStatus.Status trafficStatus) {
        initResIfNeed(context);
        int color = routeResourceColor;
        switch (trafficStatus) {
            case UNKNOWN:
                color = routeResourceColor;
                break;
            case GOOD:
                color = greenResourceColor;
                break;
            case SLOW:
                color = slowResourceColor;
                break;
            case BAD:
                color = badResourceColor;
                break;
            case WORST:
                color = worstResourceColor;
                break;
            case UNSELECT:
                color = routeResourceColor;
                break;
        }
        return color;
    }

    /**
     * The single colour for lines drawn without traffic; it is the same value as the pass colour.
     */
    public static int getFollowColor(Context context) {
        initResIfNeed(context);
        return noResourceColor;
    }
}
