/*
 * An event that carries a single exit flag, false by default.
 */
package com.dorbevan.lanrovio.event;

/**
 * 退出应用
 */
public class ExitActivityEvent {
    public boolean isExit = false;

    public ExitActivityEvent(boolean isExit) {
        this.isExit = isExit;
    }
}
