package com.dorbevan.lanrovio.common.page.listener;

/**
 * Page jumped to by code; changed is false when it was already the current page.
 */
public interface PageSelectListener {

    void onPageSelected(int page, boolean changed);
}
