package com.dorbevan.common.db.model;

/**
 * Cached music json of one category, as the remote music page names it: type = level, json = label
 * of the MUSIC_JSON_CACHE row.
 */
public class MusicJsonCache extends LevelEntry {

    public int getType() {
        return getLevel() == null ? 0 : getLevel();
    }

    public void setType(int type) {
        setLevel(type);
    }

    public String getJson() {
        return getLabel();
    }

    public void setJson(String json) {
        setLabel(json);
    }
}
