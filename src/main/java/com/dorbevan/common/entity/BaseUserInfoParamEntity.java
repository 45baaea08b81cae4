/*
 * Extends the parent's common request parameters with userId, token and deviceId query pairs when
 * a Context was given. The userId pair carries MmkvAccountPreferences' getToken value, the token
 * pair its getRefreshToken value, and deviceId comes from DeviceUtil2. Each pair is appended only
 * when its value is non-empty, and values are concatenated without URL encoding.
 */
package com.dorbevan.common.entity;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.phone.DeviceUtil2;

/**
 * @Description: 需要userId的实体类
 */
public class BaseUserInfoParamEntity extends BaseParamEntityExt {
    private Context mContext;

    public BaseUserInfoParamEntity(Context context) {
        mContext = context;
    }

    @Override
    public String getCommonParam() {
        String common = super.getCommonParam();
        String userId;
        String token = null;
        String deviceId;
        // With a null Context none of the three pairs is added, and the parent's string is
        // returned as is.
        if (mContext != null) {
            userId = MmkvAccountPreferences.getInstance().getToken();
            if (!TextUtils.isEmpty(userId)) {
                common += "&userId=" + userId;
            }
            token = MmkvAccountPreferences.getInstance().getRefreshToken();
            if (!TextUtils.isEmpty(token)) {
                common += "&token=" + token;
            }
            deviceId = DeviceUtil2.getDeviceId(mContext);
            if (!TextUtils.isEmpty(deviceId)) {
                common += "&deviceId=" + deviceId;
            }
        }
        // the token is masked so it never reaches the log
        String loggedCommon = common;
        // The masking replaces the exact appended pair only in the logged copy: "&token=abc" shows
        // as "&token=***" in the log, while the returned string keeps "abc".
        if (!TextUtils.isEmpty(token)) {
            loggedCommon = loggedCommon.replace("&token=" + token, "&token=***");
        }
        Logger.log(TAG, "getCommonParam() called common = " + loggedCommon);
        return common;
    }

    private static final String TAG = "BaseUserInfoParamEntity";
}
