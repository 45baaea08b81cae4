/*
 * Keeps the user's id, name, phone, score and two tokens in an MMKV instance under ID "user_mmkv"
 * in multi-process mode. init opens it eagerly, and getStore opens it on first use if init has not
 * run, so setters and getters work either way. Login state comes from the stored values, and
 * cleanUserInfo writes empty strings so that isLogin turns false.
 */
package com.dorbevan.aibase.data.mmkv;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.tencent.mmkv.MMKV;

public class UserStore {

    private static MMKV store;

    public static void init() {
        Logger.d("UserMMKV", "init() called");
        store = MMKV.mmkvWithID("user_mmkv", MMKV.MULTI_PROCESS_MODE);
    }

    private static MMKV getStore() {
        if (store == null) {
            store = MMKV.mmkvWithID("user_mmkv", MMKV.MULTI_PROCESS_MODE);
        }
        return store;
    }

    // Keeps tokens out of the log; only shows whether a value is present.
    private static String mask(String value) {
        // null and "" both log as an empty string; any other value logs as "***", so a
        // 40-character token still prints as three asterisks.
        return TextUtils.isEmpty(value) ? "" : "***";
    }

    public static void setUserId(String id) {
        Logger.d("UserMMKV", "setObdName() called with: id = [" + id + "]");
        getStore().encode("user_id", id);
    }

    public static String getUserId2() {
        String userId = getStore().decodeString("user_id", "");
        Logger.d("UserMMKV", "getUserId() id = " + userId);
        return userId;
    }

    public static void setUserName(String userName) {
        Logger.d("UserMMKV", "setUserName() called with: userName = [" + userName + "]");
        getStore().encode("user_name", userName);
    }


    public static void setUserPhone(String phone) {
        // The phone goes through PrivacyUtils.maskContactName only for the log line; the raw value
        // is what gets stored.
        Logger.d("UserMMKV", "setUserPhone() called with: phone = [" + PrivacyUtils.maskContactName(phone) + "]");
        getStore().encode("user_phone_num", phone);
    }

    public static String getUserPhone() {
        String phone = getStore().decodeString("user_phone_num", "");
        Logger.d("UserMMKV", "getUserPhone() phone = " + PrivacyUtils.maskContactName(phone));
        return phone;
    }

    public static void setUserScore(String score) {
        Logger.d("UserMMKV", "setUserScore() called with: score = [" + score + "]");
        getStore().encode("user_score", score);
    }

    public static String getUserScore() {
        String score = getStore().decodeString("user_score", "");
        Logger.d("UserMMKV", "getUserScore() score = " + score);
        return score;
    }

    public static void setUserToken(String score) {
        Logger.d("UserMMKV", "setUserScore() called with: score = [" + mask(score) + "]");
        // The short token is stored under "user_token_short", and only its masked form reaches the
        // log.
        getStore().encode("user_token_short", score);
    }

    public static String getUserToken() {
        String token = getStore().decodeString("user_token_short", "");
        Logger.d("UserMMKV", "getUserToken() token = " + mask(token));
        return token;
    }

    public static void setUserTokenLong(String userTokenLong) {
        Logger.d("UserMMKV", "setUserScore() called with: userTokenLong = [" + mask(userTokenLong) + "]");
        getStore().encode("user_token_long", userTokenLong);
    }

    public static String getUserTokenLong() {
        String token = getStore().decodeString("user_token_long", "");
        Logger.d("UserMMKV", "getUserToken() userTokenLong = " + mask(token));
        return token;
    }

    public static boolean isLogin() {
        // Both the user id and the long token must be non-empty; the short token is not checked,
        // so a stored short token alone does not count as logged in.
        boolean isLogin = !TextUtils.isEmpty(getUserId2())
                && !TextUtils.isEmpty(getUserTokenLong());
        Logger.d("UserMMKV", "isLogin: " + isLogin);
        return isLogin;
    }

    /**
     * Writes "" through each setter rather than removing keys, so the getters afterwards return ""
     * just as for a key that was never set.
     */
    public static void cleanUserInfo() {
        Logger.d("UserMMKV", "cleanUserInfo: ");
        setUserId("");
        setUserName("");
        setUserScore("");
        setUserPhone("");
        setUserToken("");
        setUserTokenLong("");
    }

}
