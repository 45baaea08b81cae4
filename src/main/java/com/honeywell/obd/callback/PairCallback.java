/*
 * Callback receiving a PID together with its value text.
 */
package com.honeywell.obd.callback;

public interface PairCallback {
    public void onSuccess(String pid, String valText);
}
