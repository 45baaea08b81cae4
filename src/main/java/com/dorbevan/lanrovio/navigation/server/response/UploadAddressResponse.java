/*
 * Handles the upload-address reply by logging the raw text and passing it to the shared
 * BaseResponse handling.
 */
package com.dorbevan.lanrovio.navigation.server.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class UploadAddressResponse extends BaseResponse {

    public void parse(String result) throws JSONException {
        // Logged at RELEASE level, so the full reply text also shows up in release builds.
        Logger.log("UploadAddressResponse", "result = " + result, LogLevel.RELEASE);
        super.handleResponse(result);
    }
}
