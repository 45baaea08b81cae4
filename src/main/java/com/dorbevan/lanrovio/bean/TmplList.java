/*
 * Generic list card that extends TmplBase. T is the item type, and the datas list is stored and
 * returned as given, not copied.
 */
package com.dorbevan.lanrovio.bean;

import java.util.List;

/**
 * List template: a title and the items, shown from currentPage (1-based).
 */
public class TmplList<T> extends TmplBase {

    private String title;//模板标题
    /**
     * 1-based: the first page is 1, and a value that was never set stays 0, outside that range.
     */
    private int currentPage;//当前页, 从1开始
    private List<T> datas;//列表项

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    /**
     * Omits the inherited dlgTitle and source fields.
     */
    @Override
    public String toString() {
        return "TmplList{title='" + title + "', currentPage=" + currentPage + ", datas=" + datas + "}";
    }
}
