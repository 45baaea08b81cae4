/*
 * Id-and-name pair for one category. categoryId is an int, so an id that was never set reads as 0.
 */
package com.dorbevan.lanrovio.bean;

/**
 * A skill category (tab) of the skill centre.
 */
public class SkillCateInfo {
    private int categoryId;
    private String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
