/*
 * Signs a user in with QQ through the Tencent SDK and then logs that identity in to the app
 * server. doLogin starts SDK authorization with this object as the listener. onComplete takes the
 * access token and openid, stores them in the shared UserInfo and on the Tencent instance, and
 * asks the SDK for the profile. The profile reply fills the nickname and raw profile data before a
 * QQ-type LoginRequest goes to doAccountLogin. Every failure or cancellation along the way ends in
 * the stored callback's error method.
 */
package com.dorbevan.lanrovio.account.qq;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.view.ToastUtils;
import com.dorbevan.lanrovio.account.Account;
import com.dorbevan.lanrovio.account.BaseAccountManager;
import com.dorbevan.lanrovio.account.Callback;
import com.dorbevan.lanrovio.server.LoginRequest;
import com.dorbevan.common.db.model.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQAccountManager extends BaseAccountManager implements IUiListener {
    private static QQAccountManager inst;
    /**
     * Static and set only when the singleton is built, so the context passed to the first getInst
     * call is the one later used for profile requests.
     */
    private static Context mContext;
    private static final String APPID = "YOUR_QQ_APP_ID";
    private static final String APPKEY = "YOUR_QQ_APP_KEY";
    private static final String SCOPE = "all"; //授权范围
    private Tencent tencent;
    private Callback<UserInfo> callback;
    private UserInfo userInfo = new UserInfo();
    private Activity activity;

    /**
     * Exceptions from Tencent.createInstance are caught and printed, so the constructor itself
     * does not throw.
     */
    private QQAccountManager(Context context) {
        mContext = context;
        try {
            tencent = Tencent.createInstance(APPID, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static QQAccountManager getInst(Context context) {
        if (inst == null) {
            synchronized (QQAccountManager.class) {
                if (inst == null) {
                    inst = new QQAccountManager(context);
                }
            }
        }
        return inst;
    }

    @Override
    public Account.AccountType getAccountType() {
        return Account.AccountType.QQ;
    }

    @Override
    public void doLogin(Context context, Activity activity, Callback<UserInfo> callback) {
        this.activity = activity;
        this.callback = callback;
        doSdkLogin(activity, this);
    }

    private void doSdkLogin(Activity activity, IUiListener listener) {
        tencent.login(activity, SCOPE, listener);
    }

    private void doGetUserInfo(final Context context, final Callback<UserInfo> callback) {
        // The profile lookup uses the token held by the Tencent instance, which onComplete set
        // before calling this method.
        com.tencent.connect.UserInfo userInfo = new com.tencent.connect.UserInfo(context, tencent.getQQToken());

        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o instanceof JSONObject) {
                    QQAccountManager.this.userInfo.setQqname(((JSONObject) o).optString("nickname"));
                    QQAccountManager.this.userInfo.setQqdata(((JSONObject) o).toString());
                    LoginRequest loginRequest = new LoginRequest(context, QQAccountManager.this.userInfo);
                    loginRequest.setLoginType(getAccountType());
                    // The openid stored earlier as qqid is sent in the mobile number field,
                    // together with the full profile JSON and the SDK access token.
                    loginRequest.setMobileNumber(QQAccountManager.this.userInfo.getQqid());
                    loginRequest.setQQData(((JSONObject) o).toString());
                    loginRequest.setAccessToken(tencent.getAccessToken());
                    doAccountLogin(context, loginRequest, callback);
                } else {
                    callback.error(new Throwable("bad response data"), false);
                }
            }

            @Override
            public void onError(UiError uiError) {
                callback.error(new Throwable(uiError.errorMessage), false);
            }

            @Override
            public void onCancel() {
                callback.error(new Throwable("use cancel"), true);
            }
        });
    }

    @Override
    public void onComplete(Object o) {
        if (o instanceof JSONObject) {
            String access_token = ((JSONObject) o).optString("access_token");
            String open_id = ((JSONObject) o).optString("openid");
            String expires_in = ((JSONObject) o).optString("expires_in");

            // Both the access token and the openid must be non-empty to continue; expires_in is
            // passed on as given, even if it is empty.
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(open_id)) {

                this.userInfo.setQqid(open_id);
                this.userInfo.setQqtoken(access_token);

                tencent.setAccessToken(access_token, expires_in);
                tencent.setOpenId(open_id);

                doGetUserInfo(mContext, callback);

            } else {
                callback.error(new Throwable("access token is empty"), false);
            }
        } else {
            callback.error(new Throwable("bad response data"), false);
        }
    }

    @Override
    public void onError(UiError uiError) {
        callback.error(new Throwable(uiError.errorMessage), false);
    }

    /**
     * Besides reporting cancellation with the flag set to true, this shows a short toast with a
     * fixed message.
     */
    @Override
    public void onCancel() {
        callback.error(new Throwable("use cancel"), true);
        ToastUtils.showShortToast("授权失败");
    }
}
