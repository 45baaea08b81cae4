/*
 * Folds the two receive callbacks into overloads of onEvent, so text arrives as onEvent(String)
 * and commands as onEvent(int).
 */
package com.dorbevan.aitelcomm.ipmsg.callback;

import com.dorbevan.aitelcomm.ipmsg.listener.DataReceiveListener;

/**
 * Text and commands received from the HUD.
 */
public interface StatusListener extends DataReceiveListener {
    void onEvent(String msg);

    void onEvent(int command);

    @Override
    default void onMessageReceived(String msg) {
        onEvent(msg);
    }

    @Override
    default void onCommandReceived(int command) {
        onEvent(command);
    }
}
