/*
 * Declares lookups, each taking a Context, for the signed-in user's id, token, phone, nickname,
 * avatar URL and email, plus login channel types.
 */
package com.dorbevan.account.account;

import android.content.Context;

public interface Account {
    enum AccountType {
        None, MOBILE, Wx, QQ
    }

    String getUserId(Context context);

    String getToken(Context context);

    String getPhone(Context context);

    String getNickname(Context context);

    String getAvatarUrl(Context context);

    String getEmail(Context context);
}
