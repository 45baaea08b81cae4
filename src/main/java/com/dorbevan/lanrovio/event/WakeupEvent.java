package com.dorbevan.lanrovio.event;

/**
 * 只是个通知用的事件，无需附加任何参数
 */
public class WakeupEvent {
}
