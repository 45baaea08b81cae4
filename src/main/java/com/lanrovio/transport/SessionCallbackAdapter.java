/*
 * Does the same relay as SessionCallback but is tied to the session's wirelessLink field rather
 * than a fixed client. A state change makes wirelessLink the active link under session.lock, and
 * onClose notifies only while the active link equals wirelessLink. Errors are forwarded without
 * the lock, and onOpen is ignored.
 */
package com.lanrovio.transport;

import com.lanrovio.callback.ConnectCallback;

/**
 * 转发Wireless链接的状态
 */

class SessionCallbackAdapter implements ConnectCallback {
    private Transport session;

    SessionCallbackAdapter(Transport session) {
        this.session = session;
    }

    @Override
    public void onStateChanged(int nState) {
        synchronized (session.lock) {
            // 当前使用的wireless链接
            session.link = session.wirelessLink;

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
            // 只有当前使用的是wireless链接才通知关闭
            if (session.link != null && session.link.equals(session.wirelessLink)) {
                Transport.notifyClosed(session);
            }
        }
    }
}
