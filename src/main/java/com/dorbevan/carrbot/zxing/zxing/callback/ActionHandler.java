/*
 * Interface for handling a decoded code string inside an Activity, with a callback for reporting
 * flash changes.
 */
package com.dorbevan.carrbot.zxing.zxing.callback;

import android.app.Activity;

/**
 * @Description: 处理二维码结果回调
 */
public interface ActionHandler {
    boolean handle(Activity activity, String code, FlashStateCallback flashStateCallback);
}
