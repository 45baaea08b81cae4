/*
 * Singleton facade for account operations: login, token refresh and validation, logout, points
 * lookup and user info. Each method reads the stored user id, refresh token, phone or account id
 * from MmkvAccountPreferences and builds a request. It then either sends the request with
 * HttpRequestSender or hands it to an inherited do* method. Token results are reported through the
 * two nested callback interfaces, which split outcomes into success, onError and onFailure.
 * Several guards return without calling the callback when stored values are empty or the network
 * is down, so callers cannot count on a reply.
 */
package com.dorbevan.account.account.carinfo;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.account.account.BaseAccountManager;
import com.dorbevan.account.login.LoginRequest;
import com.dorbevan.account.login.LogoutRequest;
import com.dorbevan.account.token.RefreshLoginTokenRequest;
import com.dorbevan.account.token.RefreshLoginTokenResponse;
import com.dorbevan.account.token.TokenManager;
import com.dorbevan.account.token.ValidateTokenRequest;
import com.dorbevan.account.token.ValidateTokenResponse;
import com.dorbevan.account.userinfo.IntegralRequest;
import com.dorbevan.account.userinfo.UserInfoRequest;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.lanrovio.event.SelectEvent;
import com.dorbevan.common.ResponseListener;
import com.dorbevan.common.db.model.AddressRecord;

import de.greenrobot.event.EventBus;

public class AccountManager extends BaseAccountManager {
    private static volatile AccountManager instance;

    private AccountManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 普通用户登录
     *
     * @param context
     * @param phoneNum
     * @param verifyCode
     */
    public void login(Context context, String phoneNum, String verifyCode, AccountCallback accountCallback) {
        // The request gets an empty AddressRecord and the currently stored refresh token alongside
        // the phone number and verification code. Sending the request and handling the reply are
        // left to the inherited doAccountLogin.
        LoginRequest request = new LoginRequest(context, new AddressRecord());
        request.setPhoneNum(phoneNum);
        request.setVerifyCode(verifyCode);
        request.setToken(MmkvAccountPreferences.getInstance().getRefreshToken());

        doAccountLogin(context, request, accountCallback);
    }

    /**
     * In refreshToken, onSuccess always gets login type 0 and the stored token, onFailure gets a
     * server status from a fixed list, and onError gets -1 or the HTTP error code.
     */
    public interface TokenCallback {

        void onSuccess(int loginType, String token);

        void onError(int i);

        void onFailure(int i);
    }

    /**
     * In validateTokenThenDoSomething, onError carries the server status for the listed codes, or
     * 103601 when the forced refresh ends in logout. onFailure is always called with -1.
     */
    public interface ValidateCallback {

        void onSuccess(String token);

        void onError(int i);

        void onFailure(int i);
    }

