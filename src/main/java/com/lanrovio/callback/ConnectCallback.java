/*
 * Alias of the api ConnectCallback in this package; adds nothing.
 */
package com.lanrovio.callback;

public interface ConnectCallback extends com.lanrovio.api.ConnectCallback {
}
