/*
 * Drives phone-number account operations against the server: login, token refresh, token
 * validation, logout and points lookup. Each operation stores the caller's callback in the shared
 * singleton and reads credentials saved for the current user through UserExt. Every operation
 * except login returns early when a needed credential is empty; otherwise it fills a request
 * object and passes it to the matching BaseAccountManager helper. The IUiListener methods report
 * errors and cancellation to whichever callback was stored last.
 */
package com.dorbevan.lanrovio.account.mobile;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.lanrovio.account.Account;
import com.dorbevan.lanrovio.account.BaseAccountManager;
import com.dorbevan.lanrovio.account.Callback;
import com.dorbevan.lanrovio.account.UserExt;
import com.dorbevan.lanrovio.server.IntegralRequest;
import com.dorbevan.lanrovio.server.LoginRequest;
import com.dorbevan.lanrovio.server.LogoutRequest;
import com.dorbevan.lanrovio.server.RefreshLoginTokenRequest;
import com.dorbevan.lanrovio.server.ValidateTokenRequest;
import com.dorbevan.common.db.model.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class MobileAccount extends BaseAccountManager implements IUiListener {
    private static MobileAccount mobile;
    private Callback<UserInfo> callback;

    private MobileAccount() {
    }

    public static MobileAccount getInst() {
        if (mobile == null) {
            synchronized (MobileAccount.class) {
                if (mobile == null) {
                    mobile = new MobileAccount();
                }
            }
        }
        return mobile;
    }

    @Override
    public Account.AccountType getAccountType() {
        return Account.AccountType.MOBILE;
    }

    /**
     * The activity-based login required by the base class does nothing here; phone login goes
     * through the overload that takes a number and a code.
     */
    @Override
    public void doLogin(Context conctext, Activity activity, Callback<UserInfo> callback) {

    }

    /**
     * Unlike the other operations there is no empty-credential check: the login request carries
     * the number, the code and whatever getRmemToken currently returns.
     */
    public void doLogin(Context context, String mobileNum, String authCode, Callback<UserInfo> callback) {
        this.callback = callback;

        LoginRequest loginRequest = new LoginRequest(context, new UserInfo());
        loginRequest.setMobileNumber(mobileNum);
        loginRequest.setLoginCode(authCode);
        loginRequest.setToken(UserExt.getAccount().getRmemToken(context));
        doAccountLogin(context, loginRequest, callback);
    }

    /**
     * Refreshing pairs the user id with the getRmemToken value rather than the user token; the
     * request object is built before the check, but nothing is sent when either value is empty.
     */
    public void refreshToken(Context context, Callback<UserInfo> callback) {
        this.callback = callback;

        RefreshLoginTokenRequest refreshLoginTokenRequest = new RefreshLoginTokenRequest(context);
        String account_id = UserExt.getAccount().getUid(context);
        String pwd = UserExt.getAccount().getRmemToken(context);

        if (TextUtils.isEmpty(account_id) || TextUtils.isEmpty(pwd)) {
            return;
        }

        refreshLoginTokenRequest.setUserId(account_id);
        refreshLoginTokenRequest.setRmemToken(pwd);
        doAccountRefreshToken(context, refreshLoginTokenRequest, callback);
    }

    /**
     * Validation needs only the user token, so an empty uid does not stop it.
     */
    public void validateToken(Context context, Callback<UserInfo> callback) {
        this.callback = callback;

        ValidateTokenRequest validateTokenRequest = new ValidateTokenRequest(context);
        String access_token = UserExt.getAccount().getUserToken(context);

        if (TextUtils.isEmpty(access_token)) {
            return;
        }

        validateTokenRequest.setUserToken(access_token);
        doAccountValidateToken(context, validateTokenRequest, callback);
    }

    public void doLogout(Context context, Callback<UserInfo> callback) {
        this.callback = callback;

        String account_id = UserExt.getAccount().getUid(context);
        String token = UserExt.getAccount().getUserToken(context);

        if (TextUtils.isEmpty(account_id) || TextUtils.isEmpty(token)) {
            return;
        }

        LogoutRequest request = new LogoutRequest(context);
        request.setLoginId(account_id);
        request.setToken(token);
        doAccountLogout(context, request, callback);
    }

    public void getIntegral(Context context, Callback<UserInfo> callback) {
        this.callback = callback;

        String account_id = UserExt.getAccount().getUid(context);
        String token = UserExt.getAccount().getUserToken(context);

        if (TextUtils.isEmpty(account_id) || TextUtils.isEmpty(token)) {
            return;
        }

        IntegralRequest request = new IntegralRequest(context);
        request.setUserId(account_id);
        request.setToken(token);
        doAccountGetIntegral(context, request, callback);
    }


    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {
        callback.error(new Throwable(uiError.errorMessage), false);
    }

    /**
     * Cancellation passes true as the second error argument, while onError passes false, so the
     * callback can tell the two cases apart.
     */
    @Override
    public void onCancel() {
        callback.error(new Throwable("use cancel"), true);
    }
}
