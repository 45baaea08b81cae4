/*
 * Callbacks for a connection coming up, going down or failing.
 */
package com.lanrovio.transport;

public interface ConnectionListener {
    void onConnected();

    void onDisconnected();

    void onError(int code, String msg);
}
