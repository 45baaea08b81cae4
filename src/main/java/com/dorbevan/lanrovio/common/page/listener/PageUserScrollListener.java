/*
 * Reports the page reached by a user scroll and whether it is the last page.
 */
package com.dorbevan.lanrovio.common.page.listener;

public interface PageUserScrollListener {

    void onPageUserScroll(int currentPage, boolean isLastPage);
}
