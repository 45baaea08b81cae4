/*
 * Mutable holder of an id, an integer level and a string label; MusicJsonCache reads level as its
 * type and label as its json.
 */
package com.dorbevan.common.db.model;

/**
 * Cached music json of one category (table MUSIC_JSON_CACHE).
 */
public class LevelEntry {

    private Long id;
    private Integer level; // 分类
    private String label; // json

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * May return null; MusicJsonCache.getType turns a null level into 0.
     */
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
