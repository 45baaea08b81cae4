/*
 * Plain data holder of nullable boxed fields, each with one getter and one setter. No member adds
 * any logic, so every field reads back as null until it is set.
 */
package com.dorbevan.common.db.model;

/**
 * Sudden acceleration of a driving session (table DRIVING_ACCELERATING_DBMODEL).
 */
public class AccuracyRecord {

    /**
     * The id is boxed, so it can be null before it is set.
     */
    private Long id;
    private String name;
    /**
     * The coordinates are Double objects rather than primitives, so a record without a position
     * keeps null instead of 0.0.
     */
    private Double latitude;
    private Double longitude;
    private Integer width;
    private Integer height;
    private String address;
    private Long timestamp;
    /**
     * The field is a Float, so unboxing the result of getAccuracy throws NullPointerException if
     * it was never set.
     */
    private Float accuracy; // 速度差

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }
}
