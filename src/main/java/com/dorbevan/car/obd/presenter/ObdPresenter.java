/*
 * Runs the OBD connect, detection and fuel-tracking flows for an ObdIView. Each start method
 * checks its preconditions, hands the work to the HoneyHelper singleton, and turns the
 * asynchronous callbacks into Chinese tips, progress or fuel data on the view. Connection state is
 * read from the SppService singleton. Detection and fuel modes depend on a VIN, pl and user id
 * being stored beforehand. releaseRes stops both kinds of session.
 */
package com.dorbevan.car.obd.presenter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.honeywell.obd.api.callback.DetectionListening;
import com.honeywell.obd.api.callback.FuelListening;
import com.honeywell.obd.bean.CarData;
import com.honeywell.obd.bean.FuelParams;
import com.honeywell.obd.bluetooth.SppService;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.view.ToastUtils;
import com.dorbevan.car.obd.core.HoneyHelper;
import com.dorbevan.car.obd.core.ObdCallBack;
import com.dorbevan.car.obd.core.PrefrenceSave;
import com.dorbevan.lanrovio.account.UserExt;
import com.dorbevan.lanrovio.base.AIBasePresenter;

public class ObdPresenter extends AIBasePresenter<ObdContract.ObdIView> implements ObdContract.ObdIPresenter {
    private static final String TAG = "ObdPresenter";
    /**
     * Activity used for the permission check and request, the preference reads, the uid lookup and
     * every HoneyHelper call.
     */
    private Activity context;
    /**
     * All results go here, and the listener callbacks write to it without a null check.
     */
    private ObdContract.ObdIView view;

    public ObdPresenter(Activity context, ObdContract.ObdIView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void end() {

    }

    @Override
    public void startConnectObd(String obdName) {
        // From API 23, coarse location must be granted at run time. If it is missing, the
        // permission is requested with request code 1 and the method returns without connecting;
        // nothing here retries after the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0同意蓝牙的权限
            int checkCallPhonePermission = context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                context.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 1);
                return;
            }
        }
        // A null or empty name is reported to the view instead of trying to connect.
        if (TextUtils.isEmpty(obdName)) {
            view.showConnectResult("obd名称为空！");
        } else {
            // If SppService already reports a connection, no second connect is started and only a
            // message is shown.
            if (SppService.getInstance().isIsConnecting()) {
                view.showConnectResult("OBD已连接！");
            } else {
                // The connect runs asynchronously. Success and failure both arrive as view
                // messages, and a failure also shows a toast asking the user to connect the
                // monitor first.
                HoneyHelper.getInstance().connectOBD(context, obdName, new ObdCallBack() {
                    @Override
                    public void callback(Object object) {
                        view.showConnectResult("OBD连接成功！");
                    }

                    @Override
                    public void error(int i) {
                        view.showConnectResult("OBD连接失败！");
                        ToastUtils.showShortToast("请先连接安全监测仪");
                    }
                });
            }
        }
    }

    @Override
    public void startDetectMode() {
        // Detection needs the VIN and pl saved under these keys plus the signed-in uid. If any of
        // them is null or empty, only a tip is shown.
        String carVin = PrefrenceSave.getString(context, "obd_car_vin");
        String pl = PrefrenceSave.getString(context, "obd_car_pl");
        String userId = UserExt.getAccount().getUid(context);
        if (TextUtils.isEmpty(carVin) || TextUtils.isEmpty(pl) || TextUtils.isEmpty(userId)) {
            view.showDetectTip("车辆信息为空");
        } else {
            // Only the VIN, pl and uid are filled in; the three middle fields are empty strings.
            CarData carData = new CarData(carVin, "", "", "", pl, userId);
            HoneyHelper.getInstance().startDetction(context, carData, new DetectionListening() {
                @Override
                public void vin(String s) {
                    AILog.d(TAG, "vin ====" + s);
                }

                @Override
                public void ignitionHeat(boolean b) {
                    // true asks the user to switch the ignition off, false asks to switch it on.
                    view.showDetectTip(b ? "请您关闭点火" : "请您点火");
                }

                @Override
                public void temperature() {
                    view.showDetectTip("水温过高  结果可能不精确");
                }

                @Override
                public void initError(int code) {
                    // Codes 257, 262 and 260 get their own tips; any other code shows a generic
                    // internal error.
                    switch (code) {
                        case 257:
                            view.showDetectTip("设备未连接");
                            break;
                        case 262:
                            view.showDetectTip("vin码不正确");
                            break;
                        case 260:
                            view.showDetectTip("点火超时");
                            break;
                        default:
                            view.showDetectTip("内部错误");
                            break;
                    }
                }

                @Override
                public void initProgress(int progress) {
                    view.showDetectProgress(progress);
                }

                @Override
                public void detectionOver(String success) {
                    view.showDetectSuccess(success);
                }
            });
        }
    }

    @Override
    public void startfuelMode() {
        // Same precondition as detection mode: if any of the three values is empty, a fuel tip is
        // shown and nothing starts.
        String carVin = PrefrenceSave.getString(context, "obd_car_vin");
        String pl = PrefrenceSave.getString(context, "obd_car_pl");
        String userId = UserExt.getAccount().getUid(context);
        if (TextUtils.isEmpty(carVin) || TextUtils.isEmpty(pl) || TextUtils.isEmpty(userId)) {
            view.showFuelTip("车辆信息为空");
        } else {
            CarData carData = new CarData(carVin, "", "", "", pl, userId);
            HoneyHelper.getInstance().startFuel(context, carData, new FuelListening() {
                @Override
                public void isIgnition(boolean b) {
                    // Here true asks the user to switch the ignition on and false to switch it
                    // off.
                    if (b) {
                        view.showFuelTip("请您点火");
                    } else {
                        view.showFuelTip("请您关闭点火");
                    }
                }

                @Override
                public void error(int i) {
                    // Codes 257, 261 and 258 get their own tips; any other code shows an internal
                    // error saying it has stopped.
                    switch (i) {
                        case 257:
                            view.showFuelTip("不支持");
                            break;
                        case 261:
                            view.showFuelTip("网络连接失败");
                            break;
                        case 258:
                            view.showFuelTip("内部错误");
                            break;
                        default:
                            view.showFuelTip("内部错误,分屏已经停止");
                            break;
                    }
                }

                @Override
                public void uploadFuel(FuelParams fuelParams) {
                    // Intermediate and final readings both go to showFuelData, so the view cannot
                    // tell them apart by the call. The final result string is only logged.
                    view.showFuelData(fuelParams);
                }

                @Override
                public void endFuel(FuelParams fuelParams, String resurlt) {
                    AILog.d(TAG, "==最终油耗信息==" + resurlt);
                    view.showFuelData(fuelParams);
                }
            });
        }
    }

    @Override
    public void releaseRes() {
        // Stops both the fuel and the detection session, whichever one was started.
        HoneyHelper.getInstance().stopFuel(context);
        HoneyHelper.getInstance().stopDetection();
    }
}
