/*
 * Mutable record with the same leading point fields as TrackPointExtended (id, name, latitude,
 * longitude, address, count, level, status), followed by a Float accuracy and a Long timestamp.
 * Each value is set through the ten-argument constructor or its setter and read back exactly as
 * stored. There are no checks, defaults or derived values.
 */
package com.dorbevan.common.db.model;

public class TrackPointFull {
    private Long id;
    private String name;
    private Double latitude;
    private Double longitude;
    private String address;
    private Integer count;

    private Integer level;
    private Integer status;
    /**
     * Accuracy is a Float while the coordinates are Double, so a double value must be narrowed
     * before it is passed to the setter or the constructor.
     */
    private Float accuracy;
    private Long timestamp;

    public TrackPointFull() {
    }

    /**
     * Ten positional arguments; the three adjacent Integer parameters (count, level, status) can
     * be swapped without a compile error, so call sites must keep this order.
     */
    public TrackPointFull(Long id, String name, Double latitude, Double longitude, String address, Integer count, Integer level, Integer status, Float accuracy, Long timestamp) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.count = count;
        this.level = level;
        this.status = status;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
    }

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
