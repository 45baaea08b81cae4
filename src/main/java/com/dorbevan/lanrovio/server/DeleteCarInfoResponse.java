/*
 * Reply to the car-info delete request: the shared header is parsed through BaseAuthResponse, then
 * the raw reply text is logged.
 */
package com.dorbevan.lanrovio.server;

import com.dorbevan.aibase.common.AILog;

import org.json.JSONException;

public class DeleteCarInfoResponse extends BaseAuthResponse {

    private static final String TAG = "DeleteCarInfoResponse";

    @Override
    public void parse(String response) throws JSONException {
        super.parse(response);

        AILog.d(TAG, response);

    }

}
