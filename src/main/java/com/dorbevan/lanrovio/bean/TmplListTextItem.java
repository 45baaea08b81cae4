/*
 * Plain mutable holder for one list entry of a structured template: a main title and a subtitle,
 * each with its own extra-info string, filled by a constructor or setters and printed by toString.
 */
package com.dorbevan.lanrovio.bean;

/**
 * TmplListTextItem
 * <p/>
 * 结构化模版of列表型
 *
 */
public class TmplListTextItem {
    private String title;//主标题
    private String titleExtra;//主标题附加信息
    private String subTitle;//副标题
    private String subTitleExtra;//副标题附加信息

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public TmplListTextItem() {
        //do nothing
    }

    public TmplListTextItem(String title, String titleExtra, String subTitle, String subTitleExtra) {
        this.title = title;
        this.titleExtra = titleExtra;
        this.subTitle = subTitle;
        this.subTitleExtra = subTitleExtra;
    }

    /**
     * The three-argument form leaves subTitleExtra null, which toString prints as the text null.
     */
    public TmplListTextItem(String title, String titleExtra, String subTitle) {
        this.title = title;
        this.titleExtra = titleExtra;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleExtra() {
        return titleExtra;
    }

    public void setTitleExtra(String titleExtra) {
        this.titleExtra = titleExtra;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitleExtra() {
        return subTitleExtra;
    }

    public void setSubTitleExtra(String subTitleExtra) {
        this.subTitleExtra = subTitleExtra;
    }

    /**
     * Wraps each value in single quotes, so an empty string shows as '' while a null field shows
     * as 'null'.
     */
    @Override
    public String toString() {
        return "TmplListTextItem{" +
                "title='" + title + '\'' +
                ", titleExtra='" + titleExtra + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", subTitleExtra='" + subTitleExtra + '\'' +
                '}';
    }
}
