/*
 * Reads the reply to a theme choice. It keeps the string "code" field and treats only "00" as
 * success.
 */
package com.dorbevan.account.theme;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.TextResponse;

import org.json.JSONObject;

/**
 * Description：车启界面设置回显数据封装
 */

public class VisualThemeChooseResponse extends TextResponse {
    private boolean success = false;
    private String code = "-1";

    public String getCode() {
        return code;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public void parse(String body) {
        super.parseCommon(body);
        try {
            JSONObject jsonObject = new JSONObject(body);
            // getString turns a numeric code into text, so {"code":0} gives "0", which fails the
            // "00" check. A missing key throws, which leaves code at "-1" and success false.
            code = jsonObject.getString("code");
            success = "00".equals(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("VisualThemeResponse", body);
    }
}
