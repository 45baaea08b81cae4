/*
 * A payload-free event that asks for the OBD top of the stack to be cleared.
 */
package com.dorbevan.lanrovio.event;

/**
 * obd清除栈顶事件
 */
public class ObdClearTopEvent {
    public ObdClearTopEvent() {
    }
}
