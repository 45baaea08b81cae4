/*
 * Car-registration reply that runs the base header parse and then logs the raw reply text under
 * its own tag.
 */
package com.dorbevan.car.obd.http;

import com.dorbevan.aibase.common.AILog;

import org.json.JSONException;

public class RegisterCarResponse extends BaseHoneyResponse {

    @Override
    public void parse(String result) throws JSONException {
        super.parse(result);
        AILog.d("ObdNetworkRegisterCarResponse", result);
    }
}
