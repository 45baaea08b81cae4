/*
 * Parses an OBD firmware version reply: code and msg come from the top level, and release details
 * come from the nested data.OBD object. Parsing is lenient. Missing objects leave the detail
 * fields null, and missing keys give empty strings. Any exception while reading the JSON is
 * printed, not thrown. The raw body goes to three logs: Log.e, LogUtils.print and Logger.log.
 */
package com.dorbevan.account.carinfo;

import android.util.Log;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogUtils;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ObdVersionResponse extends BaseResponse {

    /**
     * The top-level status code; isSuccess accepts only "00".
     */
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

    /**
     * All values are kept as strings; optString turns numbers into text, so a size of 1024 becomes
     * "1024".
     */
    public String releaseTime;


    public void parse(String body) throws JSONException {
        // Logged before any parsing, so the body is recorded even if parseBody throws.
        Log.e("OBDVersionResponse","result: " + body);
        // Called outside the try, so any JSONException it throws reaches the caller and leaves
        // every field below unset.
        super.parseBody(body);
        try {
            LogUtils.print(body);
            JSONObject object = new JSONObject(body);
            code = object.optString("code");
            message = object.optString("msg");

            // the OBD firmware entry sits under data.OBD
            JSONObject data = object.optJSONObject("data");
            // Without data, or with data lacking OBD, all detail fields stay null while code and
            // message are still set.
            if (data != null) {
                JSONObject dataObject = data.optJSONObject("OBD");
                if (dataObject != null) {
                    releaseTime = dataObject.optString("releaseTime");
                    size = dataObject.optString("size");
                    upgradeType = dataObject.optString("upgradeType");
                    channel = dataObject.optString("channel");
                    description = dataObject.optString("description");
                    version = dataObject.optString("version");
                    url = dataObject.optString("url");
                    status = dataObject.optString("status");
                    md5 = dataObject.optString("md5");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("OBDVersionResponse",body);
    }


    @Override
    public boolean isSuccess() {
        // A code of "00" succeeds. A code of "0", or a numeric 0 read as "0", fails, and so does a
        // null code left by a failed JSON read.
        return "00".equals(this.code);
    }

    @Override
    public String toString() {
        // Lists the detail fields and message but not code; the prefix text is fixed.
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
