/*
 * Alias of the callback-package ConnectCallback in this package; adds nothing.
 */
package com.lanrovio.link;

public interface ConnectCallback extends com.lanrovio.callback.ConnectCallback {
}
