/*
 * Carries a started flag fixed at construction and read through isStarted.
 */
package com.dorbevan.lanrovio.event;

public class StartEvent {

    private boolean started = false;

    public StartEvent(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }
}
