/*
 * Mutable record of six boxed values: an id, speed, heading, a label, a rank and an update time
 * held as a Long. Values go in through the all-arguments constructor or the setters and come back
 * unchanged from the getters; nothing is validated, so any of them may be null.
 */
package com.dorbevan.common.db.model;

public class TrackPointAlt {
    private Long id;
    /**
     * 速度
     */
    private Double speed;
    /**
     * 方向
     */
    private Double heading;
    private String label;
    private Integer rank;
    /**
     * 更新时的时间
     */
    private Long updatedAt;

    public TrackPointAlt() {
    }

    /**
     * Arguments are positional, and speed and heading are both Double, so swapping them at a call
     * site still compiles and stores each value in the other's field.
     */
    public TrackPointAlt(Long id, Double speed, Double heading, String label, Integer rank, Long updatedAt) {
        this.id = id;
        this.speed = speed;
        this.heading = heading;
        this.label = label;
        this.rank = rank;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getHeading() {
        return heading;
    }

    public void setHeading(Double heading) {
        this.heading = heading;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
