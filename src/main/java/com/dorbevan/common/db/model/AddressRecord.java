/*
 * Plain data holder of one Long id and six string fields, each with a getter and setter that do no
 * checks, so every field starts as null.
 */
package com.dorbevan.common.db.model;

/**
 * The signed-in user (table USER_DB_MODEL); see DbAccount for the column meanings.
 */
public class AddressRecord {

    /**
     * The id is boxed, so it reads as null until it is set.
     */
    private Long id;
    private String name;
    private String subtitle;
    private String fax;
    private String description;
    private String postcode;
    private String memo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * No setter trims or validates, so values are stored exactly as given.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
