/*
 * Registers a new car for the current session and then sends the user to the right car screen.
 * addCar checks the network and the HoneySDK session id, then calls registerCar. On success
 * registerCar refreshes ObdHelper's car info, calls saveCarLocally and calls uploadCarInfo.
 * saveCarLocally stores the car, re-reads the car list and then runs checkHistoryAndOpen whether
 * that read succeeds or fails. checkHistoryAndOpen opens CarActivity or OBDNoHistoryActivity,
 * depending on whether history exists, and finishes the current activity. Along the way,
 * ObdHelper's singleton holds the shared state: the current car, the car-list JSON and the history
 * flag.
 */
package com.dorbevan.car.obd.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.honeywell.obd.net.HoneySDK;
import com.dorbevan.account.account.carinfo.CarInfoManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.car.obd.activity.AddCarActivity;
import com.dorbevan.car.obd.activity.CarActivity;
import com.dorbevan.car.obd.activity.OBDNoHistoryActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.utils.CarInfoParser;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.callback.ResultCallback;
import com.dorbevan.obd.http.DataHistoryRequest;
import com.dorbevan.obd.http.QueryCarRequest;
import com.dorbevan.obd.http.RegisterCarRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The view from the two-argument constructor is the listener that gets onError and onComplete
 * around each request in the registration chain.
 */
public class AddCarPresenter extends BasePresenter<Object> {

    private ObdCallbacks.ConnectListener view;

    private Activity activity;

    private List<CarInfo> carList = new ArrayList<>();


    public AddCarPresenter(Activity activity) {
        this.activity = activity;
    }

    public AddCarPresenter(Activity activity,ObdCallbacks.ConnectListener view){
        this.activity = activity;
        this.view = view;
    }

    /**
     * The VIN that was read is not used; the current activity is finished and AddCarActivity is
     * opened in its place.
     */
    public void onVinRead(String cvin){
        Intent intent = new Intent(activity, AddCarActivity.class);
        activity.finish();
        activity.startActivity(intent);
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }

    /**
     * Registration only starts when the network is available and HoneySDK returns a non-empty
     * session id; otherwise a toast is shown and no request is sent.
     */
    public void addCar(final String vin, final String name, final String carNo, final String engineId){
        if (NetworkUtil.isNetworkAvailable()){
            String sessionId = HoneySDK.getInstance().getSesionId();
            if (!TextUtils.isEmpty(sessionId)) {
                registerCar(activity,vin, name, carNo, engineId);
            } else {
                ToastUtil.show("注册车辆错误请");
            }
        }else {
            ToastUtil.show("网络不给力");
        }

    }

    private void registerCar(final Context context,final String vin, final String carType, final String plate, final String engineType){
        // onError is called with an empty string before the request, and onComplete follows in
        // both callbacks below.
        view.onError("");
        RegisterCarRequest carRequest = new RegisterCarRequest(vin, carType, plate, engineType);

        ObdHelper.getInstance().registerCar(carRequest, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("AddCarPresenter", "-doRegisterCar-callback--" + result);
                view.onComplete();
                // After success the steps run in order: ObdHelper refreshes its car info, the car
                // is saved and the list re-queried, and the car is uploaded to the account server;
                // the upload is started without waiting for the local query.
                ObdHelper.getInstance().refreshCarInfo();
                saveCarLocally(context,vin, carType, plate);
                uploadCarInfo(vin, carType, plate, engineType);

            }

            @Override
            public void onFailure(int errorCode) {
                view.onComplete();
                ToastUtil.show("注册车辆失败" + " (" + errorCode + ")");
                Logger.log("AddCarPresenter", "--doRegisterCar-error-" + errorCode);

            }
        });
    }


    /**
     * Saves a CarInfo built from the arguments as the current car, then fetches the car list and
     * stores its raw JSON in ObdHelper. The history check follows on both success and failure of
     * that fetch.
     */
    private void saveCarLocally(final Context context,final String vin,final String type,final String enginType) {
        final CarInfo carInfo = new CarInfo();
        carInfo.setVin(vin);
        carInfo.setPl(type);
        carInfo.setEnginType(enginType);

        ObdHelper.getInstance().saveCarInfo(carInfo);

        view.onError("");
        QueryCarRequest request = new QueryCarRequest("");
        ObdHelper.getInstance().queryCar(request, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<CarInfo> mCarInfoList = new ArrayList<>();
                Logger.log("AddCarPresenter", "==doQueryCar==" + result);
                ObdHelper.getInstance().saveCarListJson(result);
                mCarInfoList = CarInfoParser.parseCarInfos(result);
                assert mCarInfoList != null;
                Logger.log("AddCarPresenter", "mCarInfoList == " + (mCarInfoList == null ? 0 : mCarInfoList.size()));

                if (mCarInfoList != null && mCarInfoList.size() > 0) {
                    // This local vin shadows the parameter only inside this block; the
                    // checkHistoryAndOpen call below receives the method's vin parameter, the VIN
                    // that was just registered.
                    String vin = ObdHelper.getInstance().getVin();
                    // the comparison result is unused; the new car is saved once per returned entry
                    for (CarInfo item : mCarInfoList) {
                        item.getVin().equals(vin);
                        ObdHelper.getInstance().saveCarInfo(carInfo);
                    }
                }
                checkHistoryAndOpen(vin);
            }

            @Override
            public void onFailure(int errorCode) {
                checkHistoryAndOpen(vin);
            }
        });
    }


    /**
     * Requests data history for vin with the values 0 and 10. Success sets the history flag to
     * true and opens CarActivity; failure sets it to false and opens OBDNoHistoryActivity. Both
     * put the extra "detect" as true and both finish the current activity.
     */
    private void checkHistoryAndOpen(String vin) {

        DataHistoryRequest historyRequest = new DataHistoryRequest(vin, 0, 10);

        ObdHelper.getInstance().queryDataHistory(historyRequest, new ResultCallback<String>() {


            @Override
            public void onSuccess(String result) {
                view.onComplete();
                ObdHelper.getInstance().setHistoryFlag(true);

                Intent carIntent = new Intent(activity, CarActivity.class);
                carIntent.putExtra("detect", true);
                activity.startActivity(carIntent);

                activity.finish();

            }

            @Override
            public void onFailure(int errorCode) {

                view.onComplete();

                ObdHelper.getInstance().setHistoryFlag(false);
                Intent carIntent = new Intent(activity, OBDNoHistoryActivity.class);
                carIntent.putExtra("detect", true);
                activity.startActivity(carIntent);
                activity.finish();
            }
        });
    }


    //添加车辆向 服务器上传车辆vin码
    public void uploadCarInfo(String vin, String number, String type, String course) {
        // When offline the upload is skipped without a toast, and both callback outcomes are only
        // logged, so the user is never told the result.
        if (NetworkUtil.isNetworkAvailable()) {
            CarInfoManager.getInstance().uploadCarInfo(activity, vin, number, type, course, new com.dorbevan.common.ResultCallback<String>() {
                @Override
                public void onSuccess(String s, String code) {
                    Logger.log("AddCarPresenter", "carrbot save carInfo success");
                }

                @Override
                public void onFailure(Throwable e, boolean isNet) {
                    Logger.log("AddCarPresenter", "carrbot save carInfo error");
                }
            });
        }

    }
}
