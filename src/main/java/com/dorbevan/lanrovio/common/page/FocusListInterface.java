/*
 * Receives left and right key events for a focus list, with a pressed-state flag.
 */
package com.dorbevan.lanrovio.common.page;

public interface FocusListInterface {
    void onKeyLeft(boolean pressed);

    void onKeyRight(boolean pressed);
}
