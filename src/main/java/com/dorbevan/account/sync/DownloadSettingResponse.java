/*
 * Reads a settings-service reply. It keeps the raw text and the numeric "code" field, and only
 * code 0 counts as success.
 */
package com.dorbevan.account.sync;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSettingResponse extends BaseResponse {

    /**
     * Starts at -1, so a response that was never parsed, or whose parse failed, reports failure.
     */
    int code = -1;

    private String rawResponse;


    public void parse(String body) throws JSONException {
        super.parseCommon(body);
        Logger.d("SyncSettingResponse","parse: " + body);
        rawResponse = body;
        try {
            JSONObject object = new JSONObject(body);
             // A missing or non-numeric "code" reads as -1, so isSuccess() is false.
             code = object.optInt("code", -1);
        }catch (Exception e){
            e.printStackTrace();
            code = -1;
        }
    }
    @Override
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public int getResultCode() {
        return code;
    }


}
