/*
 * Reads the logout reply's status with parseHeader and clears the stored account only when it is
 * 0. getUserInfo reads the current user record from the database helper on each call instead of
 * caching it.
 */
package com.dorbevan.lanrovio.server;

import android.content.Context;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.account.UserExt;
import com.dorbevan.common.db.model.UserInfo;
import com.dorbevan.control.db.helper.UserInfoDataHelper;

import org.json.JSONException;

public class LogoutResponse extends BaseAuthResponseLogout {
    private static final String TAG = "LogoutResponse";

    private Context mContext;

    public LogoutResponse(Context context) {
        mContext = context;
    }

    @Override
    public void parse(String responseString) throws JSONException {
        parseHeader(responseString);
        AILog.d(TAG, responseString);
        if(getServiceStatus() == 0) {
            UserExt.getAccount().clear(mContext);
        }
    }

    public UserInfo getUserInfo() {
        return UserInfoDataHelper.getInstance(mContext).getCurrentUserInfo();
    }
}
