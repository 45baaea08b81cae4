/*
 * Screen that asks the user to turn Bluetooth on before OBD device scanning. onCreate binds views,
 * attaches the presenter, and reads three boolean intent extras that record where the user came
 * from. It then immediately asks the presenter to request Bluetooth, and the open button repeats
 * that request. onActivityResult acts only on request code 200. On success it has the presenter
 * open scanning with the three flags and posts a FlagBean(true) event on EventBus. On refusal it
 * shows a toast only when ObdHelper already holds a device name.
 */
package com.dorbevan.car.obd.activity;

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
import com.dorbevan.car.R;
import com.dorbevan.car.obd.presenter.OpenBluetoothPresenter;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.model.FlagBean;

import de.greenrobot.event.EventBus;
import skin.support.utils.StatusBarUtils;

/**
 * 打开蓝牙界面
 */
public class OpenBluetoothActivity extends AIBaseActivity {
    @BindView(R.id.tv_obd_title)
    TextView tvObdTitle;
    private boolean fromHistory;
    /**
     * Assigned in createPresenter. onCreate uses it right after super.onCreate, so it must be set
     * by then.
     */
    private OpenBluetoothPresenter presenter;
    Unbinder unbinder;
    private boolean fromDetect;
    private boolean fromSetting;

    @Override
    protected BasePresenter createPresenter() {
        presenter = new OpenBluetoothPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_blue);
        unbinder = ButterKnife.bind(this);
        // The view is attached before initPage, which calls the presenter straight away.
        presenter.attachView(this);
        setStatusBar();
        // A missing extra reads as false. The key "histroy" must match the caller's spelling
        // exactly, or the flag is lost.
        fromHistory = getIntent().getBooleanExtra("histroy", false);
        fromDetect = getIntent().getBooleanExtra("detect", false);
        fromSetting = getIntent().getBooleanExtra("setting", false);
        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached before the views are unbound.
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
        presenter.requestBluetoothEnable();
    }

    @OnClick({R.id.btn_open_obd, R.id.iv_obd_back})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_open_obd) {
            presenter.requestBluetoothEnable();
        }
        if (id == R.id.iv_obd_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("OpenBluetoothActivity", "onActivityResult(), requestCode:" + requestCode + ", resultCode:" + resultCode);
        // 请求打开蓝牙的返回
        if (200 == requestCode) {
            Logger.debug("OpenBluetoothActivity", "onActivityResult(), resultCode:" + resultCode);
            if (resultCode == RESULT_OK) {
                //蓝牙打开成功
                presenter.startScanActivity(fromHistory, fromDetect,fromSetting);
                // The event is posted only on success, after the scan screen has been requested.
                EventBus.getDefault().post(new FlagBean(true));
            } else {
                Logger.debug("OpenBluetoothActivity", "onActivityResult(), cancel enable bt");
                // With an empty stored device name, a refusal closes nothing and shows nothing;
                // the user stays on this screen.
                if(!TextUtils.isEmpty(ObdHelper.getInstance().getObdName())){
                    ToastUtil.show("请打开蓝牙");
                }
            }
        }
    }
}
