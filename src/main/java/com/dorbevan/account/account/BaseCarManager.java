/*
 * Sends car-info upload and delete requests through HttpRequestSender and converts each typed
 * response into a ResultCallback call. Both methods follow the same rule: success is reported only
 * when the MMKV account preferences are ready and the response reports success, passing the result
 * and the service status as text. Otherwise the status text becomes the failure message.
 */
package com.dorbevan.account.account;

import android.content.Context;

import com.dorbevan.account.carinfo.DeleteCarInfoRequest;
import com.dorbevan.account.carinfo.DeleteCarInfoResponse;
import com.dorbevan.account.carinfo.UploadCarInfoRequest;
import com.dorbevan.account.carinfo.UploadCarInfoResponse;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.common.ResponseListener;

public abstract class BaseCarManager {

    /**
     * The callback is invoked without a null check, so callers must pass a non-null one.
     */
    protected void uploadCarInfo(Context context, UploadCarInfoRequest request, final com.dorbevan.common.ResultCallback<String> callback) {
        Logger.i("BaseCarManager", "doUploadCarInfo");
        HttpRequestSender.send(request, new com.dorbevan.aibase.http.http.ResultCallback<UploadCarInfoResponse>() {
            @Override
            public void onSuccess(UploadCarInfoResponse carInfoResponse, boolean fromCache) {
                // Readiness is checked when the reply arrives, not when the request is sent. A
                // server success therefore still fails if preferences are not ready by then; for
                // example, status 200 gives a Throwable with message "200".
                if (MmkvAccountPreferences.getInstance().isReady() && carInfoResponse.isSuccess()) {
                    callback.onSuccess(carInfoResponse.getResult(), carInfoResponse.getServiceStatus() + "");
                } else {
                    callback.onFailure(new Throwable(carInfoResponse.getServiceStatus() + ""), false);
                }
            }

            // HTTP errors are passed on as a failure carrying the error code as text.
            @Override
            public void onError(int i) {
                callback.onFailure(new Throwable(i + ""), false);
            }
        });
    }

    /**
     * Follows the same rules as uploadCarInfo: both conditions must hold for success, and HTTP
     * errors produce a failure callback.
     */
    protected void deleteCarInfo(Context context, DeleteCarInfoRequest request, final com.dorbevan.common.ResultCallback<String> callback) {
        Logger.i("BaseCarManager", "doDeleteCarInfo");
        HttpRequestSender.send(request, new com.dorbevan.aibase.http.http.ResultCallback<DeleteCarInfoResponse>() {
            @Override
            public void onSuccess(DeleteCarInfoResponse deleteCarInfoResponse, boolean fromCache) {
                if (MmkvAccountPreferences.getInstance().isReady() && deleteCarInfoResponse.isSuccess()) {
                    callback.onSuccess(deleteCarInfoResponse.getResult(), deleteCarInfoResponse.getServiceStatus() + "");
                } else {
                    callback.onFailure(new Throwable(deleteCarInfoResponse.getServiceStatus() + ""), false);
                }
            }

            @Override
            public void onError(int i) {
                callback.onFailure(new Throwable(i + ""), false);
            }
        });
    }
}
