/*
 * Alias of the callback-package ConnectCallback in this package; adds nothing.
 */
package com.lanrovio.connection;

public interface ConnectCallback extends com.lanrovio.callback.ConnectCallback {
}
