/*
 * Wraps the upload reply, leaving all parsing to ResultResponse and adding only a log line after
 * it.
 */
package com.dorbevan.voicesquare.server.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.ResultResponse;

import org.json.JSONException;

public class UploadVoiceResponse extends ResultResponse {

    private static String TAG = "UploadVoiceResponse";

    @Override
    public void parseResponse(String jsonStr) throws JSONException {
        // The log line is written only if the base parse does not throw.
        super.parseResponse(jsonStr);
        Logger.d(TAG, "response : " + jsonStr);
    }

}
