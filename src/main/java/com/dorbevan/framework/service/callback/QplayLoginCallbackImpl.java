/*
 * Forwards login replies from the IQPlayLoginCallback stub to a local QplayLoginCallback after
 * logging them. Unlike the music query adapter it keeps its target, so repeated replies all reach
 * it.
 */
package com.dorbevan.framework.service.callback;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.IQPlayLoginCallback;

/**
 * QPlay Login Callback
 */
public class QplayLoginCallbackImpl extends IQPlayLoginCallback.Stub {
    private QplayLoginCallback callback;

    public QplayLoginCallbackImpl(QplayLoginCallback loginCallback) {
        this.callback = loginCallback;
    }

    @Override
    public void onLoggedIn() {
        Logger.log("QplayLoginCallbackImpl", "onLogined");
        // A null target is allowed; the reply is then only logged.
        if(callback != null) {
            callback.onLogined();
        }
    }

    @Override
    public void onLoginError(int errorCode) {
        Logger.log("QplayLoginCallbackImpl", "onError : errorCode" + errorCode);
        if(callback != null) {
            callback.onError(errorCode);
        }
    }
}
