/*
 * Adapts the IQPlayConnectingCallback stub to a local QplayStartConnectCallback. Each incoming
 * event is logged and, if a target was given, passed to the matching local method, which sometimes
 * has a different name. The target is set once in the constructor and never cleared, so every
 * event reaches it.
 */
package com.dorbevan.framework.service.callback;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.IQPlayConnectingCallback;

/**
 * QPlay Start Connect Callback
 */
public class QplayStartConnectCallbackImpl extends IQPlayConnectingCallback.Stub {
    private QplayStartConnectCallback callback;

    public QplayStartConnectCallbackImpl(QplayStartConnectCallback connectCallback) {
        this.callback = connectCallback;
        Logger.log("QplayStartConnectCallbackImpl", "QplayStartConnectCallbackImpl() called with: connectCallback = [" + connectCallback + "]");
    }

    @Override
    public void onConnectResult(boolean hasCommand) {
        Logger.log("QplayStartConnectCallbackImpl", "onSuccess() called with: hasCommand = [" + hasCommand + "]");
        if(callback != null) {
            callback.onSuccess(hasCommand);
        }
    }

    @Override
    public void onError(int errCode) {
        Logger.log("QplayStartConnectCallbackImpl", "onError");
        if(callback != null) {
            callback.onError(errCode);
        }
    }

    /**
     * A connecting event is reported to the listener as onSending.
     */
    @Override
    public void onConnecting() {
        Logger.log("QplayStartConnectCallbackImpl", "onSending mCallback：" + callback);
        if(callback != null) {
            callback.onSending();
        }
    }

    /**
     * Passes the lost flag through unchanged, so the listener must handle both true and false.
     */
    @Override
    public void onReconnectChanged(boolean lost) {
        Logger.log("QplayStartConnectCallbackImpl", "onLost");
        if(callback != null) {
            callback.onLost(lost);
        }
    }

    @Override
    public void onDisconnected() {
        Logger.log("QplayStartConnectCallbackImpl", "onNotInstall");
        if(callback != null) {
            callback.onNotInstall();
        }
    }
}
