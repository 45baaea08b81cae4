/*
 * Runs the account server calls and turns each reply into a Callback<UserInfo> result. Each helper
 * logs, sends its request through HttpTriggerLogin.sendInNoneUIThread, and lets the
 * ResponseHandler choose callback or error. The success test reads local state through
 * UserExt.getAccount(), not only the reply, so the stored uid or token must already match the
 * outcome when onSuccess runs. Every error call passes false for isOnCallback and carries either
 * the service status or the network errCode as its message text. Subclasses supply doLogin and
 * getAccountType.
 */
package com.dorbevan.lanrovio.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.http.HttpTriggerLogin;
import com.dorbevan.aibase.http.http.ResponseHandler;
import com.dorbevan.lanrovio.server.DeleteCarInfoRequest;
import com.dorbevan.lanrovio.server.DeleteCarInfoResponse;
import com.dorbevan.lanrovio.server.GetAllCarInfoRequest;
import com.dorbevan.lanrovio.server.GetAllCarInfoResponse;
import com.dorbevan.lanrovio.server.IntegralRequest;
import com.dorbevan.lanrovio.server.IntegralResponse;
import com.dorbevan.lanrovio.server.LoginRequest;
import com.dorbevan.lanrovio.server.LoginResponse;
import com.dorbevan.lanrovio.server.LogoutRequest;
import com.dorbevan.lanrovio.server.LogoutResponse;
import com.dorbevan.lanrovio.server.RefreshLoginTokenRequest;
import com.dorbevan.lanrovio.server.RefreshLoginTokenResponse;
import com.dorbevan.lanrovio.server.UploadCarInfoRequest;
import com.dorbevan.lanrovio.server.UploadCarInfoResponse;
import com.dorbevan.lanrovio.server.ValidateTokenRequest;
import com.dorbevan.lanrovio.server.ValidateTokenResponse;
import com.dorbevan.common.db.model.UserInfo;
import com.dorbevan.control.db.helper.UserInfoDataHelper;

public abstract class BaseAccountManager {

    private static final String TAG = "BaseAccountManager";

    public BaseAccountManager() {
    }


    /**
     * Each subclass supplies its own login flow and reports the result through callback.
     */
    public abstract void doLogin(Context context, Activity activity, Callback<UserInfo> callback);

    public abstract Account.AccountType getAccountType();

