/*
 * Aggregates one CircleRoadInfo and six IntervalRoadInfo slots, arrow bottom, arrow head and four
 * intervals, into a single description of a road shape. Every slot starts null and is filled only
 * through its setter. arrowBottom and circleRoadInfo have setters but no getters, so outside this
 * class they surface only through toString. The setters store the given references, so later
 * changes to those objects show up here too.
 */
package com.dorbevan.ailbs.turn.bean;

public class RoadPattern {
    private CircleRoadInfo circleRoadInfo;

    private IntervalRoadInfo arrowBottom;
    private IntervalRoadInfo arrowHead;
    private IntervalRoadInfo interval1;
    private IntervalRoadInfo interval2;
    private IntervalRoadInfo interval3;
    private IntervalRoadInfo interval4;

    public IntervalRoadInfo getArrowHead() {
        return arrowHead;
    }

    public void setArrowHead(IntervalRoadInfo roadInfo) {
        this.arrowHead = roadInfo;
    }

    public void setArrowBottom(IntervalRoadInfo roadInfo) {
        this.arrowBottom = roadInfo;
    }

    public IntervalRoadInfo getInterval1() {
        return interval1;
    }

    public void setInterval1(IntervalRoadInfo interval1) {
        this.interval1 = interval1;
    }

    public IntervalRoadInfo getInterval2() {
        return interval2;
    }

    public void setInterval2(IntervalRoadInfo interval2) {
        this.interval2 = interval2;
    }

    public IntervalRoadInfo getInterval3() {
        return interval3;
    }

    public void setInterval3(IntervalRoadInfo interval3) {
        this.interval3 = interval3;
    }

    public IntervalRoadInfo getInterval4() {
        return interval4;
    }

    public void setInterval4(IntervalRoadInfo interval4) {
        this.interval4 = interval4;
    }

    public void setCircleRoadInfo(CircleRoadInfo circleRoadInfo) {
        this.circleRoadInfo = circleRoadInfo;
    }


    /**
     * Slots never set print as the text null.
     */
    @Override
    public String toString() {
        return "{"
                + "arrowHead=" + arrowHead
                + ", arrowBottom=" + arrowBottom
                + ", interval1=" + interval1
                + ", interval2=" + interval2
                + ", interval3=" + interval3
                + ", interval4=" + interval4
                + ", circleRoadInfo=" + circleRoadInfo + "}";
    }
}
