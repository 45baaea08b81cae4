/*
 * Parses the drive-behaviour reply into its rescode and message strings and logs the raw text.
 */
package com.dorbevan.lanrovio.server;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveBehaviorResponse extends BaseResponse {
    private static final String TAG = "DriveBehaviorResponse";
    
    public String rescode;
    public String message;
    
    @Override
    public void parse(String result) throws JSONException {
        // Any failure, including a null or non-JSON result, is caught and printed, leaving both
        // fields null, and the raw string is still logged; optString gives "" for a missing key.
        try {
            JSONObject object = new JSONObject(result);
            this.rescode = object.optString("rescode");
            this.message = object.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AILog.d(TAG,result);
    }
    
    @Override
    public String toString() {
        return "DriveBehaviorResponse{" +
                "rescode='" + rescode + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
