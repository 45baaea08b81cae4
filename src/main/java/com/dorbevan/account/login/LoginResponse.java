package com.dorbevan.account.login;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.JsonResponse;
import com.dorbevan.common.db.model.AddressRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login reply. On success the user id, phone number and token of data
 * ({"userId":..,"TOKEN":{"value":..}}) go to the user record and the MMKV account.
 */
public class LoginResponse extends JsonResponse {

    private final AddressRecord user;
    private final String phoneNum;
    private String userId;

    public LoginResponse(AddressRecord user, String phoneNum) {
        this.user = user;
        this.phoneNum = phoneNum;
    }

    @Override
    public void parse(String body) throws JSONException {
        super.parse(body);
        Logger.d("LoginResponse", "login code:" + getCode());
        if (!isSuccess()) {
            return;
        }
        JSONObject data = new JSONObject(body).optJSONObject("data");
        if (data == null) {
            return;
        }
        userId = data.optString("userId");
        JSONObject token = data.optJSONObject("TOKEN");
        String tokenValue = token != null ? token.optString("value") : "";
        // The long-lived "Rmem-auth" token is what refresh-token takes back (read as getPhone).
        JSONObject rmem = data.optJSONObject("Rmem-auth");
        user.setName(userId);
        user.setFax(phoneNum);
        user.setMemo(tokenValue);
        MmkvAccountPreferences.getInstance().markKeyChanged(userId);
        MmkvAccountPreferences.getInstance().setUserName(phoneNum);
        MmkvAccountPreferences.getInstance().setPhone(rmem != null ? rmem.optString("value") : "");
        MmkvAccountPreferences.getInstance().setRefreshToken(tokenValue);
    }

    public String getUserId() {
        return userId;
    }
}
