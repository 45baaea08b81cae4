/*
 * Routes the user onward from the OBD selection step. startCarFlow chooses the next screen from
 * whether an OBD name is stored and whether Bluetooth is enabled. startAddCar goes straight to
 * AddCarActivity. Between view attach and detach the presenter is registered on the default
 * EventBus, so a FlagBean event with a true flag closes the activity.
 */
package com.dorbevan.car.obd.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.text.TextUtils;

import com.dorbevan.car.obd.activity.AddCarActivity;
import com.dorbevan.car.obd.activity.OpenBluetoothActivity;
import com.dorbevan.car.obd.activity.ScanActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.model.FlagBean;

import de.greenrobot.event.EventBus;

public class ObdSelectPresenter extends BasePresenter<Object> {
    private Activity activity;

    public ObdSelectPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewAttached() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewDetached() {
        EventBus.getDefault().unregister(this);
    }


    public void startCarFlow() {

        String macAddress = ObdHelper.getInstance().getObdName();
        // Of the four outcomes, only the stored-device, Bluetooth-on case finishes this activity.
        // The system enable request uses request code 200, so its result comes back to this
        // activity's onActivityResult. The scan and open-Bluetooth screens are opened on top of
        // this one.
        if (!TextUtils.isEmpty(macAddress)) {
            //已有OBD设备，蓝牙开启后去添加车辆，否则请求开启蓝牙

            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent intent = new Intent(activity, AddCarActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(intent, 200);
            }
        } else {
            //没有OBD设备，去扫描或先开启蓝牙
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                activity.startActivity(new Intent(activity, ScanActivity.class));

            } else {
                activity.startActivity(new Intent(activity, OpenBluetoothActivity.class));

            }
        }
    }

    public void startAddCar() {
        Intent intent = new Intent(activity, AddCarActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }


    /**
     * EventBus 2 delivers on the main thread to methods named onEventMainThread, and only while
     * this presenter is registered. The isFinishing check avoids finishing an activity that is
     * already closing.
     */
    public void onEventMainThread(FlagBean event) {
        if (event.getFlag()) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
