/*
 * A mutable bean that holds the settings for drawing one route: its route data, animation length
 * and listener, traffic, texture and compression flags, line width, zoom and start/end marker
 * choices, and four bounds paddings. Each field is read and written only through its own getter
 * and setter, which store values as given with no range or null checks. Callers fill one instance
 * and pass it on, so later setter calls change that same shared object.
 */
package com.dorbevan.lanrovio.map.overlay;

import com.dorbevan.ailbs.bean.route.RouteInfo;

/**
 * 绘制路线所需数据参数列表: <br/>
 * <li>{@link RouteInfo}，路线基本数据</li>
 * <li>animMillisecond，绘制动画毫秒级数，默认-1</li>
 * <li>showTrafficLine，是否绘制路况，默认false</li>
 * <li>routeLineWidth，绘制路线宽度，默认0</li>
 * <li>usetexture，是否采用材质，默认false</li>
 * <li>compress，是否绘制白线压缩方式，默认true</li>
 * <li>isZoomToSpan，是否缩放路线范围，默认true</li>
 * <li>showStartEndPoint，是否显示起点终点，默认true</li>
 */
public class RouteOverlayInfo {
    /**
     * 路线基本数据
     */
    private RouteInfo routeInfo;
    /**
     * 绘制动画毫秒级数，默认-1
     */
    private int animMillisecond = -1;
    /**
     * 是否绘制路况，默认false
     */
    private boolean showTrafficLine;
    /**
     * Stored as given with no check, so zero or negative widths are kept unchanged.
     */
    private int routeLineWidth;
    private boolean usetexture;
    /**
     * 是否绘制白线压缩方式，默认true
     */
    private boolean compress = true;
    /**
     * 是否缩放路线范围，默认true
     */
    private boolean isZoomToSpan = true;
    /**
     * 是否显示起点终点，默认true
     */
    private boolean showStartEndPoint = true;
    /**
     * Null until set; nothing in this class ever invokes it.
     */
    private IRouteOverLay.AnimListener animListener;

    /**
     * The four paddings start at zero, the same as Java's default for int, and accept any value,
     * including negatives.
     */
    private int boundsPaddingLeft = 0;
    private int boundsPaddingRight = 0;
    private int boundsPaddingTop = 0;
    private int boundsPaddingBottom = 0;

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    /**
     * Keeps the caller's reference rather than a copy, so later changes to that RouteInfo show
     * through getRouteInfo.
     */
    public void setRouteInfo(RouteInfo info) {
        this.routeInfo = info;
    }

    public int getAnimMillisecond() {
        return animMillisecond;
    }

    /**
     * Replaces the -1 default with any int; no value is rejected here.
     */
    public void setAnimMillisecond(int animMillisecond) {
        this.animMillisecond = animMillisecond;
    }

    public boolean isShowTrafficLine() {
        return showTrafficLine;
    }

    public void setShowTrafficLine(boolean showTrafficLine) {
        this.showTrafficLine = showTrafficLine;
    }

    public int getRouteLineWidth() {
        return routeLineWidth;
    }

    public void setRouteLineWidth(int routeLineWidth) {
        this.routeLineWidth = routeLineWidth;
    }

    public boolean isUsetexture() {
        return usetexture;
    }

    public void setUsetexture(boolean usetexture) {
        this.usetexture = usetexture;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public boolean isZoomToSpan() {
        return isZoomToSpan;
    }

    /**
     * The property is named zoomToSpan in the accessors, while the field keeps the "is" prefix, so
     * the assignment needs no "this".
     */
    public void setZoomToSpan(boolean zoomToSpan) {
        isZoomToSpan = zoomToSpan;
    }

    public boolean isShowStartEndPoint() {
        return showStartEndPoint;
    }

    public void setShowStartEndPoint(boolean showStartEndPoint) {
        this.showStartEndPoint = showStartEndPoint;
    }

    public IRouteOverLay.AnimListener getAnimListener() {
        return animListener;
    }

    public void setAnimListener(IRouteOverLay.AnimListener animListener) {
        this.animListener = animListener;
    }

    public int getBoundsPaddingLeft() {
        return boundsPaddingLeft;
    }

    /**
     * Each padding setter affects only its own side; setting left leaves the other three as they
     * were.
     */
    public void setBoundsPaddingLeft(int boundsPaddingLeft) {
        this.boundsPaddingLeft = boundsPaddingLeft;
    }

    public int getBoundsPaddingRight() {
        return boundsPaddingRight;
    }

    public void setBoundsPaddingRight(int boundsPaddingRight) {
        this.boundsPaddingRight = boundsPaddingRight;
    }

    public int getBoundsPaddingTop() {
        return boundsPaddingTop;
    }

    public void setBoundsPaddingTop(int boundsPaddingTop) {
        this.boundsPaddingTop = boundsPaddingTop;
    }

    public int getBoundsPaddingBottom() {
        return boundsPaddingBottom;
    }

    public void setBoundsPaddingBottom(int boundsPaddingBottom) {
        this.boundsPaddingBottom = boundsPaddingBottom;
    }
}
