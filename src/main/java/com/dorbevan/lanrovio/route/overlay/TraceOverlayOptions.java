/*
 * A plain holder: each setter stores its value unchecked and the matching getter hands it back, so
 * callers fill one in before passing it on. Left unset, it has type 0, no trace, colour -1, no
 * animation and zero padding on every side.
 */
package com.dorbevan.lanrovio.route.overlay;

import com.dorbevan.ailbs.bean.trace.TraceDetailInfo;

/**
 * How TraceMapView.showTraceOverlay draws one trip: the trace, its line colour (-1 colours it by
 * traffic), whether it animates, and the padding that keeps the start and end markers in view.
 */
public class TraceOverlayOptions {
    /**
     * Stored as given; nothing here limits its range.
     */
    private int type;
    /**
     * Null until set; nothing here checks it.
     */
    private TraceDetailInfo traceDetailInfo;
    /**
     * Starts at -1, so options whose colour is never set get traffic colouring.
     */
    private int color = -1;
    private boolean animated;
    /**
     * The four paddings are stored as given; nothing here rejects negatives.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TraceDetailInfo getTraceDetailInfo() {
        return traceDetailInfo;
    }

    public void setTraceDetailInfo(TraceDetailInfo traceDetailInfo) {
        this.traceDetailInfo = traceDetailInfo;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
