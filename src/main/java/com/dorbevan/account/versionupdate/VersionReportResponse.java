/*
 * Parses the version report reply and keeps its code field as a string, which getCodeString
 * returns; any failure while reading the JSON sets the code to -1.
 */
package com.dorbevan.account.versionupdate;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本上报响应
 */
public class VersionReportResponse extends JsonResponse {
    /**
     * Holds "0" only until parseResponse runs, which overwrites it with the reply's code or with
     * -1.
     */
    private String code = "0";
    private String data;

    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.log("VersionUpdateResponse", json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.code = jsonObject.optString("code");
            this.data = jsonObject.optString("data");
        } catch (Exception e) {
            this.code = "-1";
        }
    }

    @Override
    public String getCodeString() {
        return this.code;
    }
}
