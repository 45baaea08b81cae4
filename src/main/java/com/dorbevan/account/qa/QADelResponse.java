/*
 * Parses the reply to a QA delete call and keeps its rescode and message. A rescode of "0" counts
 * as success.
 */
package com.dorbevan.account.qa;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除qa的数据
 */
public class QADelResponse extends ApiResponse {

    public String resCode;
    public String message;

    @Override
    public void parse(String response) throws JSONException {
        super.parse(response);

        // optString gives an empty string for a missing key, so a reply without rescode leaves
        // isSuccess false.
        try {
            JSONObject jsonObject = new JSONObject(response);
            resCode = jsonObject.optString("rescode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.d("QADelResponse", response);
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public boolean isSuccess() {
        return "0".equals(resCode);
    }
}
