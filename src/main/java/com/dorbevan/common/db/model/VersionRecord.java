/*
 * Mutable bean pairing an id with a name, a long revision and a path string; accessors store and
 * return values with no checks.
 */
package com.dorbevan.common.db.model;

/**
 * Navigation session (table SESSION_DBMODEL): id, last update time and statistics json.
 */
public class VersionRecord {

    private Long id;
    private String name;
    /**
     * Boxed Long, so a record may hold no revision; nothing here orders or increments it.
     */
    private Long revision;
    private String path;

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

    public Long getRevision() {
        return revision;
    }

    public void setRevision(Long revision) {
        this.revision = revision;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
