/*
 * Callback receiving the action string and payload from Observable notifications.
 */
package com.dorbevan.lanrovio.monitor;

/**
 * 对于过滤观察者,需要在注册的时候传入ObserverFilter过滤.过滤规则详见其API.
 */
public interface Observer<T> {
    void update(String actionMask, T data);
}
