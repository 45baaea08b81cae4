/*
 * Data holder for one record with a start and end place, time and coordinates, plus several
 * numeric totals. All fields except id, type, name and the two places are primitives. Two helper
 * methods join each coordinate pair into text.
 */
package com.dorbevan.common.db.model;

/**
 * Summary of the current driving session (table DRIVING_DBMODEL), see DrivingItemHelper.
 */
public class CoordinateRangeRecord {

    /**
     * id is the only boxed number, so unlike every other numeric field it reads null until set.
     */
    private Long id;
    private String type;
    private String name;
    private String startPlace;
    /**
     * Primitive fields default to 0 or 0.0, so an unset time or coordinate cannot be told apart
     * from a real zero.
     */
    private long startTime;
    private double startLatitude;
    private double startLongitude;
    private int index; // 里程
    private int count; // 行驶时长
    private float duration; // 最高速度
    /**
     * distance is a float, which holds about seven significant digits, so larger totals lose
     * precision in their last digits.
     */
    private float distance;
    private int rank;
    private long endTime;
    private String endPlace;
    private double endLatitude;
    private double endLongitude;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    /**
     * "startLatitude,startLongitude" as stored (DrivingItemHelper stores longitude first).
     */
    public String startCoordinateText() {
        // The joining uses Double.toString, with latitude first: 31.2 and 121.5 give "31.2,121.5".
        // Magnitudes below 0.001 switch to scientific form, e.g. 1.0E-4.
        return startLatitude + "," + startLongitude;
    }

    /**
     * Uses the same format as startCoordinateText, for the end point; an end point that was never
     * set gives "0.0,0.0".
     */
    public String endCoordinateText() {
        return endLatitude + "," + endLongitude;
    }
}
