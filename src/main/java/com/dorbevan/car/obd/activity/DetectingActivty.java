/*
 * Runs one OBD vehicle check screen. On creation it either starts the check at once or, if the
 * generic Bluetooth module is not connected, registers for device-state changes, posts a connect
 * event and starts once the OBD device reports CONNECTED. Starting checks the stored token, VIN
 * and engine type, then hands a CarData to DetectPresenter, which reports back through
 * onInitProgress, onInitError and onDetectionOver. Each call to finish here is preceded by
 * setResult(RESULT_FIRST_USER) with a boolean "result" extra, except on success when opened with
 * the "histroy" extra, which launches CarActivity instead.
 */
package com.dorbevan.car.obd.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.honeywell.obd.bean.CarData;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.car.R;
import com.dorbevan.car.obd.presenter.DetectContract;
import com.dorbevan.car.obd.presenter.DetectPresenter;
import com.dorbevan.car.obd.ui.ProgressView;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog;
import com.dorbevan.obd.callback.ObdHelper;

import skin.support.utils.StatusBarUtils;

public class DetectingActivty extends AIBaseActivity implements DeviceStateManager.StateListener, DetectContract.View2 {

    @BindView(R.id.pv_progress)
    ProgressView mProgressView;

    @BindView(R.id.tv_detect_tip)
    TextView mDetectTip;

    @BindView(R.id.tv_detect_title)
    TextView mDetectTitle;

    @BindView(R.id.tv_obd_title)
    TextView tvObdTitle;

    @BindView(R.id.iv_obd_back)
    MaterialImageView ivObdBack;

    Unbinder unbinder;

