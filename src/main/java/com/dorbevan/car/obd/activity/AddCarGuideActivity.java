/*
 * Shows the add-car guide screen: after binding the layout it attaches an AddCarPresenter, styles
 * the status bar and sets a fixed title. Its button passes the name reported by ObdHelper to the
 * presenter's onVinRead, and the back icon closes the screen. The settings icon opens
 * CarSettingActivity with request code 2. The result of that request decides, in onActivityResult,
 * whether to just finish or to post a LocationEvent and then finish.
 */
package com.dorbevan.car.obd.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.car.R;
import com.dorbevan.car.obd.presenter.AddCarPresenter;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.event.LocationEvent;
import com.dorbevan.obd.callback.ObdHelper;

import de.greenrobot.event.EventBus;

import skin.support.utils.StatusBarUtils;

public class AddCarGuideActivity extends AIBaseActivity {
    @BindView(R.id.tv_title)
    TextView tvObdTitle;
    private AddCarPresenter presenter;
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_add_car_guide);
        unbinder = ButterKnife.bind(this);
        // presenter is assigned only in createPresenter, so that method must have run before this
        // line; otherwise this throws NullPointerException.
        presenter.attachView(this);
        setupStatusBar();
        setTitleText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate, and runs before the views are unbound.
        presenter.detachView();
        unbinder.unbind();
    }

    @Override
    protected void setupStatusBar() {
        // Light status-bar icons need API 23 (M); on older versions only the compat call below
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    private void setTitleText() {
        tvObdTitle.setText("添加车辆");
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new AddCarPresenter(this);
        return presenter;
    }

    @OnClick({R.id.iv_obd_back, R.id.iv_obd_setting, R.id.btn_go_add_car})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_go_add_car:
                presenter.onVinRead(ObdHelper.getInstance().getObdName());
                break;
            case R.id.iv_obd_back:
                finish();
                break;
            case R.id.iv_obd_setting:
                startActivityForResult(new Intent(this, CarSettingActivity.class), 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the settings screen (request code 2) are handled.
        if (requestCode == 2) {
            switch (resultCode) {
                case 999:
                    finish();
                    break;
                // 998 also posts a LocationEvent on the default EventBus before closing; any other
                // result code leaves this screen open.
                case 998:
                    EventBus.getDefault().post(new LocationEvent());
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
