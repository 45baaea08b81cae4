/*
 * Routes the transport's onError to onConnectFailed, so implementers handle connection errors in
 * one place.
 */
package com.lanrovio.connection;

public interface ConnectListener extends com.lanrovio.transport.ConnectionListener {
    void onReady();

    void onConnectFailed(int reason, String msg);

    @Override
    default void onError(int code, String msg) {
        onConnectFailed(code, msg);
    }
}