    /**
     * 刷新token
     *
     * @param context
     * @param callback
     */
    public void refreshToken(Context context, final TokenCallback callback) {
        Logger.i("MobileAccount", "refreshToken");
        // Without ready preferences or a network, the callback gets onError(-1) at once and no
        // request is sent.
        if (MmkvAccountPreferences.getInstance().isReady() && NetworkUtil.isNetworkAvailable()) {
            String userId = MmkvAccountPreferences.getInstance().getToken();
            String phoneNum = MmkvAccountPreferences.getInstance().getPhone();
            // The value stored under getToken is sent as the user id. If it or the phone is empty,
            // nothing is sent and the callback is never called.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(phoneNum)) {
                RefreshLoginTokenRequest request = new RefreshLoginTokenRequest(context, userId, phoneNum);
                HttpRequestSender.send(request, new ResultCallback<RefreshLoginTokenResponse>() {
                    @Override
                    public void onSuccess(RefreshLoginTokenResponse tokenResponse, boolean fromCache) {
                        if (tokenResponse != null) {
                            Logger.i("ResponseHandler", "onSuccess() called with: tokenResponse = [" + tokenResponse.getResult() + "], fromCache = [" + fromCache + "]");
                            // The token handed on is read from preferences when the reply arrives
                            // rather than taken from the response. Success therefore depends on a
                            // non-empty stored refresh token at that moment.
                            String token = MmkvAccountPreferences.getInstance().getRefreshToken();
                            if (!TextUtils.isEmpty(token)) {
                                Logger.i("ResponseHandler", "token : ***");
                                callback.onSuccess(0, token);
                            } else {
                                Logger.i("ResponseHandler", "refreshToken onSuccess() but token is null: tokenResponse.getServiceStatus() = [" + tokenResponse.getServiceStatus() + "]");
                                // With no stored token, the listed statuses are passed to
                                // onFailure unchanged and any other status becomes onError(-1).
                                // For example, 103602 gives onFailure(103602), while 500 gives
                                // onError(-1).
                                switch (tokenResponse.getServiceStatus()) {
                                    case 1001:
                                    case 1002:
                                    case 1003:
                                    case 1006:
                                    case 103108:
                                    case 103601:
                                    case 103602:
                                        callback.onFailure(tokenResponse.getServiceStatus());
                                        break;
                                    default:
                                        callback.onError(-1);
                                }
                            }
                        } else {
                            callback.onError(-1);
                        }
                    }

                    @Override
                    public void onError(int i) {
                        // A NullPointerException from this call, such as when callback is null, is
                        // printed and not rethrown.
                        try {
                            callback.onError(i);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            callback.onError(-1);
            Logger.w("MobileAccount", "userinfo is null !!!");
        }
    }

    /**
     * 验证token是否过期，过期重新刷
     *
     * @param context
     * @param valCallback
     */
    public void validateTokenThenDoSomething(Context context, final ValidateCallback valCallback) {
        Logger.i("MobileAccount", "validateTokenThenDoSomeThing() called with: context = [" + context + "], callback = [" + valCallback + "]");
        // With no network, the method returns without calling valCallback.
        if (NetworkUtil.isNetworkAvailable()) {
            ValidateTokenRequest request = new ValidateTokenRequest(context);
            String id = MmkvAccountPreferences.getInstance().getToken();
            String token = MmkvAccountPreferences.getInstance().getRefreshToken();
            // Both stored values must be non-empty; otherwise the else branch only logs and
            // valCallback is never called.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(id)) {
                request.setUserId(id);
                request.setToken(token);
                HttpRequestSender.send(request,
                        new ResultCallback<ValidateTokenResponse>() {
                            @Override
                            public void onSuccess(ValidateTokenResponse validateTokenResponse, boolean b) {
                                Logger.i("ResponseHandler", "onSuccess() called with: validateTokenResponse = [" + validateTokenResponse + "], b = [" + b + "]");
                                if (validateTokenResponse != null && validateTokenResponse.isSuccess()) {
                                    //token验证成功，过去之前保存的token，进行下一步
                                    if (valCallback != null) {
                                        // This local token shadows the outer one and is reread
                                        // from preferences at reply time.
                                        String token = MmkvAccountPreferences.getInstance().getRefreshToken();
                                        valCallback.onSuccess(token);
                                    }
                                } else {
                                    if (validateTokenResponse != null) {
                                        Logger.w("ResponseHandler", "onSuccess() but validateTokenResponse getServiceStatus = [" + validateTokenResponse.getServiceStatus() + "]");
                                        // The first five statuses report onError with the status
                                        // and post SelectEvent(2003) on the default EventBus.
                                        // Unlike in refreshToken, 103602 is not listed here, so it
                                        // falls to the default onFailure(-1).
                                        switch (validateTokenResponse.getServiceStatus()) {
                                            case 1001:
                                            case 1002:
                                            case 1003:
                                            case 1006:
                                            case 103108:
                                                valCallback.onError(validateTokenResponse.getServiceStatus());
                                                EventBus.getDefault().post(new SelectEvent(2003));
                                                break;
                                            case 103601:
                                                // Status 103601 triggers a forced refresh through
                                                // TokenManager. A new token goes to onSuccess, a
                                                // logout reports onError(103601) using the captured
                                                // response status, and a token error reports
                                                // onFailure(-1).
                                                TokenManager.getInstance().forceRefreshToken2(new TokenManager.TokenListener2() {
                                                    @Override
                                                    public void onTokenReceived(String token) {
                                                        Logger.i("ResponseHandler", "TokenManager onSuccess() called with: token = [***]");
                                                        if (valCallback != null) {
                                                            valCallback.onSuccess(token);
                                                        }
                                                    }

                                                    @Override
                                                    public void onLogout(int logType) {
                                                        Logger.i("ResponseHandler", "TokenManager doLogout() called with: code = [" + logType + "]");
                                                        if (valCallback != null) {
                                                            valCallback.onError(validateTokenResponse.getServiceStatus());
                                                        }
                                                    }

                                                    @Override
                                                    public void onTokenError(int code) {
                                                        if (valCallback != null) {
                                                            valCallback.onFailure(-1);
                                                        }
                                                    }
                                                });
                                                break;
                                            default:
                                                if (valCallback != null) {
                                                    valCallback.onFailure(-1);
                                                }
                                                break;
                                        }
                                    } else {
                                        if (valCallback != null) {
                                            valCallback.onFailure(-1);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(int i) {
                                // HTTP errors are reported as onFailure(-1), so the HTTP code
                                // itself is not passed on.
                                Logger.w("ResponseHandler", "onFailure() called with: i = [" + i + "]");
                                if (valCallback != null) {
                                    valCallback.onFailure(-1);
                                }
                            }

                        });
            } else {
                // The ternary prints the token only when it is empty, and "***" otherwise.
                Logger.i("MobileAccount", "validateTokenThenDoSomeThing: but token or id is null" + "token = " + (TextUtils.isEmpty(token) ? token : "***") + "id = " + id);
                Logger.w("MobileAccount", "token is null !!!");
            }
        }
    }

    /**
     * 用账号ID登出
     *
     * @param context
     * @param cb
     */
    public boolean logout(Context context, final com.dorbevan.common.ResultCallback<String> cb) {
        // getToken again supplies the user id.
        String userId = MmkvAccountPreferences.getInstance().getToken();
        String token = MmkvAccountPreferences.getInstance().getRefreshToken();
        // The return value only says whether a logout request was handed to doAccountLogout. False
        // means a stored value was empty, so nothing was sent or reported to cb. True says nothing
        // about the server's answer.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            doAccountLogout(context, new LogoutRequest(context, userId, token), cb);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 获取积分详情
     *
     * @param context
     * @param cb
     */
    public void getIntegral(final Context context, final com.dorbevan.common.ResultCallback<String> cb) {
        // The user id is read once, before the asynchronous token fetch, and captured for the
        // listener.
        final String userId = MmkvAccountPreferences.getInstance().getToken();
        TokenManager.getInstance().getToken2(new TokenManager.TokenListener2() {
            @Override
            public void onTokenReceived(String token) {
                Logger.i("MobileAccount", "getIntegral token onSuccess() called with: token = [***]");
                // If either value is empty, no request is made and cb is never called.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                    IntegralRequest request = new IntegralRequest(context, userId, token);
                    doAccountGetIntegral(context, request, cb);

                }
            }

            // Logout and token errors are only logged, and cb receives nothing in either case.
            @Override
            public void onLogout(int i) {
                Logger.w("MobileAccount", "getIntegral token doLogout() called with: code = [" + i + "]");
            }

            @Override
            public void onTokenError(int code) {
                Logger.w("MobileAccount", "getIntegral token onError() called with: code = [" + code + "]");
            }
        });
    }

    /**
     * 获取用户个人信息
     *
     * @param context
     * @param cb
     */
    public void getUserInfo(final Context context, final com.dorbevan.common.ResultCallback<String> cb) {
        // The stored account id is used as the phone number for the request. When it is empty,
        // nothing is sent and cb is never called.
        final String phoneNum = MmkvAccountPreferences.getInstance().getAccountId();
        Logger.w("MobileAccount", "getUserInfo called");
        if (!TextUtils.isEmpty(phoneNum)) {
            UserInfoRequest request = new UserInfoRequest(context, phoneNum);
            doGetUserInfo(context, request, cb);
        }

    }

}