    /**
     * Assigned only in createPresenter; onCreate and onDestroy use it without a null check.
     */
    private DetectPresenter presenter;
    /**
     * Set from the "histroy" intent extra; when true, a successful check opens CarActivity rather
     * than returning a result.
     */
    boolean fromHistory = false;
    boolean fromDetect= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detecting);
        unbinder = ButterKnife.bind(this);
        // presenter is only assigned in createPresenter, so that must have run before this line or
        // attachView throws a NullPointerException.
        presenter.attachView(this);
        initStatusBar();

        tvObdTitle.setText(ObdHelper.getInstance().getCurrentObdKey());

        fromHistory = getIntent().getBooleanExtra("histroy", false);
        fromDetect = getIntent().getBooleanExtra("detect",false);
        // Without a connection, the check waits for onStateChanged to report the OBD device as
        // CONNECTED; otherwise it starts immediately.
        if (!BlueModuleManager.getInstance().getGenericModule().isConnected()) {
            connectObd();
        } else {
            startDetect();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here covers the case where the device never reached CONNECTED, so
        // onStateChanged never unregistered itself.
        DeviceStateManager.getInstance().unregisterListener(this);
        // Dropping pending callbacks keeps finishRunnable from firing after destruction, for
        // example when the screen closes within the 200 ms delay after onDetectionOver.
        handler.removeCallbacks(finishRunnable);
        handler.removeCallbacksAndMessages(null);
        // The presenter is stopped and detached before unbind sets the bound view fields to null.
        presenter.stopDetect();
        presenter.detachView();
        unbinder.unbind();
    }

    @Override
    protected void initStatusBar() {
        // The light status bar flag needs API 23 (M), so older devices only get the compat call.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    private void connectObd() {
        // Registering before posting the connect event means the CONNECTED state change cannot
        // arrive before a listener is in place.
        DeviceStateManager.getInstance().registerListener(this);
        ObdHelper.getInstance().postConnectEvent(ObdHelper.getInstance().getObdName());

    }

    private void startDetect() {
        // Any detection already running in ObdHelper is stopped first, so only the presenter's new
        // detection runs.
        ObdHelper.getInstance().stopDetection();
        String userId = MmkvAccountPreferences.getInstance().getToken();;
        String vin = ObdHelper.getInstance().getVin();
        String carPl = ObdHelper.getInstance().getEngineType();
        // All three values are required. If any is null or empty, the screen shows a retry toast,
        // logs which one was missing, and closes through finishDetect with result false.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(vin) || TextUtils.isEmpty(carPl)){
            ToastUtil.showLong("请重试!");
            Logger.log("DetectingActivty","userId or vin or carPl is null");
            // The token is only logged as null or not null, while the VIN and engine type are
            // logged as-is.
            Logger.log("DetectingActivty", "userid ==" + (TextUtils.isEmpty(userId) ? "null" : "not null"));
            Logger.log("DetectingActivty", "vin ==" + (TextUtils.isEmpty(vin) ? "null" : vin));
            Logger.log("DetectingActivty", "carPl ==" + (TextUtils.isEmpty(carPl) ? "null" : carPl));
            finishDetect();
            return;
        }
        CarData car = new CarData(vin, "xx", "xx", carPl, "xx", userId);
        // Without a network only a toast is shown; no detection starts and the screen stays open
        // until the user backs out.
        if(NetworkUtil.isNetworkAvailable()) {
            presenter.startDetect(this, car, vin);
        }else{
            ToastUtil.show("网络不给力");
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // Keeps the created presenter in the field as well as returning it to the base class.
        presenter = new DetectPresenter(this);
        return presenter;
    }

    @OnClick(R.id.iv_obd_back)
    public void onViewClicked(View view) {
        // Only the back icon is bound to this handler; it asks for confirmation instead of closing
        // directly.
        switch (view.getId()) {
            case R.id.iv_obd_back:
                showExitDialog();
                break;
        }
    }

    /**
     * Common exit for a cancelled or invalid check. It stops detection and returns
     * RESULT_FIRST_USER with "result" false and no error code.
     */
    void finishDetect() {
        ObdHelper.getInstance().stopDetection();
        Intent intent = new Intent();
        intent.putExtra("result", false);
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }

    @Override
    public void onInitProgress(int progress, boolean isRetryConnect) {
        // The bar lags the reported step by 10, so step 10 shows 0 and step 100 shows 90;
        // onDetectionOver sets the final 100.
        mProgressView.setProgress(progress - 10);
        // Below 90 the title defaults to the "about to start" text, and the switch overrides it
        // for each listed step; an unlisted value such as 15 keeps that default title.
        if (progress < 90) {
            mDetectTitle.setText("检测即将开始");
        }

        switch (progress) {
            case 10:
                mDetectTip.setText("隐患预测仪初始化");
                mDetectTitle.setText("正在检测");
                break;
            case 20:
                mDetectTip.setText("检测静态电压");
                mDetectTitle.setText("正在检测");

                // On a first pass, step 20 is followed at once by a recursive call for 25. The bar
                // moves to 15 and the screen asks the user to switch on the ignition; on a retry
                // the static voltage text stays.
                if (!isRetryConnect) {
                    onInitProgress(25, false);
                }
                break;
            case 25:
                mDetectTip.setText("等待点火");
                mDetectTitle.setText("请点火");
                break;
            case 30:
                mDetectTip.setText("检测冷却系统");
                mDetectTitle.setText("正在检测");
                break;
            case 40:
                mDetectTip.setText("怠速检测");
                mDetectTitle.setText("正在检测");
                break;
            case 50:
                mDetectTip.setText("怠速检测");
                mDetectTitle.setText("正在检测");
                break;
            case 60 :
                mDetectTip.setText("检测车辆流数据");
                mDetectTitle.setText("正在检测");
                break;
            case 70 :
                mDetectTip.setText("检测车辆流数据");
                mDetectTitle.setText("正在检测");
                break;
            case 80 :
                mDetectTip.setText("检测发动机");
                mDetectTitle.setText("正在检测");
                break;
            case 90 :
                mDetectTip.setText("检测氧传感数据");
                mDetectTitle.setText("正在检测");
                break;
            case 100 :
                mDetectTip.setText("分析数据");
                mDetectTitle.setText("正在检测");
                break;
            default:
                break;
        }
    }

    @Override
    public void onInitError(int errorCode) {
        Logger.log("DetectingActivty", "detect error :" + errorCode);
        // Detection is stopped first, then the toast text is chosen by code; unknown codes fall
        // back to the generic failure text.
        presenter.stopDetect();
        mDetectTip.setText("检测失败");
        String errorT;

        switch (errorCode) {
            case 257:
                errorT = "OBD连接断开";
                break;
            case 261:
                errorT = "内部错误";
                break;
            case 262:
                errorT = "检测车辆与选择车辆不一致";
                break;
            case 126:
                errorT = "检测时间过短";
                break;
            case 260:
                errorT = "检测失败,请按照提示点火";
                break;
            case 263:
                errorT = "检测失败,请先联网";
                break;
            default:
                errorT = "检测失败";
                break;
        }
        ToastUtil.show(errorT);

        // The raw errorCode is returned alongside result false, so the caller can tell failures
        // apart.
        Intent intent = new Intent();
        intent.putExtra("result", false);
        intent.putExtra("errorCode", errorCode);
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }

    @Override
    public void onDetectionOver(String vin) {
        // 检测已结束
        mProgressView.setProgress(100);
        // The full bar stays on screen for the delay; if the screen goes first, onDestroy removes
        // finishRunnable.
        handler.postDelayed(finishRunnable,200);//延迟200毫秒后结束
    }

    /**
     * Bound to the main looper, so finishRunnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // The isFinishing check skips everything when the user has already left, for example
            // by confirming the exit dialog within the 200 ms delay.
            if (!isFinishing()) {
                ObdHelper.getInstance().setHistoryFlag(true);//检测结束将历史数据标志置为true
                OBDNoHistoryActivity.finishExisting();
                // When opened from history no result is returned and CarActivity is started
                // instead; otherwise the caller gets result true.
                if(fromHistory){
                    Intent intent = new Intent(DetectingActivty.this,CarActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("result", true);
                    setResult(RESULT_FIRST_USER, intent);
                    finish();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and routed to the same confirmation dialog as the
        // back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        // No dialog is shown once the activity is finishing.
        if (!isFinishing()) {
            final ConfirmDialog dialog = new ConfirmDialog(getContext(),com.dorbevan.lanrovio.ui.R.style.TransparentDialog);
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    // Confirming ends the check like a cancellation, returning result false.
                    dialog.dismiss();
                    finishDetect();
                }
            });
            dialog.showForActivity(getActivity());
            dialog.setContent("确定要退出本次检测么？");
            dialog.setCancelText("取消");
            dialog.setConfirmText("确定");
        }
    }

    @Override
    public void onStateChanged(DeviceStateManager.DeviceState deviceState) {
        // A null state, device info or model is ignored, and only DEVICE_OBD changes are acted on.
        if (deviceState != null && deviceState.getDeviceInfo() != null && deviceState.getDeviceInfo().getEquipModel() != null) {
            switch (deviceState.getDeviceInfo().getEquipModel()) {
                case DEVICE_OBD:
                    // Unregistering right after startDetect means later reconnects do not start a
                    // second check.
                    if (deviceState.getState() == DeviceStateManager.DeviceState.State.CONNECTED) {
                        startDetect();
                        DeviceStateManager.getInstance().unregisterListener(this);
                    } else {
                        // On any other state the listener stays registered, so a later CONNECTED
                        // still starts the check.
                        Logger.log("DetectingActivty", "Obd reconnect fail");
                        ToastUtil.show("请先连接隐患预测仪");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStateRefreshed() {

    }
}
