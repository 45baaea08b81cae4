/*
 * Parses the reply to a driving-event upload through the base response and logs the raw text.
 * Success means a code of 2000 or 00.
 */
package com.dorbevan.drivinganalysis.upload;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class DrivingEvtResponse extends BaseResponse {

    public void parse(String response) throws JSONException {
        super.parseContent(response);
        Logger.log("DrivingEvtResponse", "parse: " + response);
    }

    @Override
    public boolean isSuccess() {
        return "2000".equals(code) || "00".equals(code);
    }
}
