/*
 * Sends an FM frequency to a Bluetooth device and, after a short quiet period, reports it to the
 * server. setFmFrequency picks the device module from the equipment model and stores the device
 * and frequency in fields. When the device has a BLE name, it also reschedules syncRunnable on a
 * Handler bound to the looper of the thread that created the presenter. syncRunnable reads those
 * fields only when it runs, so rapid calls collapse into one upload carrying the last frequency.
 */
package com.dorbevan.lanrovio.contract;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.lanrovio.presenter.FmSetPresenter;
import com.dorbevan.device.fmtx.DeviceInfoModifyRequest;
import com.dorbevan.device.fmtx.DeviceInfoModifyResponse;

public class FmSetFragmentPresenter extends FmSetPresenter<ContractHolder.View2>
        implements ContractHolder.Model {

    private Handler handler10 = new Handler(Looper.myLooper());
    private BlueDeviceInfo deviceInfo;
    /**
     * setFmFrequency overwrites this before syncRunnable is ever posted, so this initial value is
     * never uploaded.
     */
    private int frequency = 875;
    private String deviceId = "";

    // Reports the last frequency set on the device to the server
    private Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            // Refreshed from the stored account token on every run, just before the request is
            // built.
            deviceId = MmkvAccountPreferences.getInstance().getToken();
            DeviceInfoModifyRequest request = new DeviceInfoModifyRequest(deviceId, deviceInfo);
            // The frequency travels as a decimal string in the firmware-version field, so 875 is
            // sent as "875".
            HttpRequestSender.send(request.withFirmwareVersion(String.valueOf(frequency)),
                    new ResultCallback<DeviceInfoModifyResponse>() {
                        // Both outcomes are only logged, and a failed upload is not retried.
                        @Override
                        public void onSuccess(DeviceInfoModifyResponse response, boolean formCache) {
                            Logger.d("ResponseHandler", "onSuccess: " + response);
                        }

                        @Override
                        public void onError(int i) {
                            Logger.d("ResponseHandler", "onFailure() called with: i = [" + i + "]");
                        }
                    });
        }

    };

    public void setFmFrequency(BlueDeviceInfo deviceInfo, int frequency, ContractHolder.Callback cb) {
        Logger.d("BluetrumFmSetFragmentPresenterImpl", "setFmFrequency() called with: deviceInfo = [" + deviceInfo + "], frequency = [" + frequency + "], cb = [" + cb + "]");
        // Only these two models receive the frequency, but any other model still updates the
        // fields and schedules the upload below.
        switch (deviceInfo.getEquipModel()) {
            case BLUE_TRUM:
                BlueModuleManager.getInstance()
                        .getBluetrumModule()
                        .setFm(deviceInfo, frequency);
                break;
            case MEEBOT_TWO:
                BlueModuleManager.getInstance()
                        .getMeebot2Module()
                        .setFm(frequency);
                break;
        }
        this.deviceInfo = deviceInfo;
        this.frequency = frequency;
        if (!TextUtils.isEmpty(deviceInfo.getBleName())) {
            // Removing the pending post first restarts the 1500 ms delay, so calls at 0 ms and
            // 1000 ms give one upload at 2500 ms with the second frequency.
            handler10.removeCallbacks(syncRunnable);
            handler10.postDelayed(syncRunnable, 1500);
        }
    }
}
