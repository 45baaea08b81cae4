/*
 * Carries one public muted flag, set at construction and writable afterwards.
 */
package com.dorbevan.lanrovio.event;

public class MuteEvent {

    public boolean muted = false;

    public MuteEvent(boolean muted) {
        this.muted = muted;
    }

}
