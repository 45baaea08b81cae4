/*
 * Uploads or deletes the signed-in user's car record. Each public method reads the stored access
 * and refresh tokens, builds the matching request, and hands it with the caller's callback to an
 * overload inherited from BaseCarManager. Callers reach it through one lazily created shared
 * instance.
 */
package com.dorbevan.account.account.carinfo;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.account.account.BaseCarManager;
import com.dorbevan.account.carinfo.DeleteCarInfoRequest;
import com.dorbevan.account.carinfo.UploadCarInfoRequest;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.common.ResultCallback;

public class CarInfoManager extends BaseCarManager {

    private static volatile CarInfoManager instance;

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock stop
     * two threads from each creating an instance.
     */
    public static CarInfoManager getInstance() {
        if (instance == null) {
            synchronized (CarInfoManager.class) {
                if (instance == null) {
                    instance = new CarInfoManager();
                }
            }
        }
        return instance;
    }

    private CarInfoManager() {
    }

    private ResultCallback<String> callback;

    public void uploadCarInfo(Context context, String userid, String carType, String aspiration, String leftRightRatio,
                              ResultCallback<String> resultCallback) {
        this.callback = resultCallback;
        String token = MmkvAccountPreferences.getInstance().getToken();
        String refreshToken = MmkvAccountPreferences.getInstance().getRefreshToken();
        // With either token empty the method returns here, so resultCallback is not invoked on
        // this path and the caller gets no reply.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(refreshToken)) {
            return;
        }
        // Any aspiration other than exactly "0" takes the second label; e.g. carType "A" with
        // aspiration "0" becomes "A自然吸气", and with "1" becomes "A涡轮增压".
        if (aspiration.equals("0")) {
            carType = carType + "自然吸气";
        } else {
            carType = carType + "涡轮增压";
        }
        UploadCarInfoRequest request = new UploadCarInfoRequest(token, refreshToken, "", carType, leftRightRatio, "", userid, "");
        uploadCarInfo(context, request, resultCallback);
    }

    public void deleteCarInfo(Context context, String userid, ResultCallback<String> resultCallback) {
        this.callback = resultCallback;
        String token = MmkvAccountPreferences.getInstance().getToken();
        String refreshToken = MmkvAccountPreferences.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(refreshToken)) {
            return;
        }
        DeleteCarInfoRequest request = new DeleteCarInfoRequest(token, refreshToken, userid);
        deleteCarInfo(context, request, resultCallback);
    }

}
