/*
 * Binds a scanned OBD device once the user picks it. doRegister stops scanning and logs the user
 * in with the stored token. It then binds the device on the OBD service, records it with
 * DeviceManager, saves its name and MAC, and posts a connect event. After that it either closes
 * the view (settings entry) or queries the car list and data history to choose the next screen.
 * The three isFrom flags and macAddress are set at the start of a flow and read later by async
 * callbacks, so doRegister must run first. Login and network failures mostly disconnect and open
 * the Bluetooth-failed screen; bind-service errors ask the view to scan again.
 */
package com.dorbevan.car.obd.presenter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResponseHandler;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.car.obd.activity.AddCarActivity;
import com.dorbevan.car.obd.activity.CarActivity;
import com.dorbevan.car.obd.activity.DetectingActivty;
import com.dorbevan.car.obd.activity.OBDNoHistoryActivity;
import com.dorbevan.car.obd.activity.OpenBluetoothFailedActivity;
import com.dorbevan.car.obd.presenter.ObdContract.ObdView;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.utils.CarInfoParser;
import com.dorbevan.device.fmtx.DeviceInfoModifyRequest;
import com.dorbevan.device.fmtx.DeviceInfoModifyResponse;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.callback.ResultCallback;
import com.dorbevan.obd.http.DataHistoryRequest;
import com.dorbevan.obd.http.ObdBindRequest;
import com.dorbevan.obd.http.QueryCarRequest;
import com.dorbevan.obd.model.FlagBean;
import com.dorbevan.obd.model.ObdBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The view and context come in through the constructor and are used directly by every callback;
 * the attach and detach hooks at the end do nothing.
 */
public class ScanPresenter extends BasePresenter<ObdView> {

    private Context mContext;
    private ObdView mView;
    private boolean isScanning = true;
    /**
     * Entry-point flags copied in doRegister. They decide which screen opens after the history
     * query, and they are passed as extras to the Bluetooth-failed screen.
     */
    private boolean isFromHistory = false;
    private boolean isFromUrl = false;
    private boolean isFromSettings = false;
    /**
     * MAC of the device being bound, set in doUserRegisterLogin and read later by
     * bindOBD2OwnServer and onObdConnected. An empty value skips the device-info update and is
     * stored as an empty string.
     */
    private String macAddress = "";

    /**
     * 扫描到的设备列表
     */
    private List<ObdBean> devices = new ArrayList<ObdBean>();

    /**
     * 当前车辆列表
     */
    private List<CarInfo> carList;

    /**
     * Keeps the context for starting the next screens and the view for progress, message and
     * finish calls.
     */
    public ScanPresenter(Context context, ObdView mView) {
        this.mContext = context;
        this.mView = mView;
    }

    /**
     * Entry point after a device is picked. hasGotoDetect is stored as isFromUrl. With no network
     * it shows a toast and goes straight to the Bluetooth-failed screen without stopping the scan.
     */
    public void doRegister(String obdDeviceName, String mac, boolean hasGotoHistory, boolean hasGotoDetect,boolean hasGotoSet) {
        Logger.info("ScanPresenter", "doRegister() called with: obdName = [" + obdDeviceName + "], macAddr = [" + mac + "], isFromHistory = [" + hasGotoHistory + "], isGoDetect = [" + hasGotoDetect + "], isFromSetting = [" + hasGotoSet + "]");
        isFromHistory = hasGotoHistory;
        isFromUrl = hasGotoDetect;
        isFromSettings = hasGotoSet;
        if (NetworkUtil.isNetworkAvailable()) {
            // Scanning is stopped before login starts, so the bind runs against a settled
            // connection state.
            stopScan();
            doUserRegisterLogin(obdDeviceName, mac);
        } else {
            ToastUtil.show("网络不给力");
            showBluetoothFailed();
        }
    }

    /**
     * Starts scanning through the shared connection manager, tagged with this presenter's name.
     */
    public void startScan() {
        BluetoothConnectManager.getInstance().startScan("ScanPresenter");
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // 停止扫描
        isScanning = false;
        // Only the local flag is cleared here; the manager is just asked to check all device
        // states.
        BluetoothConnectManager.getInstance().checkAllDeviceState();
    }

