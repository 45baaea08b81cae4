/*
 * Fallback screen shown when Bluetooth could not be turned on. From here the user can retry or go
 * on to scanning. initPage reads the same three origin flags as OpenBluetoothActivity and resets
 * the generic module of BlueModuleManager. The open button requests Bluetooth only if the default
 * adapter is off; otherwise it goes straight to scanning. Back also opens scanning before
 * finishing. onActivityResult under request code 200 mirrors OpenBluetoothActivity but posts no
 * event.
 */
package com.dorbevan.car.obd.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.car.R;
import com.dorbevan.car.obd.presenter.OpenBluetoothFailedPresenter;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.obd.callback.ObdHelper;

import skin.support.utils.StatusBarUtils;

/**
 * 打开蓝牙失败界面
 */
public class OpenBluetoothFailedActivity extends AIBaseActivity {
    @BindView(R.id.tv_obd_title)
    TextView tvObdTitle;
    private boolean fromHistory;
    /**
     * Created in createPresenter and attached in onCreate before initPage or any click can use it.
     */
    private OpenBluetoothFailedPresenter presenter;
    Unbinder unbinder;
    private boolean fromDetect;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    private boolean fromSetting;

    @Override
    protected BasePresenter createPresenter() {
        presenter = new OpenBluetoothFailedPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failed_blue);
        unbinder = ButterKnife.bind(this);
        // The presenter is attached before initPage, so later clicks can call it.
        presenter.attachView(this);
        setStatusBar();
        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        unbinder.unbind();
    }

    @Override
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    private void initPage() {
        tvObdTitle.setText("添加隐患预测仪");
        // The extras are read here rather than in onCreate, which still happens before any click
        // or result can use them. Missing keys default to false.
        fromHistory = getIntent().getBooleanExtra("histroy", false);
        fromDetect = getIntent().getBooleanExtra("detect", false);
        fromSetting = getIntent().getBooleanExtra("setting", false);

        // The reset runs every time this screen is created, before the user can retry.
        BlueModuleManager.getInstance().getGenericModule().reset();
    }

    @OnClick({R.id.btn_open_obd, R.id.iv_obd_back})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_open_obd) {
            // The adapter state is checked live, so if Bluetooth was turned on elsewhere the
            // system prompt is skipped and scanning starts directly.
            if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){
                presenter.requestBluetoothEnable();
            }else{
                presenter.startScanActivity(fromHistory, fromDetect,fromSetting);
            }
        }
        if (id == R.id.iv_obd_back) {
            // Back does not simply close this screen: it first starts scanning with the same
            // flags, then finish removes this screen.
            presenter.startScanActivity(fromHistory, fromDetect,fromSetting);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("OpenBluetoothFailedActivity", "onActivityResult(), requestCode:" + requestCode + ", resultCode:" + resultCode);
        // 请求打开蓝牙的返回
        if (200 == requestCode) {
            Logger.debug("OpenBluetoothFailedActivity", "onActivityResult(), resultCode:" + resultCode);
            if (resultCode == RESULT_OK) {
                //蓝牙打开成功
                presenter.startScanActivity(fromHistory, fromDetect,fromSetting);
            } else {
                Logger.debug("OpenBluetoothFailedActivity", "onActivityResult(), cancel enable bt");
                // A refusal with no stored device name is silent and leaves the user on this
                // screen.
                if(!TextUtils.isEmpty(ObdHelper.getInstance().getObdName())){
                    ToastUtil.show("请打开蓝牙");
                }
            }
        }
    }
}
