package com.dorbevan.carrbot.zxing.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands a preview frame to the handler set for it (what = the message, arg1/arg2 = the frame's
 * width and height, obj = the bytes). In one-shot mode the handler is dropped after one frame.
 */
final class FramePreviewCallback implements Camera.PreviewCallback {

    private final CameraConfigurator configManager;
    private final boolean oneShot;
    private Handler handler;
    private int message;

    FramePreviewCallback(CameraConfigurator configManager, boolean oneShot) {
        this.configManager = configManager;
        this.oneShot = oneShot;
    }

    void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (handler != null) {
            Point resolution = configManager.getCameraResolution();
            handler.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
            if (oneShot) {
                handler = null;
            }
        }
    }
}
