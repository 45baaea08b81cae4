/*
 * Carries one public visible flag, set at construction and writable afterwards.
 */
package com.dorbevan.lanrovio.event;

public class DialogEvent {

    public boolean visible = false;

    public DialogEvent(boolean visible) {
        this.visible = visible;
    }
}
