/*
 * Reads rescode and message from the drive-behavior reply after the base parse, and judges success
 * by rescode alone.
 */
package com.dorbevan.account.carinfo;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.MessageResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveBehaviorResponse extends MessageResponse {

    public String resultCode;
    public String message;

    @Override
    public void parse(String content) throws JSONException {
        super.parse(content);
        try {
            // If the content is not a JSON object, the exception is printed and resultCode stays
            // null, so isSuccess returns false.
            JSONObject object = new JSONObject(content);
            resultCode = object.optString("rescode");
            message = object.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("DriveBehaviorResponse",content);
    }

    @Override
    public boolean isSuccess() {
        // This is an exact string match. A rescode of "0", or a numeric 0 that optString turns
        // into "0", succeeds; a missing rescode yields "" and fails.
        return "0".equals(resultCode);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
