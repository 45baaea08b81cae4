/*
 * A payload-free event that signals a request for the latest car list.
 */
package com.dorbevan.lanrovio.event;

/**
 * 获取最新车型
 */
public class GetLastestCarListEvent {
    public GetLastestCarListEvent() {

    }
}
