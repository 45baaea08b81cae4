/*
 * Subclass of RouteInfo built by passing an existing RouteInfo to the superclass constructor,
 * adding an index that starts at zero.
 */
package com.dorbevan.lanrovio.navigation.model;

import android.annotation.SuppressLint;

import com.dorbevan.ailbs.bean.route.RouteInfo;

@SuppressLint("ParcelCreator")
public class MapRouteInfo extends RouteInfo {

    private int index = 0;

    public MapRouteInfo(RouteInfo routeInfo) {
        super(routeInfo);
    }
}
