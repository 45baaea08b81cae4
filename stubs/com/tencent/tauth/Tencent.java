// Stand-in for the QQ connect SDK (no registry serves it): the QQ sign-in entry; it never hands out an identity.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken qqToken = new QQToken();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** QQ sign-in cannot be reached here: the login always ends in onError. */
    public int login(Activity activity, String scope, IUiListener listener) {
        handler.post(() -> listener.onError(new UiError("QQ sign-in is not available")));
        return -1;
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public String getAccessToken() {
        return qqToken.getAccessToken();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }
}
