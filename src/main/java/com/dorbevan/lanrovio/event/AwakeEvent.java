/*
 * Exposes an awake flag, false by default and settable only within this package.
 */
package com.dorbevan.lanrovio.event;

public class AwakeEvent {
    boolean awake;

    public boolean isAwake() {
        return awake;
    }
}
