/*
 * Parses the trade reply. success and data are set only when code is "00", so any other code, or a
 * body that fails to parse, leaves success false and data null.
 */
package com.dorbevan.account.tts;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSSpeakerTradeResponse extends BaseResponse {
    public boolean success;
    private String code;
    private String msg;
    public String data;

    public void parseResponse(String response) throws JSONException {
        super.parseHeader(response);
        try {
            JSONObject json = new JSONObject(response);
            code = json.optString("code");
            msg = json.optString("msg");
            if (TextUtils.equals(code, "00")) {
                success = true;
                data = json.optString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("TTSSpeakerTradeResponse", response);
    }

    @Override
    public boolean isSuccess() {
        // The success code here is "00", while TTSSpeakerListResponse expects "0".
        return success;
    }
}
