/*
 * Logs the raw reply at RELEASE level, then passes it to the base class's parseResult. It adds no
 * fields of its own.
 */
package com.dorbevan.account.server.response;

import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class UploadAddressResponse extends BaseResponse {

    public void handleResult(String response) throws JSONException {
        Logger.d("UploadAddressResponse", "result = " + response, LogLevel.RELEASE);
        super.parseResult(response);
    }
}
