/*
 * Mutable bean of an id, two strings, two integers and a java.util.Date, with plain accessors and
 * no checks.
 */
package com.dorbevan.common.db.model;

import java.util.Date;

/**
 * POI search history row (table POI_HISTORY).
 */
public class TimedRecord {

    private Long id;
    private String name;
    private String token; // 地址
    /**
     * An Integer holds up to 2,147,483,647, so a coordinate of 180 degrees scaled by 1e6 gives
     * 180,000,000 and fits; 39.9 degrees is stored as 39900000.
     */
    private Integer count; // 纬度 x 1e6
    private Integer rank; // 经度 x 1e6
    private Date date;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * Returns the stored Date object itself, so changing it changes this record.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
