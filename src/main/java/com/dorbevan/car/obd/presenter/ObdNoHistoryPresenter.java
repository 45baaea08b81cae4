/*
 * Runs the OBD detection screen. startObdDetect checks the network and the generic Bluetooth
 * module's connection first. It then compares the stored engine number, or a freshly read VIN,
 * against the cached VIN. On a match it opens DetectingActivty; otherwise it hands the differing
 * value to the view's onError. startObdConnect starts a reconnect to the stored OBD name,
 * registers for device state changes and arms a 40-second timeout on handler2. The first OBD state
 * change or the timeout then ends the attempt.
 */
package com.dorbevan.car.obd.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.honeywell.obd.api.callback.VinCallback;
import com.honeywell.obd.detection.VinService;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.car.R;
import com.dorbevan.car.obd.activity.DetectingActivty;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.obd.callback.ObdHelper;

public class ObdNoHistoryPresenter extends BasePresenter<BluetoothCallbacks.StatusListener>
        implements Handler.Callback, DeviceStateManager.StateListener {

    private Activity activity;
    /**
     * Bound to the main looper with this presenter as its callback, so the delayed timeout message
     * is handled by handleMessage on the UI thread. Every use checks for null because
     * onViewDetached clears it.
     */
    private Handler handler2 = new Handler(Looper.getMainLooper(), this);
    private final int mode = 1;

    public ObdNoHistoryPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The network check comes first, so with no network the disconnected-module toast is never
     * shown. When the engine number is empty, the outcome arrives later through the VinCallback
     * rather than before this method returns.
     */
    public void startObdDetect() {
        String msg;
        if (NetworkUtil.isNetworkAvailable()) {
            if (BlueModuleManager.getInstance().getGenericModule().isConnected()) {
                if (getView() != null) {
                    getView().onData("加载中");
                }
                // Captured as final because the anonymous VinCallback compares against it when
                // VinService reports, which may be after this method returns.
                final String currentVin = ObdHelper.getInstance().getVin();
                String engineNumber = ObdHelper.getInstance().getEngineNumber();
                // An empty engine number triggers a live VIN read through VinService. A non-empty
                // one is compared directly, with no read and no setCx.
                if (TextUtils.isEmpty(engineNumber)) {
                    VinService.start(activity, new VinCallback() {
                        @Override
                        public void vin(String s) {
                            // "NO DATA" counts as a match, so a vehicle that reports no VIN still
                            // goes on to detection. Example: cached VIN A and read A opens
                            // DetectingActivty with request code 1; a read of B sends B to onError
                            // instead.
                            if (s.equals(currentVin) || s.equals("NO DATA")) {
                                if (getView() != null) {
                                    getView().onConnected();
                                }
                                //进入DetectingActivity
                                Intent intent = new Intent(activity, DetectingActivty.class);
                                intent.putExtra("histroy", true);
                                activity.startActivityForResult(intent, 1);
                                //存储最新的
                                ObdHelper.getInstance().setCx(s);
                            } else if (getView() != null) {
                                getView().onData("加载中");
                                getView().onError(s);
                            }
                        }

                        @Override
                        public void error(int i) {
                            if (getView() != null) {
                                getView().onConnected();
                            }
                            ToastUtil.show("读取车辆VIN码失败");
                        }
                    });

                } else {
                    // The same match rule as the VinCallback path, applied to the stored engine
                    // number; here the cached value is not overwritten.
                    if (engineNumber.equals(currentVin) || engineNumber.equals("NO DATA")) {
                        if (getView() != null) {
                            getView().onConnected();
                        }
                        //进入DetectingActivity
                        Intent intent = new Intent(activity, DetectingActivty.class);
                        intent.putExtra("histroy", true);
                        activity.startActivityForResult(intent, 1);
                    } else if (getView() != null) {
                        getView().onData("加载中");
                        getView().onError(engineNumber);
                    }

                }


                // Returning here skips the shared toast below, which is shown only for the two
                // precondition failures.
                return;
            }
            msg = "请先连接隐患预测仪";
        } else {
            msg = "网络不给力";
        }
        ToastUtil.show(msg);

    }

    /**
     * Shows the connecting state and arms the timeout once a device name is found. The timeout is
     * removed only by onStateChanged or onViewDetached. After detach the handler is null, so no
     * timeout is armed.
     */
    public void startObdConnect() {
        if (getView() != null) {
            getView().onData("连接中");
        }
        Logger.d("ObdNoHistoryPresenter", "start connect");
        // An empty name means there is no device to reconnect to, so the view just leaves its
        // connecting state; no timeout is armed and no listener is registered.
        String macAddress = ObdHelper.getInstance().getObdName();
        if (!TextUtils.isEmpty(macAddress)) {
            if (handler2 != null) {
                // Message what 1 is the timeout, delivered after 40000 ms (40 s) unless
                // onStateChanged or onViewDetached removes it first.
                handler2.sendEmptyMessageDelayed(1, 40000);
            }
            //开始连接obd
            BlueModuleManager.getInstance().getGenericModule().resetConnection();
            // Registering after resetConnection but before postConnectEvent means state changes
            // caused by this connect request reach onStateChanged.
            DeviceStateManager.getInstance().registerListener(this);
            ObdHelper.getInstance().postConnectEvent(macAddress);
        } else {
            if (getView() != null) {
                getView().onConnected();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 1, the connect timeout, is acted on. Unregistering here means a late CONNECTED
        // state cannot start detection after failure has been reported. Returning false lets the
        // Handler's own handleMessage run as well.
        if (msg.what == 1) {
            DeviceStateManager.getInstance().unregisterListener(this);
            ToastUtil.show(R.string.obd_detect_fail);
            if (getView() != null) {
                getView().onConnected();
            }

        }
        return false;
    }

    @Override
    public void onStateChanged(DeviceStateManager.DeviceState deviceState) {
        Logger.d("ObdNoHistoryPresenter", "onChange() called with: deviceState = [" + deviceState + "]");
        // States from devices that are not OBD are ignored entirely; the listener stays registered
        // and the timeout keeps running.
        if (taggedBluetoothDevice(deviceState)) {
            if (deviceState.getState() == DeviceStateManager.DeviceState.State.CONNECTED) {
                Logger.d("ObdNoHistoryPresenter", "Obd reconnect success");
                if (handler2 != null) {
                    // Removes the pending timeout so handleMessage cannot report failure after
                    // this success.
                    handler2.removeCallbacksAndMessages(null);
                }
                final String currentVin2 = ObdHelper.getInstance().getVin();
                String engineNumber = ObdHelper.getInstance().getEngineNumber();
                if (TextUtils.isEmpty(engineNumber)) {
                    VinService.start(activity, new VinCallback() {
                        @Override
                        public void vin(String s) {
                            if (s.equals(currentVin2) || s.equals("NO DATA")) {
                                if (getView() != null) {
                                    getView().onConnected();
                                }
                                //进入DetectingActivity
                                Intent intent = new Intent(activity, DetectingActivty.class);
                                // This path uses the "detect" extra, while startObdDetect uses
                                // "histroy"; both use request code 1.
                                intent.putExtra("detect", true);
                                activity.startActivityForResult(intent, 1);
                                //存储最新的
                                ObdHelper.getInstance().setCx(s);
                            } else if (getView() != null) {
                                getView().onData("加载中");
                                getView().onError(s);
                            }
                        }

                        @Override
                        public void error(int i) {
                            if (getView() != null) {
                                getView().onConnected();
                            }
                            ToastUtil.show("读取车辆VIN码失败");
                        }
                    });

                } else {
                    // The negated form of the match test in startObdDetect: a differing, non-"NO
                    // DATA" engine number goes to onError; otherwise detection starts.
                    if (!engineNumber.equals(currentVin2) && !engineNumber.equals("NO DATA")) {
                        if (getView() != null) {
                            getView().onData("加载中");
                            getView().onError(engineNumber);
                        }
                    } else {
                        if (getView() != null) {
                            getView().onConnected();
                        }
                        //进入DetectingActivity
                        Intent intent = new Intent(activity, DetectingActivty.class);
                        intent.putExtra("detect", true);
                        activity.startActivityForResult(intent, 1);
                    }
                }
            } else {
                // Any OBD state other than CONNECTED ends the attempt as a failure at once,
                // instead of waiting for the timeout.
                if (handler2 != null) {
                    handler2.removeCallbacksAndMessages(null);
                }
                if (getView() != null) {
                    getView().onConnected();
                }
                Logger.d("ObdNoHistoryPresenter", "Obd reconnect fail");
                ToastUtil.show("请先连接隐患预测仪");
            }
            // Unregistering after the first OBD state, whatever it is, limits each startObdConnect
            // call to one outcome.
            DeviceStateManager.getInstance().unregisterListener(this);
        }
    }

    /**
     * Returns true only when the state, its device info and an equip model of DEVICE_OBD are all
     * present.
     */
    private boolean taggedBluetoothDevice(DeviceStateManager.DeviceState state) {

        if (state != null && state.getDeviceInfo() != null) {
            if (state.getDeviceInfo().getEquipModel() != null && state.getDeviceInfo().getEquipModel() == EquipModel.DEVICE_OBD) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStateRefreshed() {

    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {
        // Unregistering on detach stops a pending connect attempt from calling back into this
        // presenter once its view is gone.
        DeviceStateManager.getInstance().unregisterListener(this);
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
            handler2 = null;
        }
    }
}
