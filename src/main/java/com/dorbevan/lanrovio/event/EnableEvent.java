/*
 * Carries one public enabled flag, set at construction and writable afterwards.
 */
package com.dorbevan.lanrovio.event;

public class EnableEvent {

    public boolean enabled = false;

    public EnableEvent(boolean enabled) {
        this.enabled = enabled;
    }

}
