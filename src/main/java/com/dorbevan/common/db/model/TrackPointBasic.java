/*
 * Mutable record of a point: id, name, latitude, longitude, address, count and a timestamp held as
 * a Long. Each value is set through the all-arguments constructor or its setter and read back as
 * stored. Nothing checks coordinate ranges or nulls, so callers must handle null before unboxing.
 */
package com.dorbevan.common.db.model;

public class TrackPointBasic {
    private Long id;
    private String name;
    private Double latitude;
    /**
     * 经度
     */
    private Double longitude;
    private String address;
    private Integer count;
    /**
     * 时间戳
     */
    private Long time;

    public TrackPointBasic() {
    }

    /**
     * Positional arguments: latitude comes before longitude, and both are Double, so a swapped
     * call compiles and silently stores each in the other's field.
     */
    public TrackPointBasic(Long id, String name, Double latitude, Double longitude, String address, Integer count, Long time) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.count = count;
        this.time = time;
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

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
