/*
 * Reports the current page number and whether it is the last page.
 */
package com.dorbevan.lanrovio.common.page.listener;

public interface PageListener {

    void onPage(int currentPage, boolean isLastPage);
}
