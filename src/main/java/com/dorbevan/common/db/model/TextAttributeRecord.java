/*
 * Mutable bean of fifteen fields that can only be built through its all-argument constructor and
 * then changed by setters. The constructor copies each argument into the matching field with no
 * checks, so nulls pass through and every field starts as whatever the caller supplied.
 */
package com.dorbevan.common.db.model;

/**
 * Media item row (table MEDIA_MODEL); the media fields are kept in generic columns, see MediaModelDao.
 */
public class TextAttributeRecord {

    private Long id;
    private String name;
    private String code;
    private String path;
    private String category;
    private String label;
    private String tag;
    /**
     * enabled, hidden and locked are independent Booleans; nothing here stops a record from being
     * both enabled and hidden, or any of them from being null.
     */
    private Boolean enabled;
    /**
     * Integer, so null is allowed; code that sorts by it must handle null itself.
     */
    private Integer sortOrder;
    private Boolean hidden;
    private Boolean locked;
    private String owner;
    private String note;
    private String extra;
    private String url;

    /**
     * Declaring this constructor means Java provides no no-argument one, so every creation must
     * pass all fifteen values in the order id, name, code, path, category, label, tag, enabled,
     * sortOrder, hidden, locked, owner, note, extra, url. Ten String parameters are interleaved,
     * so swapping two of them still compiles and stores values in the wrong fields; pass null for
     * any value not known.
     */
    public TextAttributeRecord(Long id, String name, String code, String path, String category, String label, String tag, Boolean enabled, Integer sortOrder, Boolean hidden, Boolean locked, String owner, String note, String extra, String url) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.path = path;
        this.category = category;
        this.label = label;
        this.tag = tag;
        this.enabled = enabled;
        this.sortOrder = sortOrder;
        this.hidden = hidden;
        this.locked = locked;
        this.owner = owner;
        this.note = note;
        this.extra = extra;
        this.url = url;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
