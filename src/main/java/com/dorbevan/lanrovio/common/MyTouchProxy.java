/*
 * Declares only a private two-state touch enum and no other members.
 */
package com.dorbevan.lanrovio.common;

/**
 * 检测移动状态辅助类
 *
 */
public class MyTouchProxy {
    private enum TouchState {
        STATE_MOVE, STATE_STOP
    }
}
