/*
 * Adds no behaviour and forwards exactly as its parent does, under another type.
 */
package com.dorbevan.framework.service.callback;

/**
 * 频道音乐变化的远程观察者, 每次变化都转给MusicQueryResultCallback
 */
public class ChannelObserverStub extends ChannelCallbackStub {

    public ChannelObserverStub(MusicQueryResultCallback callback) {
        super(callback);
    }
}
