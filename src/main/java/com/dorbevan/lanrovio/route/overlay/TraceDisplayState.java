/*
 * Holds the mutable display settings for one drawn trace: the TraceDetailInfo, selection and index
 * markers, a highlight flag and animation counters, laid out like the matching fields of
 * RouteDisplayState. Each method reads or writes one field directly; passed, endIndex and
 * animationListener have getters only, so within this class they keep their initial values.
 */
package com.dorbevan.lanrovio.route.overlay;

import com.dorbevan.ailbs.bean.trace.TraceDetailInfo;

public class TraceDisplayState {

	private TraceDetailInfo traceInfo;
	/**
	 * Stays -1 until setSelectedIndex is called.
	 */
	private int        selectedIndex  = -1;
	private boolean    passed;
	private int 	   startIndex;
	private int 	   endIndex;
	/**
	 * Unlike RouteDisplayState, highlighted starts true here, so a new trace state reads as
	 * highlighted before any setter runs.
	 */
	private boolean    highlighted    = true;
	private boolean    enabled        = true;
	private RouteOverlay.AnimationListener animationListener;
	private int        progress       = 0;
	private int        trafficIndex   = 0;
	private int        colorIndex     = 0;
	private int        lastIndex      = 0;

	public TraceDetailInfo getTraceInfo() {
		return traceInfo;
	}

	public void setTraceInfo(TraceDetailInfo traceInfo) {
		this.traceInfo = traceInfo;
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
}
