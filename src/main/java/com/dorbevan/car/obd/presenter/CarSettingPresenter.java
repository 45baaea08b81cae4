/*
 * Manages the car-settings screen: it loads the user's cars and bound OBD devices, unbinds a
 * device and switches the selected car. doUserLogin exchanges the stored token for a session and
 * then runs queryObdList and queryCar. queryCar picks the current car from the list and updates
 * its binding in ObdHelper; queryObdList and refreshObdList hand BlueDeviceInfo lists to the view.
 * unbindObd first unbinds through ObdHelper and on success unbinds through DeviceManager, then
 * re-fetches the lists. ObdHelper's singleton holds the shared state (current VIN, OBD name,
 * cached car JSON), which these methods read and reset.
 */
package com.dorbevan.car.obd.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.utils.CarInfoParser;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.callback.ResultCallback;
import com.dorbevan.obd.http.ObdUnbindRequest;
import com.dorbevan.obd.http.QueryCarRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Results reach the view through onError (a message or an empty string before a request),
 * onComplete after it, onStateChanged(true) when there is no car and false when there is, and
 * onCarInfoLoaded or onDevicesFound with the lists.
 */
public class CarSettingPresenter extends BasePresenter<BluetoothScanCallbacks.ScanListener>{

    private List<CarInfo> carList;

    private BluetoothScanCallbacks.ScanListener view;

    private Activity activity;
    private boolean loading = false;
    private boolean firstLoad = true;

    public CarSettingPresenter(Activity activity, BluetoothScanCallbacks.ScanListener view){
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
     * Nothing happens when no token is stored. A non-empty session id leads to both list fetches;
     * an empty session id or a failure calls onComplete and shows the network toast.
     */
    public void doUserLogin(){
        String token = MmkvAccountPreferences.getInstance().getToken();
        if(!TextUtils.isEmpty(token)){
            ObdHelper.getInstance().userRegisterLogin(MmkvAccountPreferences.getInstance().getToken(), new ResultCallback<String>() {
                @Override
                public void onSuccess(String sessionId) {
                    Logger.log("CarSettingPresenter", "-doUserLogin-callback-- + sessionId empty := " + TextUtils.isEmpty(sessionId));

                    // onError is called here and again by queryObdList and queryCar, which each
                    // call onComplete when they answer.
                    view.onError("");
                    if(TextUtils.isEmpty(sessionId)){
                        view.onComplete();
                        ToastUtil.show("网络不给力");
                    }else{
                        queryObdList();
                        queryCar();
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    Logger.log("CarSettingPresenter", "-doUserLogin-error--" + errorCode);
                    view.onComplete();
                    ToastUtil.show("网络不给力");
                }
            });

        }
    }
    public void queryCar(){
        if (NetworkUtil.isNetworkAvailable()){
            view.onError("");
            QueryCarRequest request = new QueryCarRequest("");
            ObdHelper.getInstance().queryCar(request, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    view.onComplete();
                    Logger.log("CarSettingPresenter", "==doQueryCar==" + result);
                    ObdHelper.getInstance().saveCarListJson(result);
                    carList = CarInfoParser.parseCarInfos(result);
                    assert carList != null;
                    Logger.log("CarSettingPresenter", "mCarInfoList == " + (carList == null ? 0 : carList.size()));

                    if (carList != null && carList.size() > 0) {
                        view.onStateChanged(false);
                        view.onCarInfoLoaded(carList);
                        // With no stored VIN the first entry becomes the current car; otherwise
                        // each entry whose VIN equals the stored one is saved again. The binding
                        // is then updated for that VIN, using the MAC that getObdMacByName returns
                        // for the VIN.
                        String vin = ObdHelper.getInstance().getVin();
                        if(TextUtils.isEmpty(vin)){
                            vin = carList.get(0).getVin();
                            ObdHelper.getInstance().saveCarInfo(carList.get(0));
                        }else{
                            for (CarInfo item: carList){
                                if(item.getVin().equals(vin)){
                                    ObdHelper.getInstance().saveCarInfo(item);
                                }
                            }
                        }
                        ObdHelper.getInstance().updateObdBinding(activity, vin, ObdHelper.getInstance().getObdMacByName(vin));
                    }else{
                        // A null or empty parse result clears ObdHelper's cache and gives the view
                        // an empty, non-null list.
                        view.onStateChanged(true);
                        Logger.log("CarSettingPresenter", "mCarInfoList is null");
                        ObdHelper.getInstance().clearCache(activity);
                        carList = new ArrayList<CarInfo>();
                        view.onCarInfoLoaded(carList);
                    }

                }

                @Override
                public void onFailure(int errorCode) {
                    view.onComplete();
                    Logger.log("CarSettingPresenter", "==doQueryCar==error==" + errorCode);
                    // Code 109 is handled like an empty car list: the saved JSON is set to an
                    // empty string and no toast is shown. Any other code only shows a retry toast
                    // and leaves carList and the view's list unchanged.
                    if (errorCode != 109) {
                        ToastUtil.show("请稍后再试");
                    }else{
                        view.onStateChanged(true);
                        ObdHelper.getInstance().saveCarListJson("");
                        carList = new ArrayList<CarInfo>();
                        view.onCarInfoLoaded(carList);
                    }
                }
            });
        }else {
            ToastUtil.show("网络不给力");
        }
    }

