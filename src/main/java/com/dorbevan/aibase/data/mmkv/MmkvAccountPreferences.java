/*
 * Singleton Account implementation that holds no data of its own. Each overridden method forwards
 * to one static UserStore getter or setter, so what a method reads or writes is set by the
 * UserStore call it is paired with, not by its name. For example, setUserId writes through
 * UserStore.setUserName, and getUserName reads UserStore.getUserScore.
 */
package com.dorbevan.aibase.data.mmkv;

import com.dorbevan.aibase.util.PrivacyUtils;

/**
 * 当前用户信息 用户接口
 */
public class MmkvAccountPreferences implements Account {

    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully constructed object.
     */
    private static volatile MmkvAccountPreferences instance;

    private MmkvAccountPreferences() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is null, and the second check
     * stops two racing threads from each creating an instance.
     */
    public static MmkvAccountPreferences getInstance() {
        if (instance == null) {
            synchronized (MmkvAccountPreferences.class) {
                if (instance == null) {
                    instance = new MmkvAccountPreferences();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        return UserStore.isLogin();
    }

    @Override
    public void clearAll() {
        UserStore.cleanUserInfo();
    }

    @Override
    public void markKeyChanged(String key) {
        UserStore.setUserId(key);
    }

    @Override
    public String getToken() {
        return UserStore.getUserId2();
    }

    @Override
    public void setUserId(String v) {
        UserStore.setUserName(v);
    }

    @Override
    public void setAccessToken(String v) {
        UserStore.setUserScore(v);
    }

    @Override
    public void setUserName(String v) {
        UserStore.setUserPhone(v);
    }

    @Override
    public String getUserName() {
        return UserStore.getUserScore();
    }

    @Override
    public void setRefreshToken(String v) {
        UserStore.setUserToken(v);
    }

    @Override
    public String getAccountId() {
        return UserStore.getUserPhone();
    }

    @Override
    public String getDecryptedToken() {
        // Returns the same value as getAccountId, passed through PrivacyUtils.maskContactName
        // first.
        return PrivacyUtils.maskContactName(UserStore.getUserPhone());
    }

    @Override
    public String getRefreshToken() {
        return UserStore.getUserToken();
    }

    @Override
    public String getPhone() {
        return UserStore.getUserTokenLong();
    }

    @Override
    public void setPhone(String v) {
        UserStore.setUserTokenLong(v);
    }

}
