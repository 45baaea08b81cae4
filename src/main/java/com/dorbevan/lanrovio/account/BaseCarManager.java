/*
 * Runs the car info upload, fetch and delete calls and reports each outcome through a
 * Callback<String>. Each helper sends its request with HttpTriggerLogin.sendInNoneUIThread; on a
 * reply it needs both a stored uid, checked through UserExt.getAccount().isLogin, and service
 * status 0 before calling callback with the service message as the result and the status as text.
 * Any other reply, and any network failure, goes to error with isOnCallback false. These rules are
 * stricter than the same-named helpers in BaseAccountManager, which ignore the status.
 */
package com.dorbevan.lanrovio.account;

import android.content.Context;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.http.HttpTriggerLogin;
import com.dorbevan.aibase.http.http.ResponseHandler;
import com.dorbevan.lanrovio.server.DeleteCarInfoRequest;
import com.dorbevan.lanrovio.server.DeleteCarInfoResponse;
import com.dorbevan.lanrovio.server.GetAllCarInfoRequest;
import com.dorbevan.lanrovio.server.GetAllCarInfoResponse;
import com.dorbevan.lanrovio.server.UploadCarInfoRequest;
import com.dorbevan.lanrovio.server.UploadCarInfoResponse;

public abstract class BaseCarManager {

    private static final String TAG = "BaseCarManager";

    public BaseCarManager() {
    }

    public abstract Account.AccountType getAccountType();

    protected void doUploadCarInfo(final Context context, UploadCarInfoRequest request, final Callback<String> callback) {
        AILog.d(TAG, "doUploadCarInfo");
        HttpTriggerLogin.sendInNoneUIThread(request, new ResponseHandler<UploadCarInfoResponse>() {

            @Override
            public void onSuccess(UploadCarInfoResponse response, boolean isFromCache) {
                if (UserExt.getAccount().isLogin(context) && response.getServiceStatus() == 0) {
                    // For example, status 0 with message "ok" while logged in gives callback("ok",
                    // "0"); the message string is the whole result.
                    callback.callback(response.getServiceMessage(), "" + response.getServiceStatus());
                } else {
                    callback.error(new Throwable("" + response.getServiceStatus()), false);
                }
            }

            // A network failure reaches error with its code.
            @Override
            public void onFailure(int errCode) {
                callback.error(new Throwable("" + errCode), false);
            }

        });
    }

    protected void doGetCarInfo(final Context context, GetAllCarInfoRequest request, final Callback<String> callback) {
        AILog.d(TAG, "doGetCarInfo");
        HttpTriggerLogin.sendInNoneUIThread(request, new ResponseHandler<GetAllCarInfoResponse>() {

            @Override
            public void onSuccess(GetAllCarInfoResponse response, boolean isFromCache) {
                // Message and status are logged before the login check, so they appear in the log
                // even when the outcome is an error.
                AILog.d("ResponseHandler", response.getServiceMessage());
                AILog.d("ResponseHandler", String.valueOf(response.getServiceStatus()));
                if (UserExt.getAccount().isLogin(context) && response.getServiceStatus() == 0) {
                    callback.callback(response.getServiceMessage(), "" + response.getServiceStatus());
                } else {
                    // A nonzero status such as 4 gives error with message "4" even when a uid is
                    // stored; a missing uid gives error with the status too, even status 0.
                    callback.error(new Throwable("" + response.getServiceStatus()), false);
                }
            }

            @Override
            public void onFailure(int errCode) {
                callback.error(new Throwable("" + errCode), false);
            }

        });
    }

    protected void doDeleteCarInfo(final Context context, DeleteCarInfoRequest request, final Callback<String> callback) {
        AILog.d(TAG, "doDeleteCarInfo");
        HttpTriggerLogin.sendInNoneUIThread(request, new ResponseHandler<DeleteCarInfoResponse>() {

            @Override
            public void onSuccess(DeleteCarInfoResponse response, boolean isFromCache) {
                // Success requires both a stored uid and service status 0. A network failure
                // reaches error.
                if (UserExt.getAccount().isLogin(context) && response.getServiceStatus() == 0) {
                    callback.callback(response.getServiceMessage(), "" + response.getServiceStatus());
                } else {
                    callback.error(new Throwable("" + response.getServiceStatus()), false);
                }
            }

            @Override
            public void onFailure(int errCode) {
                // Network errors carry the errCode, not a service status, as the message.
                callback.error(new Throwable("" + errCode), false);
            }

        });
    }
}
