/*
 * Holds the bind reply: parse stores the raw text and then copies the code and msg fields into
 * public strings.
 */
package com.dorbevan.device.bind.request;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBindResponse extends BaseResponse {
    public String code;
    public String message; // 绑定返回的信息

    public void parse(String json) throws JSONException {
        super.setRawResponse(json);
        Logger.d("DeviceBindResponse", "parse() called with: result = [" + json + "]");

        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives "" for a missing key, while invalid JSON is caught below and leaves
            // both fields null.
            this.code = jsonObject.optString("code");
            this.message = jsonObject.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("DeviceBindResponse", json);
    }

    @Override
    public String toString() {
        return "DeviceBindResponse{" +
                "rescode='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
