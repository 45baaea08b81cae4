/*
 * Carries a ready flag fixed at construction and read through isReady.
 */
package com.dorbevan.lanrovio.event;

public class ReadyEvent {

    private boolean ready = false;

    public ReadyEvent(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
