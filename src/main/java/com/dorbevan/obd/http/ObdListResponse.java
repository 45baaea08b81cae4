/*
 * Adds nothing to ObdResponse; setObdName only delegates to the parent.
 */
package com.dorbevan.obd.http;

/**
 * 车辆列表响应
 */

public class ObdListResponse extends ObdResponse {

    @Override
    public void setObdName(String obdName) {
        super.setObdName(obdName);
    }
}
