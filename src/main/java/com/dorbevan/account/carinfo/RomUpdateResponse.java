/*
 * Parses a flat ROM update reply, reading every detail, including updateZipName, from the root
 * object, and treats status "0" as success. Errors while reading the JSON are printed, not thrown,
 * so fields left unread stay null.
 */
package com.dorbevan.account.carinfo;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogUtils;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RomUpdateResponse extends BaseResponse {


    public String status;
    public String version;
    public String url;
    public String upgradeType;
    public String description;
    public String updateZipName;
    public String channel;

    public String md5;
    public String size;
    public String message;
    public String releaseTime;


    public void parse(String body) throws JSONException {
        // Runs outside the try, so any JSONException it throws reaches the caller before the
        // fields below are set.
        super.parseBody(body);
        try {
            LogUtils.print(body);
            JSONObject object = new JSONObject(body);
            // There is no data wrapper here; every key is read from the root object, and a missing
            // key becomes "".
            updateZipName = object.optString("updateZipName");
            status = object.optString("status");
            version = object.optString("version");
            url = object.optString("url");

            upgradeType = object.optString("upgradeType");
            channel = object.optString("channel");
            description = object.optString("description");

            md5 = object.optString("md5");
            size = object.optString("size");
            releaseTime = object.optString("releaseTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("QueryRomResponse1",body);
    }


    @Override
    public boolean isSuccess() {
        // Success is judged by status, not a code field. "0" succeeds, while "00", "" from a
        // missing key, or null after a failed read all fail.
        return "0".equals(this.status);
    }

    @Override
    public String toString() {
        // Unlike the other ROM responses, the text starts with updateZipName.
        return "QueryRomResponse1{" +
                "updateZipName='" + updateZipName + '\'' +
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
