/*
 * Three text lines of a list item. TmplListPicItem extends this class with an image URL, so a
 * change here reaches both item kinds.
 */
package com.dorbevan.lanrovio.bean;

/**
 * Item of the normal list template.
 */
public class TmplListNormalItem {
    private String title;//主标题
    private String subTitle;//副标题
    private String desc;//描述

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
