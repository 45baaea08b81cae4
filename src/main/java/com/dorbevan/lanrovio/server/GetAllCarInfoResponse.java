/*
 * Parses the car-info reply through the BaseAuthResponse parsing and then logs the raw response
 * text.
 */
package com.dorbevan.lanrovio.server;

import com.dorbevan.aibase.common.AILog;

import org.json.JSONException;

public class GetAllCarInfoResponse extends BaseAuthResponse {
    private static final String TAG = "GetAllCarInfoResponse";

    @Override
    public void parse(String responseString) throws JSONException {
        super.parse(responseString);
        AILog.d(TAG, responseString);
    }
}
