/*
 * Parses the update reply into public status and msg strings after storing the raw text, and
 * reports success only when status is exactly "0".
 */
package com.dorbevan.device.fmtx;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoModifyResponse extends BaseResponse {

    public String status;
    public String message;

    public void parse(String json) throws JSONException {
        super.setRawResponse(json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.status = jsonObject.optString("status");
            this.message = jsonObject.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("DeviceInfoModifyResponse", "resp:" + json);
    }

    @Override
    public boolean isSuccess() {
        // A missing status becomes "" and invalid JSON leaves it null; neither equals "0", so both
        // count as failure.
        return "0".equals(status);
    }

    @Override
    public String toString() {
        return "DeviceInfoModifyResponse{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
