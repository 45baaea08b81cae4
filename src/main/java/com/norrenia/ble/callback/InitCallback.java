/*
 * Callback contract that reports whether initialization succeeded, or failed with an integer code.
 */
package com.norrenia.ble.callback;

public interface InitCallback {

    void onInitSuccess();

    void onInitError(int code);
}
