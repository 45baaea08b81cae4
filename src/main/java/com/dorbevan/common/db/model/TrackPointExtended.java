/*
 * Mutable record with the same six leading point fields as TrackPointBasic (id, name, latitude,
 * longitude, address, count) but no timestamp, plus level, status and a Long duration. Values come
 * in through the nine-argument constructor or the setters and are returned unchanged. No field is
 * checked or given a default.
 */
package com.dorbevan.common.db.model;

public class TrackPointExtended {
    private Long id;
    private String name;
    private Double latitude;
    private Double longitude;
    private String address;
    private Integer count;

    /**
     * Like every field here these are boxed, so they stay null until set, and unboxing a getter
     * result before setting it throws NullPointerException.
     */
    private Integer level;
    private Integer status;
    private Long duration;

    public TrackPointExtended() {
    }

    /**
     * Nine positional arguments; count, level and status are three adjacent Integer parameters, so
     * an ordering mistake among them compiles and is stored without complaint.
     */
    public TrackPointExtended(Long id, String name, Double latitude, Double longitude, String address, Integer count, Integer level, Integer status, Long duration) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.count = count;
        this.level = level;
        this.status = status;
        this.duration = duration;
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

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }
}