    /**
     * Reports success when a uid is stored locally and the service status is 0; the status is passed
     * on. A network failure reaches error with errCode as the message.
     */
    public void doAccountLogin(final Context context, LoginRequest request, final Callback<UserInfo> callback) {
        AILog.d(TAG, "doAccountLogin");
        // sendInNoneUIThread takes the request and a handler; only the handler's two methods route
        // results to the callback, and this method returns nothing that could cancel the call.
        HttpTriggerLogin.sendInNoneUIThread(request, new ResponseHandler<LoginResponse>() {

            @Override
            public void onSuccess(LoginResponse response, boolean isFromCache) {
                try {
                    // Both conditions must hold: with status 0 but no stored uid the callback
                    // still gets error with message "0", and with a stored uid and status 7, error
                    // gets "7".
                    if (UserExt.getAccount().isLogin(context) && response.getServiceStatus() == 0) {
                        callback.callback(response.getUserInfo(), "" + response.getServiceStatus());
                    } else {
                        callback.error(new Throwable("" + response.getServiceStatus()), false);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode) {
                try {
                    // The code becomes the Throwable message by string concatenation, for example
                    // errCode 12 gives "12".
                    callback.error(new Throwable("" + errCode), false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Refresh differs from the other login-type helpers in that success is judged by the stored
     * user token, not the stored uid.
     */
    protected void doAccountRefreshToken(final Context context, RefreshLoginTokenRequest request, final Callback<UserInfo> callback) {
        AILog.d(TAG, "doAccountRefreshToken");
        HttpTriggerLogin.sendInNoneUIThread(request, new ResponseHandler<RefreshLoginTokenResponse>() {

            @Override
            public void onSuccess(RefreshLoginTokenResponse response, boolean isFromCache) {
                // Success here depends on a non-empty stored user token and service status 0.
                // Unlike onFailure, a null callback or response is not caught.
                String token = UserExt.getAccount().getUserToken(context);
                // For example, a stored token "t1" with status 0 gives callback(userInfo, "0"),
                // while an empty token with status 0 gives error with "0".
                if (!TextUtils.isEmpty(token) && response.getServiceStatus() == 0) {
                    AILog.d("ResponseHandler", "token received");
                    callback.callback(response.getUserInfo(), "" + response.getServiceStatus());
                } else {
                    callback.error(new Throwable("" + response.getServiceStatus()), false);
                }
            }

            @Override
            public void onFailure(int errCode) {
                try {
                    callback.error(new Throwable("" + errCode), false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Validation succeeds under the same rule as login, a stored uid plus status 0, but onSuccess
     * here has no NullPointerException guard.
     */
    protected void doAccountValidateToken(final Context context, ValidateTokenRequest request, final Callback<UserInfo> callback) {
        AILog.d(TAG, "doAccountValidateToken");
        HttpTriggerLogin.sendInNoneUIThread(request, new ResponseHandler<ValidateTokenResponse>() {

            @Override
            public void onSuccess(ValidateTokenResponse response, boolean isFromCache) {
                if (UserExt.getAccount().isLogin(context) && response.getServiceStatus() == 0) {
                    callback.callback(response.getUserInfo(), "" + response.getServiceStatus());
                } else {
                    callback.error(new Throwable("" + response.getServiceStatus()), false);
                }
            }

            @Override
            public void onFailure(int errCode) {
                try {
                    callback.error(new Throwable("" + errCode), false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void doAccountGetIntegral(final Context context, IntegralRequest request, final Callback<UserInfo> callback) {
        AILog.d(TAG, "doAccountGetIntegral");
        HttpTriggerLogin.sendInNoneUIThread(request, new ResponseHandler<IntegralResponse>() {

            @Override
            public void onSuccess(IntegralResponse response, boolean isFromCache) {
                if (UserExt.getAccount().isLogin(context) && response.getServiceStatus() == 0) {
                    // The UserInfo passed on comes from the reply, not from UserInfoDataHelper.
                    callback.callback(response.getUserInfo(), "" + response.getServiceStatus());
                } else {
                    callback.error(new Throwable("" + response.getServiceStatus()), false);
                }
            }

            @Override
            public void onFailure(int errCode) {
                try {
                    callback.error(new Throwable("" + errCode), false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Success is reported only when a user is logged in, and it passes the stored current user.
     * A network failure reaches error with errCode as the message.
     */
    protected void doUploadCarInfo(final Context context, UploadCarInfoRequest request, final Callback<UserInfo> callback) {
        AILog.d(TAG, "doUploadCarInfo");
        HttpTriggerLogin.sendInNoneUIThread(request, new ResponseHandler<UploadCarInfoResponse>() {

            @Override
            public void onFailure(int errCode) {
                // No try block surrounds this error call, unlike in the login helpers, so a null
                // callback throws here.
                callback.error(new Throwable("" + errCode), false);
            }

            @Override
            public void onSuccess(UploadCarInfoResponse response, boolean isFromCache) {
                // The service status is not checked: while logged in, status 3 still goes to
                // callback with msg "3", and only a missing uid turns into error.
                if (UserExt.getAccount().isLogin(context)) {
                    // The result is the locally stored current user, not anything taken from the
                    // upload reply.
                    callback.callback(UserInfoDataHelper.getInstance(context).getCurrentUserInfo(), "" + response.getServiceStatus());
                } else {
                    callback.error(new Throwable("" + response.getServiceStatus()), false);
                }
            }

        });
    }

    /**
     * Same rule as doUploadCarInfo: success only when logged in, and error on a network
     * failure.
     */
    protected void doGetCarInfo(final Context context, GetAllCarInfoRequest request, final Callback<UserInfo> callback) {
        AILog.d(TAG, "doGetCarInfo");
        HttpTriggerLogin.sendInNoneUIThread(request, new ResponseHandler<GetAllCarInfoResponse>() {

            @Override
            public void onFailure(int errCode) {
                callback.error(new Throwable("" + errCode), false);
            }

            @Override
            public void onSuccess(GetAllCarInfoResponse response, boolean isFromCache) {
                if (UserExt.getAccount().isLogin(context)) {
                    // As with upload, any status reaches callback while logged in, and the result
                    // is the stored user, not data from the reply.
                    callback.callback(UserInfoDataHelper.getInstance(context).getCurrentUserInfo(), "" + response.getServiceStatus());
                } else {
                    callback.error(new Throwable("" + response.getServiceStatus()), false);
                }
            }
        });
    }

    /**
     * Same rule as doUploadCarInfo: success only when logged in, and error on a network
     * failure.
     */
    protected void doDeleteCarInfo(final Context context, DeleteCarInfoRequest request, final Callback<UserInfo> callback) {
        AILog.d(TAG, "doDeleteCarInfo");
        HttpTriggerLogin.sendInNoneUIThread(request, new ResponseHandler<DeleteCarInfoResponse>() {

            @Override
            public void onFailure(int errCode) {
                callback.error(new Throwable("" + errCode), false);
            }

            @Override
            public void onSuccess(DeleteCarInfoResponse response, boolean isFromCache) {
                if (UserExt.getAccount().isLogin(context)) {
                    // Delete follows the same pattern, passing the stored user and the status
                    // string whatever the status value is.
                    callback.callback(UserInfoDataHelper.getInstance(context).getCurrentUserInfo(), "" + response.getServiceStatus());
                } else {
                    callback.error(new Throwable("" + response.getServiceStatus()), false);
                }
            }

        });
    }

    /**
     * Success requires that the local account is already logged out, so local data must be cleared
     * before this handler runs. A network failure reaches error with errCode as the message.
     */
    protected void doAccountLogout(final Context context, LogoutRequest request, final Callback<UserInfo> callback) {
        AILog.d(TAG, "doAccountLogout");
        HttpTriggerLogin.sendInNoneUIThread(request, new ResponseHandler<LogoutResponse>() {

            @Override
            public void onFailure(int errCode) {
                callback.error(new Throwable("" + errCode), false);
            }

            @Override
            public void onSuccess(LogoutResponse response, boolean isFromCache) {
                // Unlike the other helpers the check here is negated: with a uid still stored the
                // reply becomes error carrying its status, even status 0; with no uid the reply's
                // user info and status reach callback.
                if (!UserExt.getAccount().isLogin(context)) {
                    callback.callback(response.getUserInfo(), "" + response.getServiceStatus());
                } else {
                    callback.error(new Throwable("" + response.getServiceStatus()), false);
                }
            }

        });
    }

}
