/*
 * Lists nearby OBD devices found by a Bluetooth scan and registers the one the user taps; if the
 * launching intent names a device, it registers that device directly instead. Bluetooth callbacks
 * feed addScanDevice, which fills the shared devices list, and the presenter's onError calls
 * refreshDeviceList to put that list on screen. One ProgressUpdater, posted to a main-looper
 * handler, switches the screen to the progress panel, and dismissProgress switches it back to the
 * list. The fromHistory, fromDetect and fromSetting flags come from intent extras and are passed
 * to every doRegister call. onCreate starts the generic module and LE scan mode, and onDestroy
 * stops both.
 */
package com.dorbevan.car.obd.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.btmodule.manager.BluetoothManagerCallbacks;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.car.R;
import com.dorbevan.car.obd.adapter.BleDeviceNameAdapter;
import com.dorbevan.car.obd.presenter.ObdContract;
import com.dorbevan.car.obd.presenter.ScanPresenter;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ObdConfirmDialog;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.model.ObdBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描设备Activity
 */
public class ScanActivity extends AIBaseActivity implements BluetoothManagerCallbacks.ModuleListener
        , ObdContract.ObdView {

    private static final String TAG = "ScanActivity";
    private MaterialImageView backButton;
    private MaterialImageView settingButton;

    private ConstraintLayout titleBar;
    private TextView titleView;

    private TextView tipView;
    private TextView connectProgressTip;
    private ConstraintLayout progressLayout;

    private ListView deviceListView;

    private ScanPresenter scanPresenter;
    /**
     * Bound to the main looper, so showProgress and refreshDeviceList can be called from Bluetooth
     * callback threads and still change views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared runnable: each showProgress overwrites its tip and step before posting it.
     * If two posts are pending, both runs show the values from the last call.
     */
    private ProgressUpdater updateRunnable;

    /**
     * Backs the adapter. Because of the header added in onCreate, the element at index i appears
     * at list position i + 1.
     */
    private List<ObdBean> devices = new ArrayList<>();
    private List<ObdBean> cachedDevices = new ArrayList<>();

    private BleDeviceNameAdapter deviceAdapter;
    private boolean autoConnect = true;
    /**
     * 是否是历史车主界面跳到这里的
     */
    private boolean fromHistory;
    /**
     * 是否是体检界面跳转过来的
     */
    private boolean fromDetect;
    /**
     * 是否是车辆管理中心跳到这里的
     */
    private boolean fromSetting;
    /**
     * Set when onNewIntent has started a registration, so the following onResume does not scan.
     */
    private boolean skipScanOnResume;
    /**
     * Holds the launch intent so that onResume acts on its action only once. It is set to null
     * after a registration, so later resumes scan instead.
     */
    Intent intent;
    /**
     * Static and weak, so finishActivity can close the most recently created instance without
     * keeping it alive. Each onCreate overwrites it.
     */
    private static WeakReference<ScanActivity> activityRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        intent = getIntent();
        // The extra key is spelled "histroy". Senders, and openBluetoothFailed, must use the same
        // spelling.
        fromHistory = intent.getBooleanExtra("histroy", false);
        fromDetect = intent.getBooleanExtra("detect", false);
        fromSetting = intent.getBooleanExtra("setting", false);
        bindViews();
        // scanPresenter is assigned only in createPresenter, so that method must have run before
        // this line or the call throws NullPointerException.
        scanPresenter.attachView(this);
        setStatusBar();
        // Discovered devices reach onDeviceConnected through this registration. onDestroy removes
        // it.
        BluetoothConnectManager.getInstance().registerScanResultCallback(this);
        activityRef = new WeakReference<>(this);
        settingButton.setVisibility(View.INVISIBLE);
        titleView.setText("添加隐患预测仪");
        View view = getLayoutInflater().inflate(R.layout.item_device_head, null);
        // The header takes list position 0. The item click handler subtracts 1 to index devices.
        deviceListView.addHeaderView(view);
        // These are paired with stop() and setLEScanMode(false) in onDestroy.
        BlueModuleManager.getInstance().getGenericModule().start();
        if (GlobalServices.getBluetoothExtService() != null) {
            GlobalServices.getBluetoothExtService().setLEScanMode(true);
        }

        // Must exist before the first showProgress call, which happens no earlier than onResume.
        updateRunnable = new ProgressUpdater();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so the list is rebuilt from the new scan or left empty while a
        // registration runs.
        devices.clear();
        // A matching action registers the named device without scanning. Setting intent to null
        // means the next resume, for example returning from another screen, scans instead.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("is_from_combineconnect")) {
            Logger.i("ScanActivity", "FROM_COMBINECONNECT--EXTRA_DEVICE_NAME:extra_device_name----------EXTRA_DEVICE_MAC:extra_device_mac");
            String mDeviceName = intent.getStringExtra("extra_device_name");
            String mDeviceMac = intent.getStringExtra("extra_device_mac");
            scanPresenter.doRegister(mDeviceName, mDeviceMac, fromHistory, fromDetect, fromSetting);
            intent = null;
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("from_captureactivity")) {
            String mDeviceName = intent.getStringExtra("EXTRA_OBD_NAME");
            String mDeviceMac = intent.getStringExtra("OBD_MAC");
            scanPresenter.doRegister(mDeviceName, mDeviceMac, fromHistory, fromDetect, fromSetting);
            Logger.i("ScanActivity", "FROM_CAPTUREACTIVITY--EXTRA_OBD_NAME:" + mDeviceName);
            intent = null;
        } else if (skipScanOnResume) {
            skipScanOnResume = false;
        } else {
            startScan();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Neither the intent field nor the from flags are replaced here, so the registration uses
        // the flags read from the launch intent.
        devices.clear();
        if (intent.getAction() != null && intent.getAction().equals("is_from_combineconnect")) {
            Logger.i("ScanActivity", "FROM_COMBINECONNECT--EXTRA_DEVICE_NAME:extra_device_name----------EXTRA_DEVICE_MAC:extra_device_mac");
            String mDeviceName = intent.getStringExtra("extra_device_name");
            String mDeviceMac = intent.getStringExtra("extra_device_mac");
            scanPresenter.doRegister(mDeviceName, mDeviceMac, fromHistory, fromDetect, fromSetting);
            // onResume runs after onNewIntent, and this flag stops it from starting a scan over
            // the registration.
            skipScanOnResume = true;
        } else if (intent.getAction() != null && intent.getAction().equals("from_captureactivity")) {
            String mDeviceNakme = intent.getStringExtra("EXTRA_OBD_NAME");
            String mDeviceMac = intent.getStringExtra("OBD_MAC");
            scanPresenter.doRegister(mDeviceNakme, mDeviceMac, fromHistory, fromDetect, fromSetting);
            skipScanOnResume = true;
            Logger.i("ScanActivity", "FROM_CAPTUREACTIVITY--EXTRA_OBD_NAME:" + mDeviceNakme);
        } else {
            startScan();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "unregisterReceiver");
        BluetoothConnectManager.getInstance().unregisterScanResultCallback(this);
        // Removes any pending progress update and any queued refresh, so neither touches views
        // after destruction.
        handler.removeCallbacks(updateRunnable);
        handler.removeCallbacksAndMessages(null);

        // Pairs with the start() call in onCreate. The LE scan mode below pairs the same way.
        BlueModuleManager.getInstance().getGenericModule().stop();
        if (GlobalServices.getBluetoothExtService() != null) {
            GlobalServices.getBluetoothExtService().setLEScanMode(false);
        }
        if (presenter != null) {
            presenter.detachView();
            presenter.onDestroy();
        }
    }

    @Override
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        skin.support.utils.StatusBarUtils.compatStatsusBar(getWindow());
    }

    public static void finishActivity() {
        // Does nothing if no instance was ever created or the last one has been collected.
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    @Override
    public void startScan() {
        // Re-reads the flags from getIntent(), which onNewIntent does not change here.
        fromHistory = getIntent().getBooleanExtra("histroy", false);
        fromDetect = getIntent().getBooleanExtra("detect", false);
        fromSetting = getIntent().getBooleanExtra("setting", false);
        // A new adapter over the same devices list each time. After a clear in onResume it starts
        // out empty.
        deviceAdapter = new BleDeviceNameAdapter(this, devices);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scanPresenter.stopScan();
                // Position 0 is the header. For example, tapping the first device gives position 1
                // and index 0. The guard returns for the header or for a position past the end of
                // the list, but the scan has already been stopped by then.
                if (devices.size() <= position - 1 || position < 1) {
                    return;
                }
                // Step 3 clears the tip and hides and disables the back button while the
                // connection runs. showBindError turns the button back on.
                showProgress("正在连接...", 3);
                String deviceName = devices.get(position - 1).getObdName();
                String macName = devices.get(position - 1).getObdMacAddr();
                // Registration goes through the presenter and needs a network. Without one, the
                // user is sent to the failure screen.
                if (NetworkUtil.isNetworkAvailable()) {
                    // 网络给力
                    if (!TextUtils.isEmpty(macName) && !TextUtils.isEmpty(deviceName)) {
                        Logger.d(TAG, "deviceName === " + deviceName);
                        Logger.d(TAG, "macName === " + macName);
                    } else {
                        Logger.d(TAG, "macName === null");
                    }
                    scanPresenter.doRegister(deviceName, macName, fromHistory, fromDetect, fromSetting);
                } else {
                    ToastUtil.show("网络不给力");
                    openBluetoothFailed();
                }
            }
        });

        // dismissProgress takes effect at once on the UI thread, while showProgress is posted and
        // runs afterward. The net result is the progress panel with the step 1 tip while the scan
        // runs.
        if (scanPresenter != null) {
            dismissProgress();
            showProgress("", 1);
            scanPresenter.startScan();
        }
        dismissProgress();
        showProgress("", 1);
    }

    private void openBluetoothFailed() {
        dismissProgress();
        Intent intent = new Intent(new Intent(this, OpenBluetoothFailedActivity.class));
        // Only fromHistory and fromDetect are passed on to the failure screen.
        intent.putExtra("histroy", fromHistory);
        intent.putExtra("detect", fromDetect);
        startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Kept as the concrete type so this class can call ScanPresenter methods. The base class
        // receives it as a BasePresenter.
        scanPresenter = new ScanPresenter(this, this);
        return scanPresenter;
    }

    @Override
    public void showProgress(String tip, int step) {
        // Can be called from any thread: the fields are set here, and the view changes run later
        // on the main-looper handler.
        updateRunnable.tipText = tip;
        updateRunnable.step = step;
        handler.post(updateRunnable);
    }

    @Override
    public void dismissProgress() {
        // runOnUiThread runs at once when called on the UI thread and posts otherwise. It undoes
        // what ProgressUpdater shows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                if (deviceListView != null) {
                    deviceListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onModuleReady() {

    }

    @Override
    public void onStateChanged(int state) {

    }

    /**
     * 发现一个附近的蓝牙设备
     *
     * @param info
     */
    @Override
    public void onDeviceConnected(BluetoothDevice info) {
        // Called for each device found by the scan, despite the method's name.
        Logger.d(TAG, "onDeviceFound() called with: info = [" + info + "]");
        addScanDevice(info);
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {

    }

    @Override
    public void onDisconnected() {
        ToastUtil.show("蓝牙已关闭");
    }

    @Override
    public void onDiscoveryStarted() {

    }

    @Override
    public void onDiscoveryEnded() {

    }

    /**
     * 发现附近的蓝牙设备里有属于Obd设备的设备，则添加进设备列表显示给用户
     *
     * @param info
     */
    public void addScanDevice(BluetoothDevice info) {
        // A device is added only if it passes the ObdHelper device check, its bean is not empty,
        // no connection is in progress, and an equal bean is not already listed. Duplicate
        // detection relies on ObdBean.equals. The adapter is not notified here; the device shows
        // up when refreshDeviceList runs.
        if (ObdHelper.getInstance().isHoneywellDevice(info)) {
            ObdBean deviceBean = new ObdBean();
            deviceBean.setObdName(info.getName());
            deviceBean.setObdMacAddr(info.getAddress());
            if (!deviceBean.isEmpty()) {
                if (!ObdHelper.isConnecting && devices != null && !devices.contains(deviceBean)) {
                    devices.add(deviceBean);
                    Logger.d(TAG, "addScanDevice: ObdBean = " + deviceBean.toString());
                }
            }
        }
    }

    public void refreshDeviceList() {
        handler.post(() -> {
            // With no devices, the progress panel stays visible and the list stays hidden.
            if (devices.size() > 0) {
                dismissProgress();
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows the progress panel with tipText, hides the device list, and applies the step's tip and
     * back button state.
     */
    private class ProgressUpdater implements Runnable {
        String tipText;
        int step;

        @Override
        public void run() {
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
                connectProgressTip.setText(tipText);
            }
            if (deviceListView != null) {
                deviceListView.setVisibility(View.GONE);
            }
            showConnectStep(step);
        }
    }

    /**
     * Step 1 shows the power-on tip and enables back, step 2 asks the user to pick a device, and
     * step 3 clears the tip and disables back. Any other value changes nothing.
     */
    public void showConnectStep(int step) {
        if (tipView == null) {
            return;
        }
        switch (step) {
            case 1:
                if (tipView != null) {
                    tipView.setText("接通隐患预测仪电源，然后打开手机蓝\n        牙，并靠近隐患预测仪");
                }
                if (backButton != null) {
                    backButton.setVisibility(View.VISIBLE);
                    backButton.setEnabled(true);
                }
                break;

            case 2:
                if (tipView != null) {
                    tipView.setText("参考图片确定需要连接的隐患预测仪");
                }
                break;
            case 3:
                if (tipView != null) {
                    tipView.setText("");
                }
                if (backButton != null) {
                    backButton.setVisibility(View.INVISIBLE);
                    backButton.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError() {
        Logger.d(TAG, "onDiscoveryFinish: ");
        // The end of discovery reaches this activity through onError, and that is the point where
        // found devices get shown.
        refreshDeviceList();
    }

    /**
     * 添加obd设备失败
     *
     * @param message 失败信息
     */
    @Override
    public void showMessage(String message) {
        // Skipped while finishing, since the dialog needs a live activity window.
        if (!isFinishing()) {
            ObdConfirmDialog dialog = new ObdConfirmDialog(getContext(),
                    com.dorbevan.lanrovio.ui.R.style.TransparentDialog);
            dialog.setConfirmListener(new ObdConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // Exact string match. For the two-account binding limit message, confirming
                    // only closes the dialog. Every other message also opens the failure screen.
                    if (message.equals("此隐患预测仪已经绑定了两个账号,同一个隐患预测仪最多只能与两个账号绑定!")) {
                        // 不用跳失败界面
                    } else {
                        // 跳失败界面
                        openBluetoothFailed();
                    }
                }
            });
            dialog.showForActivity(getActivity());
            dialog.setName(message);
        }
    }

    @Override
    public void showBindError() {
        // Undoes the hidden and disabled back button left by step 3.
        backButton.setVisibility(View.VISIBLE);
        backButton.setEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key finishes the activity, and the event still goes on to the
                // superclass handler.
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_obd_back);
        titleView = findViewById(R.id.tv_obd_title);
        settingButton = findViewById(R.id.iv_obd_setting);
        titleBar = findViewById(R.id.container_bar);
        tipView = findViewById(R.id.tv_titile);
        connectProgressTip = findViewById(R.id.tv_connect_progress_tip);
        progressLayout = findViewById(R.id.progress_cl);
        deviceListView = findViewById(R.id.lv_ble);

        // Same effect as the back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
