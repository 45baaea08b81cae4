/*
 * Holds a nullable id and two primitive long times. Both times are 0 after the no-argument
 * constructor, and nothing checks that the end comes after the start.
 */
package com.dorbevan.common.db.model;

/**
 * 时间段记录，包含开始时间和结束时间
 */
public class TrackTimeSpan {
    private Long id;
    private long startTime;
    private long endTime;

    public TrackTimeSpan() {
    }

    public TrackTimeSpan(Long id, long startTime, long endTime) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The music id kept in endTime by the album play history.
     */
    public long getMusicId() {
        // Reads the same field as getEndTime, so setEndTime changes what both getters return.
        return endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
