/*
 * Mutable bean of twelve fields, nine strings plus an id and two long times, with plain getters
 * and setters and no checks. RouteHistory extends it without adding members, so every stored
 * column comes from the fields declared here.
 */
package com.dorbevan.common.db.model;

/**
 * Driving session, stored through its subclass RouteHistory (table DRIVING_SESSION_ITEM).
 */
public class SessionRecord {

    /**
     * Boxed Long, so a new record has a null id; this class never assigns one itself.
     */
    private Long id;
    private String title;
    private String summary;
    private String tag;
    private String code;
    private String label;
    private String extra;
    private String detail;
    /**
     * createdAt and updatedAt are separate Longs; nothing here keeps updatedAt at or after
     * createdAt.
     */
    private Long createdAt;
    private String note;
    private Long updatedAt;
    /**
     * Status is free text here rather than a number, so any string, including null, is accepted.
     */
    private String status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
