/*
 * Declares the account contract: login state, clearing, and per-user fields such as uid, name,
 * integral, mobile, avatar and tokens, each read or written with a Context. AccountType picks
 * which third-party access token is meant. Provider hands out an Account and can be pointed at
 * another provider. AccountInfoChangedListener is the change hook.
 */
package com.dorbevan.lanrovio.account;

import android.content.Context;

import com.dorbevan.common.db.model.UserInfo;

/**
 * Account 用户帐号系统接口
 */
public interface Account {

    public enum AccountType {
        None,
        MOBILE,
        Wx,
        QQ
    }

    public interface Provider {
        public Account getAccount();

        public void setRealProvider(Provider realProvider);
    }

    /**
     * 内部数据发生改变的时候回调
     */
    public interface AccountInfoChangedListener {
        public void onChanged();
    }

    /**
     * 增加帐号数据发生改变后回调的接口
     *
     * @param changedListener
     *            回调接口
     * @param userData
     *            标识【null 为全部】
     */
    public void addAccountInfoChangedListener(AccountInfoChangedListener changedListener, Object userData);

    /**
     * 是否登录
     */
    public boolean isLogin(Context context);

    /**
     * 清除帐号信息
     */
    public void clear(Context context);

    public void setUser(Context context, UserInfo userInfo);

    public String getUid(Context context);

    public String getUsername(Context context);

    public void setUserIntegral(Context context, String integral);

    public String getUserIntegral(Context context);

    public String getPhoneNumber(Context context);

    public String getAvatar(Context context);

    public String getBindingMobile(Context context);

    /**
     * The type selects the token, and an implementation may return null for a type with no token
     * of its own, as AccountImpl does for None and MOBILE.
     */
    public String getAccessToken(Context context, AccountType type);

    public void setAccessToken(Context context, AccountType type, String token);

    public String getUserToken(Context context);

    public String getRmemToken(Context context);

    public void setUserToken(Context context, String userToken);
}
