/*
 * Screen for starting an OBD detection and switching the current car when the selected car has no
 * data history. The title shows the current OBD key, and the buttons enable Bluetooth, connect or
 * detect through the presenter, open settings, or pick a car from a list. When the presenter
 * reports a VIN through onError, the car list is re-queried, and the user is offered either adding
 * that car or switching to it and detecting. Results come back through onActivityResult by request
 * code: 1 detecting, 2 settings, 3 car list, 200 Bluetooth enable. Delayed runnables go through
 * one main-looper handler, and onData/onConnected show and hide a shared loading dialog.
 */
package com.dorbevan.car.obd.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.account.userinfo.UserInfoHandler;
import com.dorbevan.account.userinfo.UserInfoRequest;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpCallback;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.car.R;
import com.dorbevan.car.R2;
import com.dorbevan.car.obd.presenter.BluetoothCallbacks;
import com.dorbevan.car.obd.presenter.ObdNoHistoryPresenter;
import com.dorbevan.lanrovio.event.LocationEvent;
import com.dorbevan.lanrovio.event.VolumeEvent;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ActionSheetDialog;
import com.dorbevan.lanrovio.ui.widget.ObdConfirmDialog;
import com.dorbevan.lanrovio.ui.widget.ProgressDialogHelper;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.callback.ResultCallback;
import com.dorbevan.obd.http.DataHistoryRequest;
import com.dorbevan.obd.http.QueryCarRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import skin.support.utils.StatusBarUtils;

/**
 * Implements DeviceStateManager.StateListener for the one-shot reconnect in connectObdDevice and
 * BluetoothCallbacks.StatusListener for the presenter's onError/onData/onConnected calls.
 */
