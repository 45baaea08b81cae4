/*
 * Interface for receiving notice when the flash is switched on or switched off.
 */
package com.dorbevan.carrbot.zxing.zxing.callback;

/**
 * @Description: 闪光灯状态回调
 */
public interface FlashStateCallback {

    void onFlashOn();

    void onFlashOff();
}
