/*
 * Carries one public enabled flag, set at construction and writable afterwards.
 */
package com.dorbevan.lanrovio.event;

/**
 * 自动连接事件
 */
public class AutoConnectEvent {

    public boolean enabled = false;

    public AutoConnectEvent(boolean enabled) {
        this.enabled = enabled;
    }

}
