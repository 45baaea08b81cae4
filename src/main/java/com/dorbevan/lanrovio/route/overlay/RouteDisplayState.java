/*
 * Holds the mutable display settings for one drawn route: the RouteInfo to draw, selection and
 * index markers, visibility and enabled flags, animation counters, and layer, offset and
 * line-style options. Every method reads or writes a single field directly, with no checks or
 * derived values. Some accessor pairs share a field, such as getDisplayRoute returning routeInfo
 * and getRouteId returning index. Some fields have only setters, such as layer and the offsets,
 * and some have only getters, such as endIndex, speed, lineWidth, overspeedSegments and the style
 * flags, so within this class the latter keep their defaults of false, 0 or null.
 */
package com.dorbevan.lanrovio.route.overlay;

import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.trace.EventBean;

import java.util.List;

public class RouteDisplayState {
	private RouteInfo routeInfo;
	/**
	 * Starts at -1 and stays there until setSelectedIndex is called; nothing here checks it
	 * against the steps or points of routeInfo.
	 */
	private int        selectedIndex  = -1;
	private boolean    passed;
	private int        startIndex;
	private int        endIndex;
	private boolean    highlighted;
	/**
	 * Visible and enabled start true while highlighted starts false, so a fresh state is shown and
	 * clickable but not selected.
	 */
	private boolean    visible        = true;
	private boolean    enabled        = true;
	private RouteOverlay.AnimationListener animationListener;
	private boolean    unusedFlag     = true;
	private int        progress       = 0;
	private int        trafficIndex   = 0;
	private int        colorIndex     = 0;
	private int        lastIndex      = 0;

	public RouteInfo getRouteInfo() {
		return routeInfo;
	}

	public void setRouteInfo(RouteInfo routeInfo) {
		this.routeInfo = routeInfo;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public boolean isPassed() {
		return passed;
	}

	public void setPassed(boolean passed) {
		this.passed = passed;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public RouteOverlay.AnimationListener getAnimationListener() {
		return animationListener;
	}

	public int getProgress() { return progress; }

	public void setProgress(int progress) { this.progress = progress; }

	public int getTrafficIndex() { return trafficIndex; }

	public void setTrafficIndex(int trafficIndex) { this.trafficIndex = trafficIndex; }

	public int getColorIndex() { return colorIndex; }

	public void setColorIndex(int colorIndex) { this.colorIndex = colorIndex; }

	public int getLastIndex() { return lastIndex; }

	public void setLastIndex(int lastIndex) { this.lastIndex = lastIndex; }

	/**
	 * Members of the route page: the list index keys the overlay, selected and clickable are
	 * highlighted and enabled, and the route drawn is routeInfo.
	 */
	private int index;
	private int layer;
	private int offsetLeft, offsetRight, offsetTop, offsetBottom;
	private boolean simpleLine, trafficVisible, startEndIcons, trafficColored, overspeedVisible, refreshNeeded;
	private int speed;
	private int lineWidth;
	private List<EventBean> overspeedSegments;

	public void setIndex(int index) { this.index = index; }

	/**
	 * Returns whatever setIndex stored, or 0 if it was never called.
	 */
	public int getRouteId() { return index; }

	public void setLayer(int layer) { this.layer = layer; }

	/**
	 * setHighlighted and setSelected write the same field, so whichever runs last decides what
	 * both isHighlighted and isSelected return.
	 */
	public void setSelected(boolean selected) { highlighted = selected; }

	public boolean isSelected() { return highlighted; }

	public void setClickable(boolean clickable) { enabled = clickable; }

	public void setOffsetLeft(int offsetLeft) { this.offsetLeft = offsetLeft; }

	public void setOffsetRight(int offsetRight) { this.offsetRight = offsetRight; }

	public void setOffsetTop(int offsetTop) { this.offsetTop = offsetTop; }

	public void setOffsetBottom(int offsetBottom) { this.offsetBottom = offsetBottom; }

	public boolean isSimpleLine() { return simpleLine; }

	public boolean isTrafficVisible() { return trafficVisible; }

	public boolean hasStartEndIcons() { return startEndIcons; }

	public int getSpeed() { return speed; }

	public List<EventBean> getOverspeedSegments() { return overspeedSegments; }

	public int getLineWidth() { return lineWidth; }

	/**
	 * Reads the same field as getRouteInfo, so setRouteInfo changes what both return.
	 */
	public RouteInfo getDisplayRoute() { return routeInfo; }

	public boolean isTrafficColored() { return trafficColored; }

	public boolean isOverspeedVisible() { return overspeedVisible; }

	public boolean isRefreshNeeded() { return refreshNeeded; }
}
