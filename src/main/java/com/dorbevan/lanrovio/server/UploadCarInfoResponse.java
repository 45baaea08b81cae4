/*
 * Parses a car-upload reply through the inherited authentication parsing, then logs the raw
 * response text.
 */
package com.dorbevan.lanrovio.server;

import com.dorbevan.aibase.common.AILog;

import org.json.JSONException;

public class UploadCarInfoResponse extends BaseAuthResponse {
    private static final String TAG = "UploadCarInfoResponse";

    @Override
    public void parse(String responseString) throws JSONException {
        super.parse(responseString);
        AILog.d(TAG, responseString);
    }
}
