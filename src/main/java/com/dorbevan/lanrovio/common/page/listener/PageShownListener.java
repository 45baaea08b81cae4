package com.dorbevan.lanrovio.common.page.listener;

/**
 * Called once the first page of newly set data is shown.
 */
public interface PageShownListener {

    void onFirstPageShown();
}
