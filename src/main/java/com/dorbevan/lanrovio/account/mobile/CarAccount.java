/*
 * Builds car-information requests for the signed-in mobile account and hands them to the inherited
 * BaseCarManager helpers. Each public method reads the stored user id and user token through
 * UserExt and stops when either is empty. Otherwise it fills one request object and passes it,
 * with the caller's callback, to the matching do... method. All callers share one instance
 * obtained through getInst.
 */
package com.dorbevan.lanrovio.account.mobile;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.lanrovio.account.Account;
import com.dorbevan.lanrovio.account.BaseCarManager;
import com.dorbevan.lanrovio.account.Callback;
import com.dorbevan.lanrovio.account.UserExt;
import com.dorbevan.lanrovio.server.DeleteCarInfoRequest;
import com.dorbevan.lanrovio.server.GetAllCarInfoRequest;
import com.dorbevan.lanrovio.server.UploadCarInfoRequest;

public class CarAccount extends BaseCarManager {

    private static CarAccount carInfoInstance;
    private Callback<String> callback;

    private CarAccount() {
    }

    /**
     * Returns the single instance, creating it on first use; the second null check inside the
     * class lock stops two threads that both saw null from building two instances.
     */
    public static CarAccount getInst() {
        if (carInfoInstance == null) {
            synchronized (CarAccount.class) {
                if (carInfoInstance == null) {
                    carInfoInstance = new CarAccount();
                }
            }
        }
        return carInfoInstance;
    }

    @Override
    public Account.AccountType getAccountType() {
        return Account.AccountType.MOBILE;
    }

    /**
     * Stores the callback first, so it is replaced even when the method returns early; with an
     * empty uid or token no request is sent and the callback is not called.
     */
    public void uploadCarInfo(Context context, String vin, String pl, String lx, String engineNumber, Callback<String> callback) {
        this.callback = callback;
        String account_id = UserExt.getAccount().getUid(context);
        String pwd = UserExt.getAccount().getUserToken(context);

        if (TextUtils.isEmpty(account_id) || TextUtils.isEmpty(pwd)) {
            return;
        }

        UploadCarInfoRequest carInfoRequest = new UploadCarInfoRequest(account_id, pwd);
        carInfoRequest.setCjmc("");
        // An lx equal to "0" appends the first fixed suffix to pl to form the car type, and any
        // other value appends the second; lx must not be null, since equals is called on it.
        if (lx.equals("0")) {
            carInfoRequest.setCx(pl + "自然吸气");
        } else {
            carInfoRequest.setCx(pl + "涡轮增压");
        }

        carInfoRequest.setEngineNum(engineNumber);
        carInfoRequest.setScnf("");
        carInfoRequest.setVin(vin);
        carInfoRequest.setXsmc("");
        doUploadCarInfo(context, carInfoRequest, callback);
    }

    public void getCarInfo(Context context, Callback<String> callback) {
        this.callback = callback;

        String account_id = UserExt.getAccount().getUid(context);
        String pwd = UserExt.getAccount().getUserToken(context);

        if (TextUtils.isEmpty(account_id) || TextUtils.isEmpty(pwd)) {
            return;
        }

        GetAllCarInfoRequest carInfoRequest = new GetAllCarInfoRequest(account_id, pwd);

        doGetCarInfo(context, carInfoRequest, callback);
    }

    public void deleteCarInfo(Context context, String carVin, Callback<String> callback) {
        this.callback = callback;

        String account_id = UserExt.getAccount().getUid(context);
        String pwd = UserExt.getAccount().getUserToken(context);

        if (TextUtils.isEmpty(account_id) || TextUtils.isEmpty(pwd)) {
            return;
        }

        DeleteCarInfoRequest carInfoRequest = new DeleteCarInfoRequest(account_id, pwd, carVin);

        doDeleteCarInfo(context, carInfoRequest, callback);
    }
}
