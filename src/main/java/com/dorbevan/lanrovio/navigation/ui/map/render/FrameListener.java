/*
 * Callback run after each map frame is drawn by ThrottledRenderer.
 */
package com.dorbevan.lanrovio.navigation.ui.map.render;

public interface FrameListener {
    void onFrame();
}
