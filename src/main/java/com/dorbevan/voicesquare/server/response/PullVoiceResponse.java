/*
 * Turns a voice-list reply into a result whose success depends only on the top-level "code" field.
 * The base parse runs first, and then "code" is read again from the raw JSON.
 */
package com.dorbevan.voicesquare.server.response;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PullVoiceResponse extends BaseResponse {

    private static String TAG = "PullVoiceResponse";

    public void parseResponse(String response) throws JSONException {
        super.parseResponse(response);
        Logger.d(TAG, "response : " + response);
        // For empty input the code stays as the base parse left it.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(response);
        // optString yields "" when "code" is absent, which counts as failure.
        code = jsonObject.optString("code");

    }

    @Override
    public boolean isSuccess() {
        // Only the exact string "00" means success.
        return TextUtils.equals("00", code);
    }

}
