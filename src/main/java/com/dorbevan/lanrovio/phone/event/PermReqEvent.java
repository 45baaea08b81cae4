/*
 * Empty marker event with no fields; only its type carries meaning.
 */
package com.dorbevan.lanrovio.phone.event;

/**
 * 描述: 申请权限事件
 */

public class PermReqEvent {
    public PermReqEvent() {
    }
}
