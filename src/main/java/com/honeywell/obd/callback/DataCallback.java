/*
 * Callback receiving either an ErrorInfo result or a text message.
 */
package com.honeywell.obd.callback;

import com.honeywell.obd.bean.ErrorInfo;

public interface DataCallback {
    public void onData(ErrorInfo errorInfo);
    public void onMessage(String msg);
}
