package com.dorbevan.carrbot.zxing.zxing.camera;

/**
 * Switches the camera's torch of the open scan.
 */
final class FlashlightControl {

    static void enable() {
        CameraManager.getInstance().enableTorch();
    }

    static void disable() {
        CameraManager.getInstance().disableTorch();
    }
}
