/*
 * Implements Account on top of the UserInfoDataHelper singleton: every getter fetches the current
 * UserInfo afresh from getInstance(context), reads one field, and returns null when there is no
 * current user. Writes of the user, integral and user token, and clear, are passed straight to the
 * helper, so this class keeps no state of its own and separate instances see the same data. Login
 * state is derived from the stored uid alone.
 */
package com.dorbevan.lanrovio.account;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.common.db.model.UserInfo;
import com.dorbevan.control.db.helper.UserInfoDataHelper;

public class AccountImpl implements Account {

    @Override
    public void addAccountInfoChangedListener(AccountInfoChangedListener changedListener, Object userData) {
    }

    @Override
    public boolean isLogin(Context context) {
        // Logged in means a non-empty uid: uid "1024" gives true, while a missing user, a null uid
        // or "" all give false.
        return !TextUtils.isEmpty(getUid(context));
    }

    @Override
    public void clear(Context context) {
        // Clearing goes through the helper; isLogin reports false afterwards only if the helper no
        // longer returns a user with a uid.
        UserInfoDataHelper.getInstance(context).clear();
    }

    @Override
    public void setUser(Context context, UserInfo userInfo) {
        UserInfoDataHelper.getInstance(context).setCurrentUserInfo(userInfo);
    }

    @Override
    public String getUid(Context context) {
        UserInfo userInfo = UserInfoDataHelper.getInstance(context).getCurrentUserInfo();
        if (userInfo != null) {
            return userInfo.getUid();
        } else {
            return null;
        }
    }

    @Override
    public String getUsername(Context context) {
        UserInfo userInfo = UserInfoDataHelper.getInstance(context).getCurrentUserInfo();
        if (userInfo != null) {
            return userInfo.getUsername();
        } else {
            return null;
        }
    }

    @Override
    public void setUserIntegral(Context context, String integral) {
        // The new value is written through the helper and read back by getUserIntegral from the
        // current user's integral field.
        UserInfoDataHelper.getInstance(context).setUserIntegral(integral);
    }

    @Override
    public String getUserIntegral(Context context) {
        UserInfo userInfo = UserInfoDataHelper.getInstance(context).getCurrentUserInfo();
        if (userInfo != null) {
            return userInfo.getUserintegral();
        } else {
            return null;
        }
    }

    @Override
    public String getPhoneNumber(Context context) {
        UserInfo userInfo = UserInfoDataHelper.getInstance(context).getCurrentUserInfo();
        if (userInfo != null) {
            return userInfo.getMobile();
        } else {
            return null;
        }
    }

    @Override
    public String getAvatar(Context context) {
        UserInfo userInfo = UserInfoDataHelper.getInstance(context).getCurrentUserInfo();
        if (userInfo != null) {
            return userInfo.getAvatar();
        } else {
            return null;
        }
    }

    @Override
    public String getBindingMobile(Context context) {
        UserInfo userInfo = UserInfoDataHelper.getInstance(context).getCurrentUserInfo();
        if (userInfo != null) {
            // Reads the same mobile field as getPhoneNumber, so both return the same value.
            return userInfo.getMobile();
        } else {
            return null;
        }
    }

    @Override
    public String getAccessToken(Context context, AccountType type) {
        // Starting from null means None, MOBILE and the no-user case all return null; only QQ and
        // Wx map to stored token fields.
        String accessToken = null;
        UserInfo userInfo = UserInfoDataHelper.getInstance(context).getCurrentUserInfo();
        if (userInfo != null) {
            if (type == AccountType.QQ) {
                accessToken = userInfo.getQqtoken();
            } else if (type == AccountType.Wx) {
                accessToken = userInfo.getWxtoken();
            }
        }
        return accessToken;
    }

    @Override
    public void setAccessToken(Context context, AccountType type, String token) {
        // The token is set on the UserInfo object the helper returns, not through a helper write
        // method; with no current user, or a type other than QQ or Wx, nothing changes.
        UserInfo userInfo = UserInfoDataHelper.getInstance(context).getCurrentUserInfo();
        if (userInfo != null) {
            if (type == AccountType.QQ) {
                userInfo.setQqtoken(token);
            } else if (type == AccountType.Wx) {
                userInfo.setWxtoken(token);
            }
        }
    }

    @Override
    public String getUserToken(Context context) {
        UserInfo userInfo = UserInfoDataHelper.getInstance(context).getCurrentUserInfo();
        // The null check guards the second lookup, so with no current user this returns null
        // instead of throwing.
        return userInfo == null ? null : UserInfoDataHelper.getInstance(context).getCurrentUserInfo().getUsertoken();
    }

    @Override
    public String getRmemToken(Context context) {
        UserInfo userInfo = UserInfoDataHelper.getInstance(context).getCurrentUserInfo();
        return userInfo == null ? null : UserInfoDataHelper.getInstance(context).getCurrentUserInfo().getRmemtoken();
    }

    @Override
    public void setUserToken(Context context, String userToken) {
        UserInfoDataHelper.getInstance(context).setUserToken(userToken);
    }

}
