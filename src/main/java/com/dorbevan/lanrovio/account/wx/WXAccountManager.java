/*
 * Signs a user in with WeChat and then logs that identity in to the app server, in asynchronous
 * steps joined by shared fields. doLogin sends an SDK auth request, and the SDK's answer comes
 * back through setWxAuthResult. Its code is exchanged over HTTP for access and refresh tokens, and
 * those tokens are used to fetch the user profile. The profile then feeds a Wx-type LoginRequest
 * to doAccountLogin. The callback, both tokens and userInfo live on the singleton, so a new
 * doLogin replaces the callback that later steps report to.
 */
package com.dorbevan.lanrovio.account.wx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.http.http.HttpTrigger;
import com.dorbevan.aibase.http.http.ResponseHandler;
import com.dorbevan.lanrovio.account.Account;
import com.dorbevan.lanrovio.account.BaseAccountManager;
import com.dorbevan.lanrovio.account.Callback;
import com.dorbevan.lanrovio.server.LoginRequest;
import com.dorbevan.lanrovio.server.WxAccessTokenRequest;
import com.dorbevan.lanrovio.server.WxAccessTokenResponse;
import com.dorbevan.lanrovio.server.WxUserInfoRequest;
import com.dorbevan.lanrovio.server.WxUserInfoResponse;
import com.dorbevan.common.db.model.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAccountManager extends BaseAccountManager {
    private static WXAccountManager inst;

    private static final String LOGIN_SCOPE = "snsapi_userinfo";
    private static final String LOGIN_STATE = "wechat_sdk_hudcontrol_login";
    private static final String AUTH_SCOPE = "authorization_code";

    private String access_token;
    private String refresh_token;

    private UserInfo userInfo = new UserInfo();
    private Callback<UserInfo> callback;

    private WXAccountManager() {

    }

    public static WXAccountManager getInst() {
        if (inst == null) {
            synchronized (WXAccountManager.class) {
                if (inst == null) {
                    inst = new WXAccountManager();
                }
            }
        }
        return inst;
    }

    @Override
    public Account.AccountType getAccountType() {
        return Account.AccountType.Wx;
    }

    /**
     * If sendReq returns false, the login ends at once with a "not install" error; if it returns
     * true, the outcome arrives later through setWxAuthResult or setError.
     */
    @Override
    public void doLogin(Context conctext, Activity activity, Callback<UserInfo> callback) {
        this.callback = callback;
        boolean res = sendAuthRequest(conctext);
        if (!res) {
            this.callback.error(new Throwable("not install"), false);
        }
    }

    /**
     * Returns the SDK's sendReq result; the request carries the fixed scope and state constants.
     */
    private boolean sendAuthRequest(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = LOGIN_SCOPE;
        req.state = LOGIN_STATE;

        return WxApi.getInst(context).getWxApi().sendReq(req);
    }

    /**
     * A null response or a non-zero errCode is reported as an auth error, but only when a callback
     * has been set by doLogin.
     */
    public void setWxAuthResult(Context context, SendAuth.Resp authResp) {
        // errCode 0 means the authorization succeeded
        if (authResp != null && authResp.errCode == 0) {
            doWxGetAccessToken(context, authResp.code);
        } else {
            if (callback != null) {
                callback.error(new Throwable("get auth error"), false);
            }
        }
    }

    /**
     * Reports the generic auth error without a response to inspect; does nothing if no callback
     * has been set.
     */
    public void setError() {
        if (callback != null) {
            callback.error(new Throwable("get auth error"), false);
        }
    }

    /**
     * Passes the auth code in the parameter named scope and AUTH_SCOPE in grant_type, with the app
     * id and secret taken from WxApi.
     */
    private void doWxGetAccessToken(final Context context, String code) {
        doWxGetAccessToken(context,
                WxApi.getInst(context).getAppID(),
                WxApi.getInst(context).getAppSecret(),
                code,
                AUTH_SCOPE
        );
    }

    private void doWxGetAccessToken(final Context context, String app_id, String app_secrect, String scope, String grant_type) {
        final WxAccessTokenRequest wxAccessTokenRequest = new WxAccessTokenRequest();

        wxAccessTokenRequest.setWxAccessParam(app_id, app_secrect, scope, grant_type);
        HttpTrigger.sendInNoneUIThread(wxAccessTokenRequest, new ResponseHandler<WxAccessTokenResponse>() {
            @Override
            public void onSuccess(WxAccessTokenResponse wxAccessTokenResponse, boolean isCache) {
                // Both tokens are stored on the instance before the check, so refresh_token is
                // available to the later login step; the check below tests the access_token field
                // just assigned.
                WXAccountManager.this.access_token = wxAccessTokenResponse.getAccessToken();
                WXAccountManager.this.refresh_token = wxAccessTokenResponse.getRefresh_token();
                String open_id = wxAccessTokenResponse.getOpenid();

                // Both the access token and the openid must be non-empty; otherwise the chain
                // stops with an error instead of fetching the profile.
                if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(open_id)) {
                    userInfo.setWxid(open_id);
                    userInfo.setWxtoken(access_token);
                    doGetWxUserInfo(context);
                } else {
                    if (WXAccountManager.this.callback != null) {
                        WXAccountManager.this.callback.error(new Throwable("empty access token error"), false);
                    }
                }
            }

            @Override
            public void onFailure(int i) {
                if (WXAccountManager.this.callback != null) {
                    WXAccountManager.this.callback.error(new Throwable("get access token error"), false);
                }
            }
        });
    }

    private void doGetWxUserInfo(final Context context) {
        final WxUserInfoRequest wxUserInfoRequest = new WxUserInfoRequest();
        wxUserInfoRequest.setUserInfo(userInfo);
        HttpTrigger.sendInNoneUIThread(wxUserInfoRequest, new ResponseHandler<WxUserInfoResponse>() {
            @Override
            public void onSuccess(WxUserInfoResponse wxUserInfoResponse, boolean isCache) {
                // The response's UserInfo replaces the shared field, and an empty WeChat name in
                // it is treated as a failed profile fetch.
                userInfo = wxUserInfoResponse.getUserInfo();

                if (TextUtils.isEmpty(userInfo.getWxname())) {
                    callback.error(new Throwable("get userinfo error"), false);
                } else {
                    LoginRequest loginRequest = new LoginRequest(context, userInfo);
                    loginRequest.setLoginType(Account.AccountType.Wx);
                    loginRequest.setMobileNumber(userInfo.getWxid());
                    loginRequest.setWxData(userInfo.getWxdata());
                    loginRequest.setWxData(userInfo.getWxdata());

                    // The login request carries the refresh token from the token exchange, and the
                    // openid goes in the mobile number field.
                    loginRequest.setToken(refresh_token);
                    doAccountLogin(context, loginRequest, callback);
                }
            }

            @Override
            public void onFailure(int i) {
                if (WXAccountManager.this.callback != null) {
                    WXAccountManager.this.callback.error(new Throwable("get userinfo error"), false);
                }
            }
        });
    }
}
