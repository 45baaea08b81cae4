/*
 * Holds one skill's fields. id, name, icon URL and entry terms can be read back. catagoryId,
 * skillType and demo are only set, and they appear only in toString.
 */
package com.dorbevan.lanrovio.bean;

/**
 * A skill shown in the skill centre.
 */
public class SkillInfo {
    /**
     * An int, so a skill whose id was never set reads as 0.
     */
    private int id;
    private int catagoryId;//所属分类
    private String name;
    private String skillType;
    private String iconUrl;
    private String entryTerms;//入口词
    private String demo;//示例说法

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCatagoryId(int catagoryId) {
        this.catagoryId = catagoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSkillType(String skillType) {
        this.skillType = skillType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getEntryTerms() {
        return entryTerms;
    }

    public void setEntryTerms(String entryTerms) {
        this.entryTerms = entryTerms;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    /**
     * Leaves out iconUrl, so two skills that differ only in their icon print the same.
     */
    @Override
    public String toString() {
        return "SkillInfo{id=" + id + ", catagoryId=" + catagoryId + ", name='" + name + "', skillType='" + skillType
                + "', entryTerms='" + entryTerms + "', demo='" + demo + "'}";
    }
}