    /**
     * 用户注册登录
     */
    private void doUserRegisterLogin(final String obdDeviceName, String mac) {
        // Shows progress, records the MAC for later steps, and then logs in with the stored token.
        // An empty token ends the flow here with no callback.
        Logger.info("ScanPresenter", "doUserRegisterLogin() called with: obdDeviceName = [" + obdDeviceName + "], macAddr = [" + mac + "]");
        mView.showProgress("正在连接...", 3);
        // Saved before the async login so the later bind steps can read it.
        macAddress = mac;
        // 获取token
        String token = MmkvAccountPreferences.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            ObdHelper.getInstance().userRegisterLogin(token, new ResultCallback<String>() {
                @Override
                public void onSuccess(String sessionId) {
                    // Only whether the session id is present is logged, as *** or empty.
                    Logger.info("ScanPresenter", "-doUserLogin-callback-- + sessionId := " + (TextUtils.isEmpty(sessionId) ? "" : "***"));
                    mView.showProgress("正在连接", 3);
                    // A non-empty session id continues to the bind step. An empty one counts as a
                    // registration failure and shows code 0.
                    if (!TextUtils.isEmpty(sessionId)) {
                        doBindObd(obdDeviceName);
                    } else {
                        mView.showProgress("登录sessionId为空", 3);
                        mView.dismissProgress();
                        ToastUtil.show("用户注册失败 (0)");
                        showBluetoothFailed();
                    }

                }

                @Override
                public void onFailure(int i) {
                    Logger.info("ScanPresenter", "-doUserLogin-error--" + i);
                    mView.showProgress("网络不给力", 3);
                    mView.dismissProgress();
                    ToastUtil.show("网络不给力 (" + i + ")");
                    showBluetoothFailed();
                }
            });
        }
    }

    /**
     * 绑定隐患预测仪OBD
     */
    private void doBindObd(final String obdName) {
        Logger.info("ScanPresenter", "doBindObd() called with: obdName = [" + obdName + "]");
        // Binding needs the network; without it progress is hidden and the failure screen is
        // shown.
        if (NetworkUtil.isNetworkAvailable()) {
            mView.showProgress("正在连接...", 3);
            ObdBindRequest request = new ObdBindRequest(obdName);
            ObdHelper.getInstance().bindObd(request, new ResultCallback<String>() {
                @Override
                public void onSuccess(String json) {
                    // FlagBean(true) is posted on the global EventBus as soon as the bind service
                    // succeeds, before the local DeviceManager record is made.
                    EventBus.getDefault().post(new FlagBean(true));
                    Logger.info("ScanPresenter", "--doBindObd--" + json);
                    bindOBD2OwnServer(isFromSettings, obdName);
                }

                @Override
                public void onFailure(int code) {

                    // Code 110 means already bound and counts as success, so the progress dialog
                    // stays and the bind-error view is skipped.
                    if (code != 110) {// 非已经绑定
                        mView.dismissProgress();
                        Logger.info("ScanPresenter", "doBindObd() error" + code);
                        mView.showBindError();
                    }

                    // 110 returns early into the local bind. 125 only toasts, 129 disconnects and
                    // shows a message, and default toasts and disconnects. Every case except 110
                    // then asks the view to scan again.
                    switch (code) {
                        case 110:// 已绑定obd设备,属于操作成功
                            bindOBD2OwnServer(isFromSettings, obdName);
                            return;
                        case 125:// 隐患预测仪不可用
                            ToastUtil.show("隐患预测仪不可用");
                            break;

                        // The user is told the device already has its two-account limit, and the
                        // Bluetooth link is dropped.
                        case 129:
                            BlueModuleManager.getInstance().getGenericModule().disconnect();
                            mView.showMessage("此隐患预测仪已经绑定了两个账号,同一个隐患预测仪最多只能与两个账号绑定!");
                            break;

                        default:
                            Logger.info("ScanPresenter", "OBD_DEFAULT_INVALID_DESC " + code);
                            ToastUtil.show("隐患预测仪绑定失败 (" + code + ")");
                            BlueModuleManager.getInstance().getGenericModule().disconnect();
                            break;
                    }
                    // Reached for every code except 110, so the user can pick a device again.
                    mView.startScan();
                }
            });
        } else {
            mView.dismissProgress();
            ToastUtil.show("网络不给力");
            showBluetoothFailed();
        }
    }

    /**
     * Records the device with the local DeviceManager unless it is already there, then continues
     * to onObdConnected. The stored token is read as userId; if it is empty, bindDevice is skipped
     * and nothing further happens. The isFromSettings parameter shadows the field, and both
     * callers pass the field itself.
     */
    private void bindOBD2OwnServer(final boolean isFromSettings, final String obdDeviceName) {
        Logger.info("ScanPresenter", "bindOBD2OwnServer() called with: isFromSetting = [" + isFromSettings + "], obdDeviceName = [" + obdDeviceName + "]");
        String userId = MmkvAccountPreferences.getInstance().getToken();
        // A device DeviceManager already knows skips the local bind and goes straight to
        // onObdConnected.
        if (!DeviceManager.getInstance().hasBindedDevice(EquipModel.DEVICE_OBD, obdDeviceName)) {
            // Built from the device name and the MAC saved at login.
            BlueDeviceInfo obdDeviceInfo = ObdHelper.getInstance().buildObdDevice(obdDeviceName, macAddress);
            Logger.info("ScanPresenter", "bindDevice, userId:" + (TextUtils.isEmpty(userId) ? "" : "***") + ", obdDeviceInfo:" + obdDeviceInfo);
            if (!TextUtils.isEmpty(userId)) {
                DeviceManager.getInstance().bindDevice(obdDeviceInfo, false,
                        new DeviceManager.BindCallback() {
                            @Override
                            public void onSuccess(BaseDeviceInfo baseDeviceInfo) {
                                // Connection handling runs first; fetching user info afterwards
                                // only logs its result and does not affect navigation.
                                onObdConnected(obdDeviceName, isFromSettings);
                                AccountManager.getInstance().getUserInfo(mContext, new com.dorbevan.common.RequestCallback<String>() {
                                    @Override
                                    public void onSuccess(String phoneNumber, String userId) {
                                        // The phone number is masked before it is logged.
                                        Logger.info("ScanPresenter", "bindOBD, getUserInfo Success " + PrivacyUtils.maskPhoneNumbers(phoneNumber)
                                        );

                                    }

                                    @Override
                                    public void onFailure(Throwable throwable, boolean netWorkError) {
                                        Logger.error("ScanPresenter", "getUserInfo failed");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                Logger.info("ScanPresenter", "本地服务 bindDevice onFailure:" + i);
                                mView.dismissProgress();
                                ToastUtil.show(s);
                                showBluetoothFailed();
                            }

                        });
            }
        } else {
            Logger.error("ScanPresenter", "bindOBD2OwnServer: has local device not do bind");
            onObdConnected(obdDeviceName, isFromSettings);
        }
    }

    /**
     * Final connect step, shared by both bind paths. The Bluetooth check below only shows a toast
     * and does not stop the flow.
     */
    private void onObdConnected(String obdDeviceName, boolean isFromSettings) {

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            ToastUtil.show("蓝牙未开启");
        } else {
            Logger.info("ScanPresenter", "bleEnable");
        }
        ObdHelper.getInstance().saveObdName(obdDeviceName);
        // The name is saved alone and together with the MAC; a null or empty MAC is stored as an
        // empty string.
        ObdHelper.getInstance().saveObdNameAndMac(obdDeviceName, TextUtils.isEmpty(macAddress) ? "" : macAddress);
        // The device-info update is sent only when a MAC is known. Its result is only logged, so a
        // failure here does not block navigation.
        if (!TextUtils.isEmpty(macAddress)) {
            HttpRequestSender.send(new DeviceInfoModifyRequest(MmkvAccountPreferences.getInstance().getToken()
                            , ObdHelper.getInstance().buildObdDevice(obdDeviceName, macAddress))
                            .withMacAddress(String.valueOf(macAddress)),
                    new ResponseHandler<DeviceInfoModifyResponse>() {
                        @Override
                        public void onSuccess(DeviceInfoModifyResponse deviceInfoModifyResponse, boolean fromCache) {
                            Logger.info("ResponseHandler", "onSuccess: " + deviceInfoModifyResponse);
                        }

                        @Override
                        public void onFailure(int i) {
                            Logger.info("ResponseHandler", "onFailure() called with: i = [" + i + "]");
                        }
                    });
        }

        // The connect event and the enabled flag are set for every entry path before navigating.
        ObdHelper.getInstance().postConnectEvent(obdDeviceName);
        ObdHelper.getInstance().setDeviceEnabled(mContext, true);
        // The settings entry closes right after binding; every other entry goes on to the car
        // query.
        if (isFromSettings) {
            mView.finish();// 设置扫描入口，绑定后直接退出，不再跳转
        } else {
            queryCar();
        }
    }

    /**
     * 查询车辆信息
     */
    public void queryCar() {
        // A saved VIN means a car is already chosen, so the car-list query is skipped and history
        // is requested directly.
        if (NetworkUtil.isNetworkAvailable()) {
            if (TextUtils.isEmpty(ObdHelper.getInstance().getVin())) {
                // 查询所有车辆信息
                String hasQueryCar = "";
                QueryCarRequest request = new QueryCarRequest(hasQueryCar);
                ObdHelper.getInstance().queryCar(request, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        Logger.info("ScanPresenter", "==doQueryCar==" + json);
                        // The first car in the list becomes the current car. A null or empty list
                        // leads to the add-car screen instead.
                        carList = CarInfoParser.parseCarInfos(json);
                        // The raw list JSON is saved whether or not it contains any cars.
                        ObdHelper.getInstance().saveCarListJson(json);
                        if (carList == null || carList.size() < 1) {
                            openAddCar();
                        } else {
                            CarInfo carInfo = carList.get(0);
                            ObdHelper.getInstance().saveCarInfo(carInfo);
                            requestHistory();
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        Logger.info("ScanPresenter", "==doQueryCar==error==" + code);
                        // 109 clears the cache and falls through to openAddCar. Any other code
                        // opens the add-car screen without clearing anything.
                        switch (code) {
                            case 109:
                                Logger.info("ScanPresenter", "No CarInfo");
                                ObdHelper.getInstance().clearCache(mContext);
                                // 继续打开添加车辆页面
                            default:
                                openAddCar();
                                break;
                        }

                    }
                });
            } else {
                requestHistory();
            }

        } else {
            ToastUtil.show("网络不给力");
            showBluetoothFailed();
        }
    }

    /**
     * 请求是否有历史数据
     */
    private void requestHistory() {
        // Asks for the history of the current VIN with arguments 0 and 10. Both success and
        // failure pick the next screen from the entry flags and then finish the view. Without
        // network it only shows a toast and does not finish the view.
        if (NetworkUtil.isNetworkAvailable()) {
            String vin = ObdHelper.getInstance().getVin();
            DataHistoryRequest request = new DataHistoryRequest(vin, 0, 10);
            mView.showProgress("正在连接...", 3);
            ObdHelper.getInstance().queryDataHistory(request, new ResultCallback<String>() {
                @Override
                public void onSuccess(String json) {
                    // Success: the detect entry opens DetectingActivty with histroy=true, the
                    // settings entry just closes, and otherwise CarActivity opens. Progress is
                    // hidden explicitly only on that last path.
                    if (isFromUrl) {
                        Intent detectingIntent = new Intent(mContext, DetectingActivty.class);
                        detectingIntent.putExtra("histroy", true);
                        mContext.startActivity(detectingIntent);
                    } else if (isFromSettings) {
                        // 坚持结果直接退出
                    } else {
                        mView.dismissProgress();// 隐藏loading进度框
                        // 跳转我的车
                        Intent intent = new Intent(mContext, CarActivity.class);
                        mContext.startActivity(intent);
                    }
                    mView.finish();
                }

                @Override
                public void onFailure(int code) {
                    mView.dismissProgress();// 隐藏loading进度框
                    // Failure: a history or detect entry opens DetectingActivty, and this takes
                    // precedence over isFromSettings. A settings entry only closes; any other
                    // entry opens OBDNoHistoryActivity.
                    if (isFromHistory || isFromUrl) {
                        Intent detectingIntent = new Intent(mContext, DetectingActivty.class);
                        detectingIntent.putExtra("histroy", true);
                        mContext.startActivity(detectingIntent);
                    } else if (isFromSettings) {
                        // 退出界面
                    } else {
                        Intent intent = new Intent(mContext, OBDNoHistoryActivity.class);
                        mContext.startActivity(intent);
                    }
                    mView.finish();
                }
            });
        } else {
            ToastUtil.show("网络不给力");
        }
    }

    /**
     * 打开蓝牙不开启弹框页面
     */
    private void showBluetoothFailed() {
        // Drops the generic module link first, then opens the failure screen with the three entry
        // flags as the histroy, detect and setting extras.
        BlueModuleManager.getInstance().getGenericModule().disconnect();
        Intent bluetoothFailedIntent = new Intent(new Intent(mContext, OpenBluetoothFailedActivity.class));
        bluetoothFailedIntent.putExtra("histroy", isFromHistory);
        bluetoothFailedIntent.putExtra("detect", isFromUrl);
        bluetoothFailedIntent.putExtra("setting", isFromSettings);
        mContext.startActivity(bluetoothFailedIntent);
    }


    /**
     * 打开添加车辆页面
     */
    private void openAddCar() {
        // Launches the add-car screen and then finishes this view, ending the bind flow.
        Intent addIntent = new Intent(mContext, AddCarActivity.class);
        mContext.startActivity(addIntent);

        mView.finish();
    }

    /**
     * Left empty because the view is held from the constructor instead.
     */
    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }
}
