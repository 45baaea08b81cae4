/*
 * Holds the broadcast action string used to signal that detection results should be refreshed.
 */
package com.dorbevan.car.obd.activity;

public class ObdActionHolder {

    // 检测结果刷新的广播
    public static final String ACTION_REFRESH_DETECTION = "com.obd.detection.result";
}
