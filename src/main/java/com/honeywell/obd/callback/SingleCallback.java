/*
 * Callback receiving one string; ScriptWebView delivers script results through it.
 */
package com.honeywell.obd.callback;

public interface SingleCallback {
    public void onSuccess(String data);
}
