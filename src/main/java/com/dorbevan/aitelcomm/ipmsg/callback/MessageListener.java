/*
 * Lets a client implement only onMessageReceived and onMessageFailed: by default the send
 * callbacks map success and error onto them, and progress updates are dropped.
 */
package com.dorbevan.aitelcomm.ipmsg.callback;

import com.dorbevan.aitelcomm.ipmsg.listener.DataSendListener;

/**
 * Whether a message reached the HUD.
 */
public interface MessageListener extends DataSendListener {
    void onMessageReceived();

    void onMessageFailed();

    @Override
    default void onSuccess() {
        onMessageReceived();
    }

    @Override
    default void onProgress(int progress) {
    }

    @Override
    default void onError() {
        onMessageFailed();
    }
}
