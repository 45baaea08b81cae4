/*
 * Mutable bean of seventeen generic columns that only stores and returns values and has no logic
 * of its own. MusicList subclasses it and writes song data into these fields, for example
 * setSongName into name, setArtist into code and setPlayCount into createTime, so a field's name
 * does not tell what a row holds. Every field is boxed, so any of them may be null until set.
 */
package com.dorbevan.common.db.model;

/**
 * Cached music list row (table MUSIC_LIST); the music fields are kept in generic columns, see MusicListConvertUtil.
 */
public class MixedFieldRecord {

    private Long id;
    private String name;
    private String title;
    private String code;
    /**
     * MusicList.setMusicId writes the music id into this field.
     */
    private Long parentId;
    private String description;
    private String remark;
    /**
     * Holds a long; through MusicList.setPlayCount it carries a play count rather than a time,
     * e.g. 1500 plays is stored as 1500.
     */
    private Long createTime;
    private Boolean enabled;
    private Boolean visible;
    private Boolean deleted;
    private Integer level;
    private String url;
    private String extra;
    private String icon;
    private Integer status;
    /**
     * MusicList.setIsXmlyContent autoboxes its boolean into this field, so rows written that way
     * never hold null here.
     */
    private Boolean flag;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    /**
     * getDeleted and the other Boolean getters may return null; unboxing the result in an if
     * statement throws NullPointerException.
     */
    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }
}
