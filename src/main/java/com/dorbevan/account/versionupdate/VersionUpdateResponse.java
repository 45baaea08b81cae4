/*
 * Parses the version update reply. It keeps the code as a string for getCodeString and builds a
 * VersionUpdateInfo from the data object when one is present; any failure while reading sets the
 * code to -1.
 */
package com.dorbevan.account.versionupdate;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.JsonResponse;
import com.dorbevan.lanrovio.bean.VersionUpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新响应
 */
public class VersionUpdateResponse extends JsonResponse {
    private String code = "0";
    /**
     * Stays null when the reply has no data object or parsing fails before it is built, so callers
     * must check it before use.
     */
    private VersionUpdateInfo versionInfo;

    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.log("VersionUpdateResponse", json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.code = jsonObject.optString("code");
            // optJSONObject returns null for a missing or non-object data value, which skips
            // building the info; a missing versionReminderId reads as 0 through optInt.
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (null != dataObj) {
                versionInfo = new VersionUpdateInfo();
                this.versionInfo.setDes(dataObj.optString("des"));
                this.versionInfo.setDownUrl(dataObj.optString("downUrl"));
                this.versionInfo.setTitle(dataObj.optString("title"));
                this.versionInfo.setVersionReminderId(dataObj.optInt("versionReminderId"));
            }
        } catch (Exception e) {
            this.code = "-1";
        }
    }

    public VersionUpdateInfo getVersionInfo() {
        return versionInfo;
    }

    @Override
    public String getCodeString() {
        return this.code;
    }
}
