/*
 * Logs the raw server reply for a device-generate request, then reads only its common header
 * through the inherited header parser.
 */
package com.dorbevan.lanrovio.server.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class DeviceGenerateResponse extends BaseResponse {
    public DeviceGenerateResponse() {
    }

    @Override
    public void parse(String result) throws JSONException {
        AILog.d("UploadAddressResponse", "result = " + result, LogLevel.RELEASE);

        // No body fields are read, so callers see only what the header parse sets.
        parseHeader(result);
    }
}
