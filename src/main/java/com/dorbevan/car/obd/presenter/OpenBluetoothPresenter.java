/*
 * Drives a screen that can ask the system to turn Bluetooth on, or open ScanActivity with three
 * flags and close itself. Both actions go through the activity kept from the constructor. The
 * attach and detach hooks do nothing.
 */
package com.dorbevan.car.obd.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.car.obd.activity.ScanActivity;
import com.dorbevan.lanrovio.base.BasePresenter;

public class OpenBluetoothPresenter extends BasePresenter<Object>{
    private Activity activity;


    public OpenBluetoothPresenter(Activity activity) {
        this.activity = activity;

    }


    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }

    public void requestBluetoothEnable() {
        Logger.log("OpenBluetoothPresenter", "click button");
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The result is delivered to the activity's onActivityResult under request code 200.
        activity.startActivityForResult(enableBtIntent, 200);
    }

    public void startScanActivity(boolean history, boolean detect, boolean setting) {
        Intent innerIntent = new Intent(activity ,ScanActivity.class);
        // These key strings, including "histroy", must match the ones ScanActivity reads.
        innerIntent.putExtra("histroy",history);
        innerIntent.putExtra("detect",detect);
        innerIntent.putExtra("setting",setting);
        activity.startActivity(new Intent(innerIntent));
        // This activity is finished after the launch, so it is removed from the back stack.
        activity.finish();

    }
}
