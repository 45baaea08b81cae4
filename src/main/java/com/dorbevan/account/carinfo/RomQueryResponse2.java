/*
 * Parses a ROM query reply laid out like ObdVersionResponse, except that the release details sit
 * directly under data rather than data.OBD. Top-level code and msg set code and message.
 * Exceptions while reading the JSON are printed, not thrown, and the raw body is logged through
 * LogUtils and Logger.
 */
package com.dorbevan.account.carinfo;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogUtils;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RomQueryResponse2 extends BaseResponse {

    public String code;
    public String message;
    public String status;
    public String version;
    public String url;
    public String upgradeType;
    public String channel;
    public String description;
    public String md5;
    public String size;
    public String releaseTime;

    public void parse(String body) throws JSONException {
        // Runs outside the try, so any JSONException it throws reaches the caller before the
        // fields below are set.
        super.parseBody(body);
        try {
            LogUtils.print(body);
            JSONObject object = new JSONObject(body);
            code = object.optString("code");
            message = object.optString("msg");

            JSONObject data = object.optJSONObject("data");
            // If data is missing, the detail fields stay null while code and message keep their
            // values.
            if (data != null) {
                releaseTime = data.optString("releaseTime");
                size = data.optString("size");
                upgradeType = data.optString("upgradeType");
                channel = data.optString("channel");
                description = data.optString("description");
                version = data.optString("version");
                url = data.optString("url");
                status = data.optString("status");
                md5 = data.optString("md5");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("QueryRomResponseBt2",body);
    }


    @Override
    public boolean isSuccess() {
        // Only the exact string "00" succeeds; "0", "" or a null code from a failed read all fail.
        return "00".equals(this.code);
    }

    @Override
    public String toString() {
        // Omits code and starts with a fixed prefix, the same one ObdVersionResponse uses.
        return "QueryRomResponse1{" +
                ", status='" + status + '\'' +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", upgradeType='" + upgradeType + '\'' +
                ", channel='" + channel + '\'' +
                ", description='" + description + '\'' +
                ", md5='" + md5 + '\'' +
                ", size='" + size + '\'' +
                ", message='" + message + '\'' +
                ", releaseTime='" + releaseTime + '\'' +
                '}';
    }
}
