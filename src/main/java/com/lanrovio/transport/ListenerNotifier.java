/*
 * Runnable that calls onStart on each ConnectCallback in the dispatcher's transport
 * connectCallbacks collection, which it casts to a Set when run, in that set's iteration order.
 */
package com.lanrovio.transport;

import com.lanrovio.api.ConnectCallback;

import java.util.Set;

/**
 * 通知所有listener已打开
 */

class ListenerNotifier implements Runnable {
    private ConnectDispatcher link;

    ListenerNotifier(ConnectDispatcher link) {
        this.link = link;
    }

    @Override
    public void run() {
        for (ConnectCallback cb : (Set<ConnectCallback>) link.transport.connectCallbacks) {
            cb.onStart();
        }
    }
}
