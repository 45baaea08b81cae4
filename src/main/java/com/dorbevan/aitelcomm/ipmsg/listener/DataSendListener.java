/*
 * Reports the outcome of one send: success, progress as an int, or error.
 */
package com.dorbevan.aitelcomm.ipmsg.listener;

public interface DataSendListener {
    void onSuccess();

    void onProgress(int progress);

    void onError();
}
