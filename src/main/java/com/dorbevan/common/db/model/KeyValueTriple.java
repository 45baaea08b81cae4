/*
 * Plain bean of a numeric id and three free-form strings with no checks: each setter stores its
 * argument as given, null included, and each getter returns it unchanged.
 */
package com.dorbevan.common.db.model;

/**
 * Re-route of a navigation session (table TRACK_RE_ROUTE_DBMODEL): session id, route and reason.
 */
public class KeyValueTriple {

    /**
     * Boxed, so null stands for an id not yet assigned.
     */
    private Long id;
    private String key;
    private String value;
    private String extra;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
