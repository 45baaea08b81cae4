/*
 * Chooses which screen to open when the user continues from the guide, based only on the stored
 * device name and the Bluetooth adapter state; start and end do nothing.
 */
package com.dorbevan.car.obd.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.text.TextUtils;

import com.dorbevan.car.obd.activity.AddCarActivity;
import com.dorbevan.car.obd.activity.OpenBluetoothActivity;
import com.dorbevan.car.obd.activity.ScanActivity;
import com.dorbevan.car.obd.core.HoneyHelper;
import com.dorbevan.lanrovio.base.AIBasePresenter;

public class ObdGuidePresenter extends AIBasePresenter<ObdGuideContract.IObdGuideView> implements ObdGuideContract.IObdGuidePresenter {
    private static final String TAG = "ObdGuidePresenter";
    private Activity mContext;

    public ObdGuidePresenter(Activity context) {
        this.mContext = context;
    }

    @Override
    public void start() {

    }

    @Override
    public void end() {

    }


    @Override
    public void gotoBleScan() {
        // A non-empty stored name means a device is already known, so scanning is skipped and the
        // add-car screen opens directly.
        String obdName = HoneyHelper.getInstance().getObdName(mContext);
        if (!TextUtils.isEmpty(obdName)) {
            Intent intent = new Intent(mContext, AddCarActivity.class);
            mContext.startActivity(intent);
        } else {
            // With no stored name, an enabled adapter goes straight to scanning; otherwise the
            // user is first sent to the screen for turning Bluetooth on.
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent intent = new Intent(mContext, ScanActivity.class);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, OpenBluetoothActivity.class);
                mContext.startActivity(intent);
            }
        }
    }
}