    public void queryObdList() {

        if (NetworkUtil.isNetworkAvailable()) {
            view.onError("");
            ObdHelper.getInstance().getObdInfoList(new DeviceManager.DeviceListCallback() {
                @Override
                public void onSuccess(List<BaseDeviceInfo> deviceInfos) {
                    view.onComplete();
                    // Only the first element is checked for null, and each element is cast to
                    // BlueDeviceInfo, so every entry must be of that type. For example, two
                    // BlueDeviceInfo entries reach onDevicesFound as a list of two, while an empty
                    // list resets the car cache and reports an empty list.
                    if (deviceInfos != null && deviceInfos.size() > 0 && deviceInfos.get(0) != null) {
                        List<BlueDeviceInfo> blueDeviceInfos = new ArrayList<>();
                        for (BaseDeviceInfo baseDeviceInfo : deviceInfos) {
                            blueDeviceInfos.add((BlueDeviceInfo) baseDeviceInfo);
                        }
                        view.onDevicesFound(blueDeviceInfos);

                    } else {
                        Logger.log("CarSettingPresenter", "obdList is null");
                        ObdHelper.getInstance().resetCarCache();
                        view.onDevicesFound(new ArrayList<BlueDeviceInfo>());
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    view.onComplete();
                    Logger.log("CarSettingPresenter", "doQueryObdList onError() called with: errorCode = [" + errorCode + "]");
                    // Every failure reports an empty device list; only code 109 also resets the
                    // car cache.
                    if (errorCode != 109) {
                        view.onDevicesFound(new ArrayList<BlueDeviceInfo>());

                    }else{
                        ObdHelper.getInstance().resetCarCache();
                        view.onDevicesFound(new ArrayList<BlueDeviceInfo>());

                    }

                }
            });
        }

    }

    /**
     * Handles the result the same way as queryObdList, but it calls neither onError nor onComplete
     * and does nothing at all when offline.
     */
    public void refreshObdList() {


        if (NetworkUtil.isNetworkAvailable()) {
            ObdHelper.getInstance().getObdInfoList(new DeviceManager.DeviceListCallback() {
                @Override
                public void onSuccess(List<BaseDeviceInfo> deviceInfos) {

                    if (deviceInfos != null && deviceInfos.size() > 0 && deviceInfos.get(0) != null) {
                        List<BlueDeviceInfo> blueDeviceInfos = new ArrayList<>();
                        for (BaseDeviceInfo baseDeviceInfo : deviceInfos) {
                            blueDeviceInfos.add((BlueDeviceInfo) baseDeviceInfo);
                        }
                        view.onDevicesFound(blueDeviceInfos);
                    } else {
                        Logger.log("CarSettingPresenter", "obdList is null");
                        ObdHelper.getInstance().resetCarCache();
                        view.onDevicesFound(new ArrayList<BlueDeviceInfo>());
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    Logger.log("CarSettingPresenter", "doQueryObdList onError() called with: errorCode = [" + errorCode + "]");
                    if (errorCode != 109) {
                        view.onDevicesFound(new ArrayList<BlueDeviceInfo>());
                    }else{
                        ObdHelper.getInstance().resetCarCache();
                        view.onDevicesFound(new ArrayList<BlueDeviceInfo>());
                    }
                }
            });
        }
    }

    /**
     * onError gets the unbinding message. A successful first step does not call onComplete;
     * unbindFromServer calls it once DeviceManager answers.
     */
    public void unbindObd(final String obdName) {
        if (NetworkUtil.isNetworkAvailable()) {
            view.onError("解绑中");

            final ObdUnbindRequest request = new ObdUnbindRequest(obdName);
            ObdHelper.getInstance().unbindObd(request, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Logger.log("CarSettingPresenter", "==doUnbindObd==" + result);
                    //从自己服务器上解绑
                    unbindFromServer(obdName);
                }

                @Override
                public void onFailure(int errorCode) {
                    view.onComplete();

                    Logger.log("CarSettingPresenter", "==doRemoveCar==error==" + errorCode);

                    // Every failure re-fetches the car list. Code 109 and the default case show a
                    // toast first, while 111 shows none and also re-fetches the device list.
                    switch (errorCode) {
                        case 109: {
                             ToastUtil.show("没有查到此隐患预测仪信息");
                             queryCar();
                        }
                        break;
                        case 111:{
                            queryObdList();
                            queryCar();
                        }
                        break;
                        default: {
                             ToastUtil.show("解绑隐患预测仪失败,请稍后再试");
                             queryCar();
                        }
                        break;
                    }


                }
            });
        }else {
            ToastUtil.show("网络不给力");
        }
    }


