/*
 * Registers, updates and removes car records through ObdHelper requests. Each request is sent only
 * when the network is available; register and update also require a non-empty session id. Each
 * request opens progress with showMessage("") and dismisses it in both callbacks. After the server
 * succeeds, the change is mirrored to CarInfoManager through saveCarInfo or deleteCarInfo; those
 * results are only logged and never change what the screen shows.
 */
package com.dorbevan.car.obd.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.honeywell.obd.net.HoneySDK;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.account.account.carinfo.CarInfoManager;
import com.dorbevan.car.obd.activity.OBDNoHistoryActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.common.ResultCallback;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.callback.RequestCallback;
import com.dorbevan.obd.http.RegisterCarRequest;
import com.dorbevan.obd.http.RemoveCarRequest;
import com.dorbevan.obd.http.UpdateCarRequest;

import java.util.ArrayList;
import java.util.List;

public class SettingToAddCarPresenter extends BasePresenter<ScanContract.ScanView> {
    private Activity activity;
    /**
     * The callbacks use this constructor-supplied view directly, not getView(), so their calls are
     * not gated by attach or detach.
     */
    private ScanContract.ScanView view;
    private List<CarInfo> carList = new ArrayList<>();

    public SettingToAddCarPresenter(Activity activity, ScanContract.ScanView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onViewAttached() {

    }


    @Override
    public void onViewDetached() {

    }


    /**
     * Each precondition failure sets its own toast text and sends no request; the shared toast
     * after the branches runs only on those failure paths.
     */
    public void registerCar(final String vin, final String plate, final String carType, final String engineNumber) {
        String msg;
        if (NetworkUtil.isNetworkAvailable()) {
            if (!TextUtils.isEmpty(HoneySDK.getInstance().getSesionId())) {
                doRegisterCar(vin, plate, carType, engineNumber);
                return;
            }
            msg = "注册车辆错误 (0)";
        } else {
            msg = "网络不给力";
        }
        ToastUtil.show(msg);



    }

    public void updateCar(final String vin, final String plate, final String carType, final String engineNumber) {
        String msg;
        if (NetworkUtil.isNetworkAvailable()) {
            if (!TextUtils.isEmpty(HoneySDK.getInstance().getSesionId())) {
                doUpdateCar(vin, plate, carType, engineNumber);
                return;
            }
            msg = "获取车辆信息失败";
        } else {
            msg = "网络不给力";
        }
        ToastUtil.show(msg);


    }


    private void doRegisterCar(final String vin, final String plate, final String carType, final String engineNumber) {
        // The network is checked again just before sending; if it has dropped, the same toast as
        // the caller's is shown and no progress is opened.
        if (NetworkUtil.isNetworkAvailable()) {
            view.showMessage("");
            RegisterCarRequest request = new RegisterCarRequest(vin, plate, carType, engineNumber);
            ObdHelper.getInstance().registerCar(request, new RequestCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Logger.d("SettingToAddCarPresenter", "-doRegisterCar-callback--" + s);
                    view.dismissProgress();
                    // refreshCarInfo runs on both success and failure, so the cached car data is
                    // reloaded whatever the server answered.
                    ObdHelper.getInstance().refreshCarInfo();
                    CarInfo carInfo = new CarInfo();
                    carInfo.setVin(vin);
                    carInfo.setPl(plate);
                    carInfo.setEnginType(carType);
                    carInfo.setEngineNumber(engineNumber);
                    // The local copy is saved through ObdHelper before the screen finishes. The
                    // saveCarInfo call afterwards uploads to CarInfoManager, and a failure there
                    // is only logged.
                    ObdHelper.getInstance().saveCarInfo(carInfo);
                    view.finish();
                    saveCarInfo(vin, plate, carType, engineNumber);
                }

                @Override
                public void onFailure(int errorCode) {
                    view.dismissProgress();

                    ObdHelper.getInstance().refreshCarInfo();
                    ToastUtil.show("注册车辆失败 (" + errorCode + ")");
                    Logger.d("SettingToAddCarPresenter", "--doRegisterCar-error-" + errorCode);
                }
            });
            return;
        }

