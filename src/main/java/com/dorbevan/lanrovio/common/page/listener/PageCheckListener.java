package com.dorbevan.lanrovio.common.page.listener;

/**
 * Page selected in the selector; userScroll is true when the user swiped to it.
 */
public interface PageCheckListener {

    void onPageChecked(int page, boolean userScroll);
}