public class OBDNoHistoryActivity extends AIBaseActivity
        implements DeviceStateManager.StateListener, BluetoothCallbacks.StatusListener {
    /**
     * Assigned only in createPresenter, so that method must have run before onCreate calls
     * attachView, or that call throws a NullPointerException.
     */
    private ObdNoHistoryPresenter presenter;
    /**
     * Static weak reference so finishExisting can close the live screen without keeping a
     * destroyed activity in memory.
     */
    private static WeakReference<OBDNoHistoryActivity> instance;
    /**
     * Cached copy of ObdHelper's car list, reloaded before each use because positions from dialogs
     * and the car picker index into it.
     */
    private List<CarInfo> carList;
    Unbinder unbinder;
    @BindView(R2.id.tv_obd_title)
    TextView tvObdTitle;
    @BindView(R2.id.iv_obd_setting)
    MaterialImageView ivObdSetting;
    /**
     * Main-looper handler that runs the debounced car query and the delayed detect launch;
     * onDestroy clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shown by onData and dismissed by onConnected; both skip the call once the activity is
     * finishing.
     */
    private ProgressDialogHelper loadingDialog = new ProgressDialogHelper();
    /**
     * Set from the "detect" intent extra; when true, loadCarInfo starts connecting right away.
     */
    private boolean detectOnStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_obd_nohistory);
        unbinder = ButterKnife.bind(this);
        presenter.attachView(this);
        instance = new WeakReference<>(this);
        initStatusBar();
        OBDGuideActivity.finishGuide();
        CarActivity.finishActive();

        // Defaults to false, so a plain launch only shows the title and waits for a tap.
        detectOnStart = getIntent().getBooleanExtra("detect", false);
        loadCarInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // connectObdDevice registers this listener; unregistering here covers the case where no
        // OBD state change arrived before the screen closed.
        DeviceStateManager.getInstance().unregisterListener(this);
        handler.removeCallbacks(queryCarRunnable);
        handler.removeCallbacks(openDetectRunnable);
        // A null token clears every pending callback and message, including the two runnables
        // removed just above.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.onViewDetached();
            presenter.detachView();
        }
        unbinder.unbind();
    }

    /**
     * Does nothing when no instance was created or the referenced activity has already been
     * collected.
     */
    public static void finishExisting() {
        if (null != instance && null != instance.get()) {
            instance.get().finish();
        }
    }

    @Override
    protected void initStatusBar() {
        // Gated to API 23 because the light status bar flag, which gives dark status icons on the
        // light background color, first exists there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        StatusBarUtils.compatStatsusBar(getWindow());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Holds the most recent VIN from onError; the runnable reads it when it fires, not when it was
     * posted.
     */
    private String pendingQuery;
    private Runnable queryCarRunnable = new Runnable() {
        @Override
        public void run() {
            queryCarList(pendingQuery);
        }
    };

    /**
     * Debounces VIN reports: for example, onError("A") at 0 ms and onError("B") at 100 ms cancels
     * the first post, so only one query runs, for B, at about 300 ms.
     */
    @Override
    public void onError(String vin) {
        pendingQuery = vin;
        handler.removeCallbacks(queryCarRunnable);
        handler.postDelayed(queryCarRunnable, 200);
    }

    /**
     * Reads the car list and title key from ObdHelper; with detectOnStart and Bluetooth off, it
     * asks to enable Bluetooth, and the connect then happens in onActivityResult under code 200.
     */
    private void loadCarInfo() {
        carList = ObdHelper.getInstance().getCarInfoList();
        tvObdTitle.setText(ObdHelper.getInstance().getCurrentObdKey());
        if (detectOnStart) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                requestEnableBluetooth();
                return;
            }
            presenter.startObdConnect();
        }
    }

    @OnClick({
            R2.id.btn_go_detect, R2.id.iv_obd_back, R2.id.tv_obd_title,
            R2.id.iv_obd_setting
    })
    public void onViewClicked(View view) {
        int i = view.getId();
        // Detect button: Bluetooth off asks to enable it; otherwise detection starts if the module
        // is already connected, and a connection starts if it is not.
        if (i == R.id.btn_go_detect) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                requestEnableBluetooth();
            } else {
                // The user info request is fire-and-forget; the connect or detect below proceeds
                // without waiting for it.
                if (!hasObdDevice()) {
                    requestUserInfo();
                }
                if (BlueModuleManager.getInstance().getGenericModule().isConnected()) {
                    presenter.startObdDetect();
                } else {
                    presenter.startObdConnect();
                }
            }
        }

        // Separate ifs instead of else-if; a view has one id, so at most one branch runs.
        if (i == R.id.iv_obd_back) {
            finish();
        }
        if (i == R.id.tv_obd_title) {
            showCarList();
        }
        if (i == R.id.iv_obd_setting) {
            Intent settingIntent = new Intent(this, CarSettingActivity.class);
            // Request code 2 is handled in onActivityResult, where result 999 or 998 closes this
            // screen.
            startActivityForResult(settingIntent, 2);
        }
    }

    /**
     * Returns true at the first bound device whose model is DEVICE_OBD; a null list or null
     * entries give false or are skipped.
     */
    private boolean hasObdDevice() {
        ArrayList<BaseDeviceInfo> hasDevices = DeviceManager.getInstance().getBoundDevices();
        if (null != hasDevices) {
            for (BaseDeviceInfo baseDeviceInfo : hasDevices) {
                if (null != baseDeviceInfo
                        && baseDeviceInfo.getEquipModel() == EquipModel.DEVICE_OBD) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only logs the outcome; with an empty account id no request is sent at all.
     */
    void requestUserInfo() {
        String userId = MmkvAccountPreferences.getInstance().getAccountId();
        Logger.info("OBDNoHistoryActivity", "requestUserInfo");

        if (!TextUtils.isEmpty(userId)) {
            UserInfoRequest userInfoRequest = new UserInfoRequest(this, userId);
            HttpRequestSender.send(userInfoRequest, new HttpCallback<UserInfoHandler>() {
                @Override
                public void onSuccess(UserInfoHandler responseHandler, boolean fromCache) {
                    Logger.info("ResponseHandler", "requestUserInfo success " + responseHandler.getDecodedResponse());
                }

                @Override
                public void onError(int errorCode) {
                    Logger.info("ResponseHandler", "requestUserInfo onFailure: " + errorCode);
                }
            });
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new ObdNoHistoryPresenter(this);
        return presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置
        if (requestCode == 2) {
            // 999 just finishes; 998 first posts a LocationEvent on the default EventBus, then
            // finishes.
            switch (resultCode) {
                case 999:
                    finish();
                    break;
                case 998:
                    de.greenrobot.event.EventBus.getDefault().post(new LocationEvent());
                    finish();
                    break;
            }
        }

        // Result of the system Bluetooth enable request: RESULT_OK starts the OBD connect; a
        // refusal shows a toast only when an OBD name is stored.
        if (requestCode == 200) {
            Logger.debug("OBDNoHistoryActivity", "onActivityResult(), resultCode:" + resultCode);
            if (resultCode == RESULT_OK) {
                presenter.startObdConnect();
            } else {
                Logger.debug("OBDNoHistoryActivity", "onActivityResult(), cancel enable bt");
                if (!TextUtils.isEmpty(ObdHelper.getInstance().getObdName()))
                    ToastUtil.show("请打开蓝牙");
            }
        }

        // The car picker returns the chosen position as the result code; only 0 to 4 are accepted,
        // matching the five-car limit in showAddCarDialog.
        if (requestCode == 3 && resultCode >= 0 && resultCode < 5) {
            selectCarAt(resultCode);
        }

        // 检测
        if (requestCode == 1) {
            // A successful detection needs nothing more here; a missing intent counts as failure.
            boolean result = (data != null) ? data.getBooleanExtra("result", false) : false;
            if (result) {
                return;
            }

            String errorCode = "==检测出错：";
            int code = 0;
            if (data != null) {
                // The code stays 0 when no data came back or the extra is absent.
                code = data.getIntExtra("errorCode", 0);
            }

            errorCode += "errorCode==" + code;
            Logger.info("OBDNoHistoryActivity", errorCode);

            switch (code) {
                default:
                    break;
            }
        }
    }

    /**
     * Returns silently with no network or no Bluetooth connection. On success it dismisses the
     * loading dialog, stores the returned JSON as the new car list, and looks up the reported VIN
     * in it.
     */
    private void queryCarList(final String vin) {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        if (!BlueModuleManager.getInstance().getGenericModule().isConnected()) {
            return;
        }
        QueryCarRequest request = new QueryCarRequest("");
        ObdHelper.getInstance().queryCar(request, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                onConnected();

                ObdHelper.getInstance().saveCarListJson(s);
                carList = ObdHelper.getInstance().getCarInfoList();
                int index = ObdHelper.getInstance().findCarIndex(vin);
                // An unknown VIN (index -1) offers to add the car instead of switching.
                if (index < 0) {
                    onConnected();
                    showAddCarDialog(vin);
                    return;
                } else {
                    // The detect prompt appears only when this VIN differs from getVin().
                    if (!ObdHelper.getInstance().getVin().equals(vin)) {
                        CarInfo carInfo = carList.get(index);
                        if (carInfo != null) {
                            // The dialog label is the car's cx when set, else the raw VIN; for
                            // example, an empty cx with VIN "X1" shows "X1".
                            String cx = TextUtils.isEmpty(carInfo.getCx()) ? vin : carInfo.getCx();
                            showDetectDialog(cx, index);
                        } else {
                            showDetectDialog(vin, index);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code) {
                onConnected();
            }
        });
    }

    /**
     * The index refers to the list as saved by queryCarList; the click handler reloads the list
     * and reads that position again. The click saves the car as current, updates the title, and
     * requests its history. Whatever the history result, the history flag is set to true on
     * success or false on failure, and openDetecting runs one second later.
     */
    private void showDetectDialog(String vin, final int index) {
        if (isFinishing()) {
            return;
        }
        new ActionSheetDialog(getContext())
                .builder()
                .setTitle("当前隐患预测仪连接的车辆是“" + vin + "”要开始检测吗？")
                .setCancelButton(R.string.cancel, true)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(
                        "检测", ActionSheetDialog.SheetItemColor.Theme, false,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                carList = ObdHelper.getInstance().getCarInfoList();
                                if (carList == null || carList.size() <= 0) {
                                    ToastUtil.show("切换失败");
                                    return;
                                }
                                onData("加载中...");
                                CarInfo carInfo = carList.get(index);
                                final String vin = carInfo.getVin();
                                ObdHelper.getInstance().saveCarInfo(carInfo);
                                tvObdTitle.setText(ObdHelper.getInstance().getCurrentObdKey());
                                ObdHelper.getInstance().saveCarInfo(carInfo);
                                DataHistoryRequest request = new DataHistoryRequest(vin, 0, 10);
                                ObdHelper.getInstance().queryDataHistory(request, new ResultCallback<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        ObdHelper.getInstance().setHistoryFlag(true);
                                        onConnected();
                                        handler.removeCallbacks(openDetectRunnable);
                                        handler.postDelayed(openDetectRunnable, 1000);
                                    }

                                    @Override
                                    public void onFailure(int code) {
                                        onConnected();
                                        ObdHelper.getInstance().setHistoryFlag(false);
                                        handler.removeCallbacks(openDetectRunnable);
                                        handler.postDelayed(openDetectRunnable, 1000);
                                    }
                                });
                            }
                        }).show();
    }

    /**
     * Posted with a one-second delay after the history query; a repeat post first cancels the
     * pending one.
     */
    private Runnable openDetectRunnable = new Runnable() {
        @Override
        public void run() {
            openDetecting();
        }
    };

    /**
     * Opens the detecting screen under request code 1 when the module is connected; otherwise it
     * falls back to a reconnect, and onStateChanged then opens the detecting screen.
     */
    private void openDetecting() {
        if (BlueModuleManager.getInstance().getGenericModule().isConnected()) {
            final Intent intent = new Intent(this, DetectingActivty.class);
            intent.putExtra("histroy", true);
            startActivityForResult(intent, 1);
        } else {
            connectObdDevice();
        }
    }

    /**
     * Refreshes the list and title each time the screen comes to the front, so a car changed on
     * another screen shows here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        carList = ObdHelper.getInstance().getCarInfoList();
        tvObdTitle.setText(ObdHelper.getInstance().getCurrentObdKey());
    }

    /**
     * Shows a "connecting" dialog, then with network and a stored OBD name resets the module,
     * listens for device state, and posts a connect event; the outcome arrives in onStateChanged.
     * Without a stored name the dialog is dismissed and a toast explains why.
     */
    private void connectObdDevice() {
        String msg = null;
        onData("连接中");
        if (NetworkUtil.isNetworkAvailable()) {
            String obdName = ObdHelper.getInstance().getObdName();
            if (!TextUtils.isEmpty(obdName)) {
                BlueModuleManager.getInstance().getGenericModule().reset();
                DeviceStateManager.getInstance().registerListener(this);
                ObdHelper.getInstance().postConnectEvent(obdName);
            } else {
                onConnected();
                msg = "请先连接隐患预测仪";
            }
        } else {
            msg = "网络不给力";
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    /**
     * Opens the add-car screen with the VIN as "carVIN" when fewer than five cars exist; at five
     * or more it shows the limit dialog instead.
     */
    public void showAddCarDialog(final String vin) {
        if (isFinishing()) {
            return;
        }
        new ActionSheetDialog(getContext())
                .builder()
                .setTitle("当前隐患预测仪连接的车辆还未添加,要添加么?")
                .setCancelButton(R.string.cancel, true)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(
                        "添加", ActionSheetDialog.SheetItemColor.Theme, false,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (ObdHelper.getInstance().getCarCount() < 5) {
                                    Intent intent = new Intent(OBDNoHistoryActivity.this, AddCarActivity.class);
                                    intent.putExtra("carVIN", vin);
                                    startActivity(intent);
                                } else {
                                    showCarLimitDialog();
                                }
                            }
                        }).show();
    }

    /**
     * Its confirm button only dismisses the dialog; the user must remove a car elsewhere before
     * adding one.
     */
    public void showCarLimitDialog() {
        if (isFinishing()) {
            return;
        }
        final ObdConfirmDialog dialog = new ObdConfirmDialog(getContext(),
                com.dorbevan.lanrovio.ui.R.style.TransparentDialog);
        dialog.setHostActivity(getActivity());
        dialog.setName("车辆已达上限,添加新车辆,请先删除其他车辆");
        dialog.setConfirmListener(new ObdConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds one display name per car in list order, using cx unless it is empty or "其他", in which
     * case the VIN is used. Because the order matches, the position returned under code 3 maps
     * straight back into carList.
     */
    private void showCarList() {
        Intent intent = new Intent(this, CarInfoDialogActivity.class);
        ArrayList<String> carNameList = new ArrayList<>();
        String vin = "";
        carList = ObdHelper.getInstance().getCarInfoList();
        for (int i = 0; i < carList.size(); i++) {
            vin = carList.get(i).getCx();
            String vin2 = carList.get(i).getVin();
            if (TextUtils.isEmpty(vin) || vin.equals("其他")) {
                vin = vin2;
            }
            carNameList.add(vin);
        }
        intent.putStringArrayListExtra("carList", carNameList);
        // Request code 3; the chosen position comes back as the result code.
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.page_slide_in_bottom, R.anim.page_slide_out_bottom);
    }

    /**
     * Doubles as the presenter's progress callback and the local loading indicator; msg is the
     * text shown.
     */
    @Override
    public void onData(String msg) {
        if (isFinishing()) {
            return;
        }

        loadingDialog.showProgress(getActivity(), msg);
    }

    /**
     * Used as a general "hide loading" everywhere, not only after a connection succeeds.
     */
    @Override
    public void onConnected() {
        if (isFinishing()) {
            return;
        }

        loadingDialog.dismissProgress();
    }

    /**
     * Shows loading, makes the car at pos current, and requests its history. On success it sets
     * the history flag, opens CarActivity and finishes this screen; on failure it clears the flag
     * and stays.
     */
    private void selectCarAt(int pos) {
        onData("加载中...");

        carList = ObdHelper.getInstance().getCarInfoList();
        if (carList == null || carList.size() <= 0) {
            return;
        }

        CarInfo carInfo = carList.get(pos);
        final String vin = carInfo.getVin();
        ObdHelper.getInstance().saveCarInfo(carInfo);
        tvObdTitle.setText(ObdHelper.getInstance().getCurrentObdKey());
        ObdHelper.getInstance().saveCarInfo(carInfo);
        DataHistoryRequest request = new DataHistoryRequest(vin, 0, 10);
        ObdHelper.getInstance().queryDataHistory(request, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ObdHelper.getInstance().setHistoryFlag(true);
                startActivity(new Intent(OBDNoHistoryActivity.this, CarActivity.class));
                finish();
                onConnected();
            }

            @Override
            public void onFailure(int code) {
                onConnected();
                ObdHelper.getInstance().setHistoryFlag(false);
            }
        });
    }

    /**
     * EventBus main-thread handler by method name; it only reloads the cached car list.
     */
    public void onEventMainThread(VolumeEvent event) {
        Logger.info("OBDNoHistoryActivity", "onEventMainThread()");
        carList = ObdHelper.getInstance().getCarInfoList();
    }

    /**
     * Launches the system enable-Bluetooth prompt; request code 200 is handled in
     * onActivityResult.
     */
    void requestEnableBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 200);
    }

    @Override
    public void onStateChanged(DeviceStateManager.DeviceState deviceState) {
        Logger.info("OBDNoHistoryActivity", "onChange() called with: deviceState = [" + deviceState + "]");
        if (deviceState == null || deviceState.getDeviceInfo() == null ||
                deviceState.getDeviceInfo().getEquipModel() == null ||
                deviceState.getDeviceInfo().getEquipModel() != EquipModel.DEVICE_OBD) {
            return;
        }

        if (deviceState.getState() == DeviceStateManager.DeviceState.State.CONNECTED) {
            onConnected();
            Logger.info("OBDNoHistoryActivity", "Obd reconnect success");
            final Intent intent = new Intent(this, DetectingActivty.class);
            intent.putExtra("histroy", true);
            startActivityForResult(intent, 1);
        } else {
            onConnected();
            Logger.info("OBDNoHistoryActivity", "Obd reconnect fail");
            ToastUtil.show("请先连接隐患预测仪");
        }
        DeviceStateManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onStateRefreshed() {
    }
}
