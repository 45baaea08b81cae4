/*
 * Data holder for a saved place whose coordinates are kept as strings. isValid is the only method
 * with logic and tells whether both coordinate strings can be used as numbers.
 */
package com.dorbevan.common.db.model;

/**
 * Saved address such as home or company (table ADDRESS).
 */
public class Address {

    private Long id;
    private String name;
    private String address;
    private String alias;
    /**
     * favorite is a String, not a boolean, and nothing here checks its value.
     */
    private String favorite;
    private String latitude;
    private String longitude;
    private Long lastUpdateTime;

    /**
     * True when latitude and longitude both parse as numbers.
     */
    public boolean isValid() {
        // Double.parseDouble throws NullPointerException for null and NumberFormatException for
        // bad text, and catching Exception covers both. So "31.2" and "121.5" give true, while
        // null or "abc" give false. Text such as "NaN" also parses and counts as valid.
        try {
            Double.parseDouble(latitude);
            Double.parseDouble(longitude);
            return true;
        } catch (Exception e) {
            return false;
        }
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
