/*
 * Callback contract a main page uses to report clicks and lifecycle events to its host.
 */
package com.dorbevan.lanrovio.page.maintheme;

public interface MainPageCallback {
    boolean onUserClick();

    void onPageCreated();

    void onPageResumed();

    void onPageStopped();
}
