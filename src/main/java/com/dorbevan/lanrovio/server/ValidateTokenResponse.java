/*
 * Interprets the token-check reply and keeps the locally stored account in step with it. A
 * non-zero service status clears the account. A zero status clears it only when the reply's
 * data.id differs from the locally stored uid.
 */
package com.dorbevan.lanrovio.server;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.account.UserExt;
import com.dorbevan.common.db.model.UserInfo;
import com.dorbevan.control.db.helper.UserInfoDataHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link com.dorbevan.lanrovio.server.ValidateTokenRequest}
 */

public class ValidateTokenResponse extends BaseAuthResponse {
    private static final String TAG = "ValidateTokenResponse";

    private Context mContext;

    public ValidateTokenResponse(@NonNull Context context) {
        mContext = context;
    }

    @Override
    public void parse(String responseString) throws JSONException {
        super.parse(responseString);
        AILog.d(TAG, responseString);
        // getServiceStatus is read after super.parse has handled the same response string.
        if (getServiceStatus() == 0) {
            validateToken(responseString);
        } else {
            UserExt.getAccount().clear(mContext);
        }
    }

    private void validateToken(String responseString) {
        try {
            JSONObject mJsob = new JSONObject(responseString);
            JSONObject data = mJsob.optJSONObject("data");
            // A reply with no data object, or one whose JSON exception is caught below, leaves the
            // account as it is.
            if (data != null) {
                String newUserID = data.optString("id");
                if (!newUserID.equals(UserExt.getAccount().getUid(mContext))) {
                    UserExt.getAccount().clear(mContext);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current user from the local database helper, not from this reply.
     */
    public UserInfo getUserInfo() {
        return UserInfoDataHelper.getInstance(mContext).getCurrentUserInfo();
    }
}
