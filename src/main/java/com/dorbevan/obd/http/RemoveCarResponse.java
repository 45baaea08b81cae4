/*
 * Wraps the remove reply; setObdName just passes the text to ObdResponse.
 */
package com.dorbevan.obd.http;

/**
 * 网络请求--移除车辆
 */

public class RemoveCarResponse extends ObdResponse {
    @Override
    public void setObdName(String obdName) {
        super.setObdName(obdName);
    }
}
