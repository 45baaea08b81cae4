/*
 * Connects to the OBD device, waits for it to report connected, then reads the car's VIN and picks
 * the next step. connectDevice registers this presenter as a device-state listener before posting
 * the connect event. onStateChanged removes the listener once the OBD device is CONNECTED, then
 * compares the freshly read VIN with the one ObdHelper already holds. A match, or the literal "NO
 * DATA", opens the detection screen; any other VIN is handed to the view. onViewDetached also
 * unregisters the listener.
 */
package com.dorbevan.car.obd.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.honeywell.obd.api.callback.VinCallback;
import com.honeywell.obd.detection.VinService;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.car.obd.activity.DetectingActivty;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.obd.callback.ObdHelper;

public class CarPresenter extends BasePresenter<CarContract.View2> implements DeviceStateManager.StateListener {
    private CarContract.View2 view;
    private Activity activity;
    public CarPresenter(Activity activity, CarContract.View2 view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onViewDetached() {
        DeviceStateManager.getInstance().unregisterListener(this);
    }


    @Override
    public void onViewAttached() {

    }

    public void connectDevice() {
        view.showStatus("连接中");
        String name = ObdHelper.getInstance().getObdName();
        // With no stored device name, nothing is registered or posted; the progress is hidden and
        // the user is told to connect the device first.
        if (!TextUtils.isEmpty(name)) {
            DeviceStateManager.getInstance().registerListener(this);
            ObdHelper.getInstance().postConnectEvent(name);
        } else {
            view.hideProgress();
            ToastUtil.show("请先连接隐患预测仪");
        }
    }

    @Override
    public void onStateRefreshed() {

    }

    @Override
    public void onStateChanged(DeviceStateManager.DeviceState deviceState) {
        // Only states that carry a device model are handled, and only DEVICE_OBD acts; any other
        // model falls through the switch untouched.
        if (deviceState == null || deviceState.getDeviceInfo() == null || deviceState.getDeviceInfo().getEquipModel() == null) {
            return;
        }
        switch (deviceState.getDeviceInfo().getEquipModel()) {
            case DEVICE_OBD:
                if (deviceState.getState() == DeviceStateManager.DeviceState.State.CONNECTED) {
                    Logger.i("CarPresenter","Obd reconnect success");
                    DeviceStateManager.getInstance().unregisterListener(this);
                    // The stored VIN is captured before the read starts, so the comparison uses
                    // the value held when the connection succeeded.
                    String currentVin = ObdHelper.getInstance().getVin();
                    VinService.start(activity, new VinCallback() {
                        @Override
                        public void vin(String cvin) {
                            view.hideProgress();
                            if(cvin.equals(currentVin) || cvin.equals("NO DATA")){
                                Intent intent = new Intent(activity, DetectingActivty.class);
                                intent.putExtra("detect", true);
                                // The screen is started for a result with request code 1, and the
                                // VIN just read is saved through setCx afterwards.
                                activity.startActivityForResult(intent, 1);
                                ObdHelper.getInstance().setCx(cvin);
                            }else {
                                view.showStatus("加载中");
                                view.onVinRead(cvin);
                            }
                        }

                        @Override
                        public void error(int i) {
                            view.hideProgress();
                            ToastUtil.show("读取车辆VIN码失败");
                        }

                    });
                } else {
                    // The listener stays registered on this branch, so a later CONNECTED state for
                    // the OBD device still proceeds to the VIN read.
                    view.hideProgress();
                    Logger.i("CarPresenter","Obd reconnect fail");
                    ToastUtil.show("请先连接隐患预测仪");
                }
                break;
        }
    }
}
