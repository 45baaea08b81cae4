/*
 * Stores the reply through ObdResponse.setObdName and then logs the raw text under the
 * ObdNetworkRegisterCarResponse tag.
 */
package com.dorbevan.obd.http;

import com.dorbevan.aibase.common.Logger;

/**
 * 网络请求--注册车辆
 */

public class RegisterCarResponse extends ObdResponse {
    @Override
    public void setObdName(String obdName) {
        super.setObdName(obdName);
        Logger.d("ObdNetworkRegisterCarResponse", obdName);
    }
}
