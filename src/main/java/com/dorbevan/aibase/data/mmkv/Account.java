/*
 * Declares account operations: readiness, clearing, marking a key as changed, and getters and
 * setters for user id, name, phone and tokens, plus an AccountType enum with four constants.
 */
package com.dorbevan.aibase.data.mmkv;

public interface Account {
    enum AccountType {
        None,
        MOBILE,
        Wx,
        QQ
    }

    boolean isReady();
    void clearAll();
    void markKeyChanged(String key);
    String getToken();
    void setUserId(String v);
    void setAccessToken(String v);
    void setUserName(String v);
    String getUserName();
    void setRefreshToken(String v);
    String getAccountId();
    String getDecryptedToken();
    String getRefreshToken();
    String getPhone();
    void setPhone(String v);
}
