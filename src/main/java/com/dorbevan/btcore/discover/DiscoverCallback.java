/*
 * Defines the listener told whether each classic discovery attempt started.
 */
package com.dorbevan.btcore.discover;

public interface DiscoverCallback {
    void onDiscoverStatus(boolean btEnabled, boolean isStart, int wakeUpInterval);
}
