/*
 * Parses the login reply and updates the stored account. On service status 0 it copies tokens,
 * user id, phone number and score from the data object into the UserInfo set by the request and
 * saves it through the account. On any other status, or when data is missing, it clears the
 * account. setUserInfo must be called before parse, because updateUser writes into that object.
 */
package com.dorbevan.lanrovio.server;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.account.UserExt;
import com.dorbevan.common.db.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends BaseAuthResponse {
    private static final String TAG = "LoginResponse";

    private UserInfo userInfo;
    private Context mContext;

    public LoginResponse(@NonNull Context context) {
        this.mContext = context;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void parse(String responseString) throws JSONException {
        super.parse(responseString);
        AILog.e(TAG, "serviceStatus = " + getServiceStatus());
        // Status 0 counts as success; any other value clears the stored account data.
        if (getServiceStatus() == 0) {
            updateUser(mContext, responseString);
        } else {
            UserExt.getAccount().clear(mContext);
        }
    }

    private void updateUser(Context context, String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            JSONObject data = jsonObject.optJSONObject("data");
            String token = "";
            String rmemToken = "";
            // A missing data object clears the account even though the status was 0.
            if (data != null) {
                JSONObject rmemTokenObject = data.optJSONObject("Rmem-auth");
                JSONObject tokenObject = data.optJSONObject("TOKEN");
                if (tokenObject != null) {
                    token = tokenObject.optString("value");
                }
                if (rmemTokenObject != null) {
                    rmemToken = rmemTokenObject.optString("value");
                }
                AILog.d("LoginNetwork", "rmemTokenObject present = " + (rmemTokenObject != null));
                AILog.d("LoginNetwork", "tokenObject present = " + (tokenObject != null));
                // Tokens replace the held ones only when non-empty, so a reply without TOKEN or
                // Rmem-auth keeps the previous values.
                if (!token.isEmpty()) {
                    AILog.d("LoginNetWork", "token updated");
                    userInfo.setUsertoken(token);
                }
                if (!rmemToken.isEmpty()) {
                    AILog.d("LoginNetWork", "rmemToken updated");
                    userInfo.setRmemtoken(rmemToken);
                }
                // These three are written every time: optLong gives 0 for a missing or non-numeric
                // userId, stored as "0", and optString gives "" for a missing phoneNum or
                // integral.
                userInfo.setUid(String.valueOf(data.optLong("userId")));
                userInfo.setMobile(data.optString("phoneNum"));
                userInfo.setUserintegral(data.optString("integral"));
                UserExt.getAccount().setUser(context, userInfo);
            } else {
                UserExt.getAccount().clear(context);
            }
        } catch (JSONException e) {
            // A body that is not valid JSON is printed, and the account is neither updated nor
            // cleared.
            e.printStackTrace();
        }
    }
}
