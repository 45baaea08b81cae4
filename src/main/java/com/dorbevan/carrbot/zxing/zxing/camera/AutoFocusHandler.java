/*
 * Passes one auto-focus result from the camera to a handler as a delayed message, then drops that
 * handler until setHandler is called again.
 */
package com.dorbevan.carrbot.zxing.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 自动聚焦处理器
 */
final class AutoFocusHandler implements Camera.AutoFocusCallback {
    private static final String TAG = "AutoFocusHandler";
    private Handler handler;
    private int messageId;

    void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.messageId = message;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message message = handler.obtainMessage(messageId, success);
            // The 1500 ms delay postpones delivery; because the handler is cleared, a repeated
            // callback is only logged.
            handler.sendMessageDelayed(message, 1500L);
            handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }

}
