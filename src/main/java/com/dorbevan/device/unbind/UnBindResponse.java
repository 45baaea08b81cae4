/*
 * Reads status and msg from an unbind reply after the base parse; a JSONException from the base
 * parse reaches the caller, while failures in the second read are only printed.
 */
package com.dorbevan.device.unbind;

import com.dorbevan.aibase.http.base.BaseJsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBindResponse extends BaseJsonResponse {
    private String status;
    private String message;
    @Override
    public void parse(String result) throws JSONException {
        super.parse(result);
        try {
            JSONObject obj = new JSONObject(result);
            status = obj.optString("status");
            message = obj.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
