package com.dorbevan.aibase.data.mmkv;

/**
 * The signed-in user, as kept by MmkvAccountPreferences.
 */
public class UserInfoManager {

    private static final UserInfoManager instance = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return instance;
    }

    public boolean isReady() {
        return MmkvAccountPreferences.getInstance().isReady();
    }

    /** The user id, which the account keeps as its token. */
    public String getUid() {
        return MmkvAccountPreferences.getInstance().getToken();
    }

    public String getPhoneNumber() {
        return MmkvAccountPreferences.getInstance().getPhone();
    }

    public String getAccountId() {
        return MmkvAccountPreferences.getInstance().getAccountId();
    }

    public String getDecryptedToken() {
        return MmkvAccountPreferences.getInstance().getDecryptedToken();
    }
}
