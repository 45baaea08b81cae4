package com.dorbevan.lanrovio.common.page.listener;

/**
 * Item click callback of a selector page: the index on the page and the item.
 */
public interface PageDataListener<T> {

    void onPageData(int index, T data);
}
