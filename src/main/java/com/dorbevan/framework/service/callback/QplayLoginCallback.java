/*
 * Listener for QPlay login: success, or failure with an error code.
 */
package com.dorbevan.framework.service.callback;

/**
 * QPlay Login Callback
 */
public interface QplayLoginCallback {
    void onLogined();
    void onError(int errorCode);
}
