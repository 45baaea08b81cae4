/*
 * Sends the account HTTP requests (login, integral, user info and logout) through
 * HttpRequestSender and turns each typed response into callback calls. Login is the one chained
 * flow. Once the MMKV account preferences report ready, it initializes the media provider, seeds
 * TokenManager with the stored refresh token and fetches user info before it reports. The other
 * three methods pass on a result code as text or the response JSON, and they encode failures as a
 * Throwable whose message is the numeric code. Results arrive asynchronously, whenever the sender
 * delivers them.
 */
package com.dorbevan.account.account;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.account.login.LoginRequest;
import com.dorbevan.account.login.LoginResponse;
import com.dorbevan.account.login.LogoutRequest;
import com.dorbevan.account.login.LogoutResponse;
import com.dorbevan.account.token.TokenManager;
import com.dorbevan.account.userinfo.IntegralRequest;
import com.dorbevan.account.userinfo.IntegralResponse;
import com.dorbevan.account.userinfo.UserInfoHandler;
import com.dorbevan.account.userinfo.UserInfoRequest;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.common.DataCallback;
import com.dorbevan.media.provider.MediaProviderImpl;

public abstract class BaseAccountManager {

    /**
     * onSuccess4 receives the user id and the response code as text. onFailure4 receives a numeric
     * code and a message, which is empty for transport errors and caught exceptions.
     */
    public interface AccountCallback {
        void onSuccess4(String res, String data);

        void onFailure4(int errorCode, String error);
    }

    public void doAccountLogin(final Context context, LoginRequest request, final AccountCallback callback) {
        Logger.info("BaseAccountManager", "doAccountLogin");
        HttpRequestSender.send(request, new ResultCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse, boolean fromCache) {
                try {
                    // The readiness of the account preferences is the success test here, and the
                    // response code is not checked. If the store is not ready, the server's code
                    // and message are reported as a failure.
                    if (MmkvAccountPreferences.getInstance().isReady()) {
                        MediaProviderImpl.getInstance().init(Utils.getApp());
                        // The refresh token is read from the preferences, not from the login
                        // response, so this step depends on the ready check above.
                        TokenManager.getInstance().setLastToken2(MmkvAccountPreferences.getInstance().getRefreshToken());
                        AccountManager.getInstance().getUserInfo(context, new DataCallback<String>() {
                            @Override
                            public void onSuccess(String res, String data) {
                                Logger.info("ResponseHandler", "getUserInfo Success");
                                callback.onSuccess4(loginResponse.getUserId(), loginResponse.getCode() + "");
                            }

                            @Override
                            public void onFailure(Throwable throwable, boolean fromCache) {
                                Logger.info("ResponseHandler", "getUserInfo failed");
                                // A failed user-info fetch still reports login success with the
                                // same id and code as the success branch, so the fetch outcome
                                // only changes the log line. For example, code 0 is sent as "0".
                                callback.onSuccess4(loginResponse.getUserId(), loginResponse.getCode() + "");
                            }
                        });
                    } else {
                        callback.onFailure4(loginResponse.getCode(), loginResponse.getMessage());
                    }
                } catch (NullPointerException e) {
                    // Covers a NullPointerException raised directly in the block above, such as
                    // from a null response. The callback is checked again, so a null one is
                    // skipped; otherwise it gets code 999 and an empty message.
                    e.printStackTrace();
                    if (callback != null)
                        callback.onFailure4(999, "");
                }
            }

            @Override
            public void onError(int errorCode) {
                try {
                    // If the callback is null, this throws. The exception is printed and the error
                    // is otherwise dropped.
                    callback.onFailure4(errorCode, "");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Success needs both ready preferences and response.isSuccess(). It reports the response code
     * as both the result and the data string, so the response body is not passed on.
     */
    protected void doAccountGetIntegral(final Context context, IntegralRequest request, final com.dorbevan.common.ResultCallback<String> callback) {
        Logger.info("BaseAccountManager", "doAccountGetIntegral");
        HttpRequestSender.send(request, new ResultCallback<IntegralResponse>() {
            @Override
            public void onSuccess(IntegralResponse response, boolean fromCache) {
                if (MmkvAccountPreferences.getInstance().isReady() && response.isSuccess()) {
                    callback.onSuccess(response.getCode() + "", response.getCode() + "");
                } else {
                    // The response code becomes the Throwable message, with fromCache passed as
                    // false. For example, code 401 yields new Throwable("401").
                    callback.onFailure(new Throwable(response.getCode() + ""), false);
                }
            }

            @Override
            public void onError(int errorCode) {
                try {
                    callback.onFailure(new Throwable(errorCode + ""), false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    protected void doGetUserInfo(Context context, UserInfoRequest request, final com.dorbevan.common.ResultCallback<String> callback) {
        Logger.info("BaseAccountManager", "doGetUserInfo");
        HttpRequestSender.send(request, new ResultCallback<UserInfoHandler>() {
            @Override
            public void onSuccess(UserInfoHandler data, boolean fromCache) {
                // Unlike login and logout, success here depends only on a non-null handler, not on
                // preference readiness. The raw response JSON is passed on with a fixed "0" code,
                // and a null handler maps to "999".
                if (data != null) {
                    if (callback != null)
                        callback.onSuccess(data.getResponseJson(), "0");
                } else {
                    if (callback != null)
                        callback.onFailure(new Throwable("999"), false);
                }
            }

            @Override
            public void onError(int errorCode) {
                try {
                    // Every callback use in this method is guarded, so a null callback simply
                    // discards the result.
                    if (callback != null)
                        callback.onFailure(new Throwable(errorCode + ""), false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Success passes an empty result and the response code as text, but only while the account
     * preferences are ready. Otherwise the code becomes the Throwable message.
     */
    protected void doAccountLogout(Context context, LogoutRequest request, final com.dorbevan.common.ResultCallback<String> callback) {
        Logger.info("BaseAccountManager", "doAccountLogout");
        HttpRequestSender.send(request, new ResultCallback<LogoutResponse>() {
            @Override
            public void onSuccess(LogoutResponse logoutResponse, boolean fromCache) {
                Logger.info("ResponseHandler", "doAccountLogout onSuccess() called with: logoutResponse = [" + logoutResponse + "], fromCache = [" + fromCache + "]");
                if (MmkvAccountPreferences.getInstance().isReady()) {
                    callback.onSuccess("", logoutResponse.getCode() + "");
                } else {
                    callback.onFailure(new Throwable(logoutResponse.getCode() + ""), false);
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.info("ResponseHandler", "doAccountLogout onFailure() called with: errorCode = [" + errorCode + "]");
                // Transport error codes use the same Throwable-message encoding as the other
                // request methods.
                callback.onFailure(new Throwable(errorCode + ""), false);
            }
        });
    }
}
