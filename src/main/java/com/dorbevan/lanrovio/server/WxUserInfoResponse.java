/*
 * Fills a caller-supplied UserInfo from a profile reply instead of building a new one.
 */
package com.dorbevan.lanrovio.server;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.common.db.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WxUserInfoResponse extends BaseResponse {

    private UserInfo userInfo;

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void parse(String result) throws JSONException {
        if (!TextUtils.isEmpty(result)) {
            // The raw reply is stored before parsing, so it is kept even if the text then fails to
            // parse as JSON; a missing nickname becomes an empty name.
            userInfo.setWxdata(result);
            JSONObject jsonData = new JSONObject(result);
            if (jsonData != null) {
                userInfo.setWxname(jsonData.optString("nickname"));
            }
        }
    }
}
