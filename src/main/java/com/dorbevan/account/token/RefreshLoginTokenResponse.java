/*
 * Parses the token-refresh reply and updates the stored refresh token as a side effect. On
 * success, data.TOKEN.value is saved to the account preferences. A failed reply, a missing TOKEN
 * object or an empty value writes an empty string instead. A body that cannot be read as JSON in
 * saveToken leaves the stored token as it was.
 */
package com.dorbevan.account.token;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshLoginTokenResponse extends JsonResponse {

    private Context context;

    public RefreshLoginTokenResponse(@NonNull Context context) {
        this.context = context;
    }


    @Override
    public void parse(String body) throws JSONException {
        // the body carries the token, so it is not logged
        Logger.d("RefreshLoginTokenResponse", "response received");
        // Runs before the isSuccess check, which reads the outcome of this base parse.
        super.parse(body);
        if (isSuccess()) {//返回正确
            Logger.d("RefreshLoginTokenResponse", "设置token 1");
            saveToken(context, body);
        } else {
            Logger.d("RefreshLoginTokenResponse", "清空token 1");
            // A failed reply wipes the stored refresh token, so the previous value does not
            // survive a failed refresh.
            MmkvAccountPreferences.getInstance().setRefreshToken("");
        }
    }

    /**
     * Expects {"data":{"TOKEN":{"value":...}}}. optJSONObject returns null for a missing or
     * non-object field, so each gap falls through to clearing. For example, {"data":{}} reaches
     * the outer else branch and stores "".
     */
    private void saveToken(Context context, String body) {
        try {
            JSONObject obj = new JSONObject(body);
            JSONObject dataObj = obj.optJSONObject("data");
            JSONObject token = dataObj == null ? null : dataObj.optJSONObject("TOKEN");
            MmkvAccountPreferences preferences;
            if (token != null) {
                // optString yields "" when the key is missing, so a TOKEN object without a value
                // also clears the stored token.
                String value = token.optString("value");
                if (!TextUtils.isEmpty(value)) {
                    Logger.d("RefreshLoginTokenResponse", "设置token 2");
                    MmkvAccountPreferences.getInstance().setRefreshToken(value);
                } else {
                    Logger.d("RefreshLoginTokenResponse", "清空token 3");
                    preferences = MmkvAccountPreferences.getInstance();
                    preferences.setRefreshToken("");
                }
            } else {
                Logger.d("RefreshLoginTokenResponse", "token is null");
                Logger.d("RefreshLoginTokenResponse", "清空token 2");
                preferences = MmkvAccountPreferences.getInstance();
                preferences.setRefreshToken("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
