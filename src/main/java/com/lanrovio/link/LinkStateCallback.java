/*
 * Lifecycle events a link reports: reset, ready, error with a code, and closed.
 */
package com.lanrovio.link;

public interface LinkStateCallback {
    void onReset();

    void onReady();

    void onError(int code, String msg);

    void onClosed();
}
