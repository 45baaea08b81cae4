/*
 * Reads only the numeric "code" from the reply and keeps the raw text. isSuccess is true just when
 * that code is 0.
 */
package com.dorbevan.account.skill;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SkillDetailUploadResponse extends BaseResponse {
    int code = -1;
    private String rawResponse;

    public void parse(String resStr) throws JSONException {
        super.handleResponse(resStr);
        Logger.d("SkillDetailUploadResponse", "parse: " + resStr);
        rawResponse = resStr;
        try {
            JSONObject resJson = new JSONObject(resStr);
            code = resJson.optInt("code");
        } catch (Exception e) {
            e.printStackTrace();
            // Text that does not parse as a JSON object lands here and resets code to -1, so
            // isSuccess reports failure.
            code = -1;
        }
    }

    @Override
    public boolean isSuccess() {
        return code == 0;
    }
    @Override
	public int getCode(){
		return code;
	}
}
