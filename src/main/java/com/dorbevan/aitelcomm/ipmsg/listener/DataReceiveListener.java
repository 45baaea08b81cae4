/*
 * Callback pair for incoming data: text messages and integer commands.
 */
package com.dorbevan.aitelcomm.ipmsg.listener;

public interface DataReceiveListener {
    void onMessageReceived(String msg);

    void onCommandReceived(int command);
}
