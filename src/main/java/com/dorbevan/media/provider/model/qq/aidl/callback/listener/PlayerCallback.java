/*
 * Empty marker interface for player callbacks that declares no methods, so any class can implement
 * it.
 */
package com.dorbevan.media.provider.model.qq.aidl.callback.listener;

public interface PlayerCallback {
}
