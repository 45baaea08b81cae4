/*
 * Reports a clicked page item by its position and its item of type T.
 */
package com.dorbevan.lanrovio.common.page.listener;

public interface PageItemClickListener<T> {

    void onCall(int position, T t);
}
