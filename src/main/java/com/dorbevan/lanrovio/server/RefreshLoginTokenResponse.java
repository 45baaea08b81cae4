/*
 * Parses the refresh reply and stores the returned access token in the account. A non-zero status,
 * a missing data or TOKEN object, or an empty value stores "" instead, so a failed refresh blanks
 * the held token rather than keeping the old one.
 */
package com.dorbevan.lanrovio.server;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.account.UserExt;
import com.dorbevan.common.db.model.UserInfo;
import com.dorbevan.control.db.helper.UserInfoDataHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshLoginTokenResponse extends BaseAuthResponse {
    private static final String TAG = "RefreshLoginTokenResponse";

    private Context mContext;

    public RefreshLoginTokenResponse(@NonNull Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void parse(String responseString) throws JSONException {
        super.parse(responseString);
        AILog.d(TAG, "serviceStatus = " + getServiceStatus());
        if (getServiceStatus() == 0) {
            updateUserToken(mContext, responseString);
        } else {
            UserExt.getAccount().setUserToken(mContext, "");
        }
    }

    private void updateUserToken(Context context, String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            JSONObject data = jsonObject.optJSONObject("data");
            // A null data object falls into the same branch as a missing TOKEN.
            JSONObject token = data != null ? data.optJSONObject("TOKEN") : null;
            if (token != null) {
                String mRefreshToken = token.optString("value");
                if (!TextUtils.isEmpty(mRefreshToken)) {
                    UserExt.getAccount().setUserToken(context, mRefreshToken);
                } else {
                     UserExt.getAccount().setUserToken(context, "");
                }
            } else {
                AILog.d(TAG, "token is null");
                UserExt.getAccount().setUserToken(context, "");
            }
        } catch (JSONException e) {
            // Only a body that is not valid JSON skips the update and leaves the previous token in
            // place.
            e.printStackTrace();
        }
    }

    /**
     * Reads the current user record from the database helper on each call.
     */
    public UserInfo getUserInfo() {
        return UserInfoDataHelper.getInstance(mContext).getCurrentUserInfo();
    }
}