        ToastUtil.show("网络不给力");



    }


    private void doUpdateCar(final String vin, final String plate, final String carType, final String engineNumber) {
        if (NetworkUtil.isNetworkAvailable()) {
            view.showMessage("");
            UpdateCarRequest request = new UpdateCarRequest(vin, plate, carType, engineNumber);
            ObdHelper.getInstance().updateCar(request, new RequestCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Logger.d("SettingToAddCarPresenter", "-doUpdateCar-callback--" + s);
                    // Unlike register, a successful update neither refreshes nor saves through
                    // ObdHelper; it only starts the CarInfoManager upload, then closes the screen.
                    saveCarInfo(vin, plate, carType, engineNumber);
                    view.dismissProgress();
                    view.finish();
                }

                @Override
                public void onFailure(int errorCode) {
                    view.dismissProgress();
                    ToastUtil.show("更新车辆失败 (" + errorCode + ")");
                    Logger.d("SettingToAddCarPresenter", "--doRegisterCar-error-" + errorCode);
                }
            });
            return;
        }
        ToastUtil.show("网络不给力");



    }


    /**
     * Unlike register and update, removal checks only the network, not the session id.
     */
    public void removeCar(final String vim) {
        if (NetworkUtil.isNetworkAvailable()) {
            // Both the success and failure paths dismiss the progress.
            view.showMessage("");
            RemoveCarRequest request = new RemoveCarRequest(vim);
            ObdHelper.getInstance().removeCar(request, new RequestCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Logger.d("SettingToAddCarPresenter", "==doRemoveCar==" + s);
                    deleteCarInfo(vim);
                    // When the removed VIN is the current one, the ObdHelper cache is cleared and
                    // any open OBDNoHistoryActivity is finished. The remaining cars are saved
                    // after that clearing.
                    if (vim.equals(ObdHelper.getInstance().getVin())) {
                        ObdHelper.getInstance().clearCache(activity);
                        OBDNoHistoryActivity.finishExisting();
                    }
                    ObdHelper.getInstance().saveAllCarInfo(activity);
                    view.dismissProgress();
                    view.finish();
                }

                @Override
                public void onFailure(int errorCode) {
                    Logger.d("SettingToAddCarPresenter", "==doRemoveCar==error==" + errorCode);
                    view.dismissProgress();
                    // Error code 109 gets its own message without a number; any other code is
                    // appended in parentheses. For example, 500 becomes the retry message followed
                    // by "(500)".
                    ToastUtil.show(errorCode == 109 ?
                            "暂无车辆数据" : ("删除车辆失败,请稍后再试 (" + errorCode + ")"));

                }
            });
            return;
        }
        ToastUtil.show("网络不给力");



    }


    /**
     * Runs asynchronously; both outcomes are only logged, with no retry and no change to the view.
     */
    public void saveCarInfo(String vin, String plate, String carModel, String engineNumber) {
        CarInfoManager.getInstance().uploadCarInfo(activity, vin, plate, carModel, engineNumber, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s, String s1) {
                Logger.d("SettingToAddCarPresenter", "carrbot save carInfo success");
            }

            @Override
            public void onFailure(Throwable throwable, boolean b) {
                Logger.d("SettingToAddCarPresenter", "carrbot save carInfo error");

            }
        });
    }


    /**
     * Like saveCarInfo, both outcomes are only logged, so a failed remote delete leaves no trace
     * on screen.
     */
    public void deleteCarInfo(String vim) {
        CarInfoManager.getInstance().deleteCarInfo(activity, vim, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s, String s1) {
                Logger.d("SettingToAddCarPresenter", "carrbot delete carInfo success");

            }

            @Override
            public void onFailure(Throwable throwable, boolean b) {
                Logger.d("SettingToAddCarPresenter", "carrbot delete carInfo failed");
            }
        });
    }

}