    /**
     * Only whether a token is stored is logged here. The device is rebuilt from its name and the MAC that is
     * looked up by that name.
     */
    private void unbindFromServer(final String obdName) {
        String userId = MmkvAccountPreferences.getInstance().getToken();
        Logger.log("CarSettingPresenter", "unbindFromOwnServer userId empty := " + TextUtils.isEmpty(userId));
            DeviceManager.getInstance().unbindDevice(ObdHelper.getInstance().buildObdDevice(obdName,ObdHelper.getInstance().getObdMacByName(obdName)), new DeviceManager.UnbindCallback() {
                @Override
                public void onSuccess() {
                    Logger.log("CarSettingPresenter", "unbind success");
                    view.onComplete();
                    // If the unbound device is the selected one, the Bluetooth module is
                    // disconnected when connected and the stored OBD name is cleared before the
                    // device list is fetched again.
                    if (ObdHelper.getInstance().getObdName().equals(obdName)) {
                        if (BlueModuleManager.getInstance().getGenericModule().isConnected()) {
                            BlueModuleManager.getInstance().getGenericModule().disconnect();
                        }
                        ObdHelper.getInstance().setObdName("");
                    }
                    queryObdList();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // A failed unbind here only ends the loading state and logs; neither list is
                    // re-fetched, and the device stays unbound in ObdHelper's step.
                    view.onComplete();
                    Logger.log("CarSettingPresenter", "unbind errorCode:" + errorCode + ", errorStr:" + errorMsg);
                }
            });
    }


    /**
     * The VIN is stored as the OBD name, the same key getObdMacByName is given in queryCar. The
     * module is disconnected without checking its state before the connect event is posted, and
     * the device list is fetched last.
     */
    public void selectCar(String vin) {
        ObdHelper.getInstance().setObdName(vin);
        BlueModuleManager.getInstance().getGenericModule().disconnect();
        ObdHelper.getInstance().postConnectEvent(vin);
        queryObdList();

    }


}
