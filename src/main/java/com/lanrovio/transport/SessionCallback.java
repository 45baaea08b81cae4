/*
 * Relays one TransportClient's connection events to the owning Transport. A state change makes
 * that client the session's active link under session.lock. A close is passed on only while that
 * client is still the active one, so closes from a replaced client are dropped.
 */
package com.lanrovio.transport;

import com.lanrovio.callback.ConnectCallback;

/**
 * 转发链接的状态
 */

class SessionCallback implements ConnectCallback {
    private Transport session;
    private TransportClient client;

    SessionCallback(Transport session, TransportClient client) {
        this.session = session;
        this.client = client;
    }

    @Override
    public void onStateChanged(int nState) {
        // Holding the lock keeps the link switch and the connect notice together against onClose
        // calls on other callbacks.
        synchronized (session.lock) {
            // 当前使用的client链接
            session.link = client;

            Transport.notifyConnected(session, nState);
        }
    }

    @Override
    public void onError(int nCode, String strMsg) {

        Transport.notifyError(session, nCode, strMsg);
    }

    @Override
    public void onOpen() {
        // 不管
    }

    @Override
    public void onClose() {
        synchronized (session.lock) {
            // 只有当前使用的是本链接才通知关闭
            if (session.link != null && session.link.equals(client)) {
                Transport.notifyClosed(session);
            }
        }
    }
}
