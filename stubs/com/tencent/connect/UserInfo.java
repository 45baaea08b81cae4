// Stand-in for the QQ connect SDK (no registry serves it): the QQ user profile request.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UserInfo(Context context, QQToken token) {
    }

    /** The QQ service cannot be reached here: the request ends in onError. */
    public void getUserInfo(IUiListener listener) {
        handler.post(() -> listener.onError(new UiError("QQ service is not available")));
    }
}
