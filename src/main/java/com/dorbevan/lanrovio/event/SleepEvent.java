/*
 * Exposes a sleeping flag, false by default and settable only within this package.
 */
package com.dorbevan.lanrovio.event;

public class SleepEvent {

    boolean sleeping;

    public boolean isSleeping() {
        return sleeping;
    }
}
