/*
 * Shows the detail page for one Bluetooth device, passed in the launching intent under
 * "deviceInfo", and switches the page between a connecting overlay and a connected layout.
 * onCreate reads the device, binds the views, attaches the presenter and registers for device
 * state changes, then starts connecting; if the adapter is off it first asks the user to turn
 * Bluetooth on and carries on in onActivityResult. State pushes from DeviceStateManager and the
 * presenter's onResult drive showConnected and showConnecting, and both post their work to the UI
 * thread. onResume fills in the names, icon and stored FM frequency. Clicks open the help page or
 * the FM settings, go back, or unbind the device, and onDestroy undoes the registration and the
 * binding.
 */
package com.dorbevan.lanrovio;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.presenter.FmSetContract;
import com.dorbevan.lanrovio.presenter.ThirdBluetoothPresenter;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ActionSheetDialog;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.lanrovio.utils.FrescoUtils;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.basepref.BasePrefProvider;

import java.lang.ref.WeakReference;

/**
 * Implements StateListener so DeviceStateManager can push connection changes here, and
 * FmSetContract.Callback so the presenter can report back through onResult.
 */
public class ThirdBluetrumActivity extends AIBaseActivity implements DeviceStateManager.StateListener, FmSetContract.Callback {
    @BindView(com.dorbevan.car.R.id.iv_back)
    MaterialImageView ivBack;
    @BindView(R.id.iv_dev_unbind)
    MaterialImageView ivDevUnbind;
    @BindView(R.id.iv_hud_title)
    TextView tvHead;

    @BindView(R.id.connecting_view)
    ConstraintLayout connectingView;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_device_name_content)
    TextView tvDeviceNameContent;
    @BindView(R.id.tv_fm)
    TextView tvFm;
    @BindView(R.id.tv_fm_frequency)
    TextView tvFmFrequency;
    @BindView(R.id.cl_fm)
    ConstraintLayout clFm;
    @BindView(R.id.ll_header)
    FrameLayout header;
    @BindView(R.id.iv_device)
    SimpleDraweeView ivDevice;
    @BindView(R.id.iv_fm_frequency)
    MaterialImageView ivFmFrequency;

    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy; once released, every bound
     * view field is null, which is why each view access below checks for null first.
     */
    Unbinder unbinder;

    /**
     * Stays null when the intent has no "deviceInfo" extra or it is not a BlueDeviceInfo; onResume
     * then skips the header fields, while the FM and connect code passes the value to the managers
     * as it is.
     */
    private BlueDeviceInfo deviceInfo;
    /**
     * Assigned in createPresenter; it must already be set when onCreate reaches attachView.
     */
    private ThirdBluetoothPresenter presenter;
    /**
     * Static, so it holds the most recent instance set up in setupActivity; weak, so the static
     * field alone does not keep a destroyed activity in memory.
     */
    private static WeakReference<ThirdBluetrumActivity> activityRef;

    @Override
    protected BasePresenter createPresenter() {
        presenter = new ThirdBluetoothPresenter();
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the views up in the content
        // view.
        setContentView(R.layout.activiy_third_bluetrum);
        Intent intent = getIntent();
        if (intent != null) {
            // getParcelableExtra returns null when the key is absent; the instanceof check then
            // fails and deviceInfo stays null.
            Parcelable parcelable = intent.getParcelableExtra("deviceInfo");
            if (parcelable instanceof BlueDeviceInfo) {
                deviceInfo = (BlueDeviceInfo) parcelable;
            }
            Logger.d("ThirdBluetrumActivity", "deviceInfo data: " + deviceInfo);
        }
        unbinder = ButterKnife.bind(this);
        presenter.attachView(this);

        initStatusBar();

        // Registration and the connect attempt come after binding because state callbacks and
        // connect results go straight to showConnected or showConnecting, which touch the bound
        // views.
        DeviceStateManager.getInstance().registerListener(this);
        setupActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != deviceInfo) {
            if (tvHead != null) {
                tvHead.setText(deviceInfo.getDeviceName());
            }
            if (tvDeviceNameContent != null) {
                tvDeviceNameContent.setText(deviceInfo.getBleName());
            }
            // The image is only loaded when there is a non-empty big icon URL; otherwise the view
            // keeps whatever the layout gave it.
            if (ivDevice != null && !TextUtils.isEmpty(deviceInfo.getBigIconUrl())) {
                FrescoUtils.loadImage("ThirdBluetrumActivity",deviceInfo.getBigIconUrl(), ivDevice);
            }

            // Only the MEEBOT_TWO model gets the unbind button made visible; for other models its
            // visibility is left as the layout sets it.
            if (deviceInfo.getEquipModel() == EquipModel.MEEBOT_TWO) {
                if (ivDevUnbind != null) {
                    ivDevUnbind.setVisibility(View.VISIBLE);
                }
            }
        }

        if(tvFmFrequency != null) {
            int lastFmHz = BasePrefProvider.getFmFrequency(StartupTaskRunner.getApplication(), deviceInfo);
            // Only when the device is connected and the stored value is exactly 875 is it sent to
            // the device again; any other stored value is only displayed.
            if (DeviceStateManager.getInstance().getState(deviceInfo) == DeviceStateManager.DeviceState.State.CONNECTED
                    && (lastFmHz == 875)) {
                BlueModuleManager.getInstance().getBluetrumModule().setFm(deviceInfo, lastFmHz);
                Logger.i("ThirdBluetrumActivity", "onResume() called set default fm");
            }
            // Dividing by the double literal 10. keeps the fraction, so 875 shows as "87.5" and
            // 1000 as "100.0"; integer division would turn 875 into 87.
            tvFmFrequency.setText(String.format("%s", lastFmHz / 10.));
        }
    }

    private void setupActivity() {
        // Records this instance for finishActivity before connecting.
        activityRef = new WeakReference<>(this);
        connectDevice();
    }

    private void finishActivity(){
        // Does nothing if the reference was never set or the instance has been collected.
        if(activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops state pushes into a destroyed page. unbind runs last and only once,
        // since a second call on the binding throws IllegalStateException.
        DeviceStateManager.getInstance().unregisterListener(this);
        presenter.detachView();
        unbinder.unbind();
    }

    private void showUnbindDialog() {
        Logger.i("ThirdBluetrumActivity", "unbindDevDialog()");
        // The sheet has a cancel button and a single red unbind item; picking that item calls
        // unbindDevice at once, with no further confirmation.
        new ActionSheetDialog(this).init().setCancelButton(R.string.bt_fota_newver_dialog_cacel, true).setCancelable(true).setShowTitle(false).addSheetItem("解除绑定", ActionSheetDialog.SheetItemColor.Red, false, new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onClick(int which) {
                unbindDevice();
            }
        }).show();
    }

    private void unbindDevice() {
        // On success it shows a toast and closes the page through finishActivity; on failure it
        // only shows a toast and the page stays open. failCode and message go unused.
        DeviceManager.getInstance().unbindDevice(deviceInfo, new DeviceManager.UnbindCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show("解绑成功");
                finishActivity();
            }

            @Override
            public void onFailure(int failCode, String message) {
                ToastUtil.show("解绑失败");
            }
        });
    }

    /**
     * This handles the four views wired up in the binding class. iv_back comes from
     * com.dorbevan.car.R, not this package's R.
     */
    @OnClick({R.id.cl_about, R.id.cl_fm, com.dorbevan.car.R.id.iv_back, R.id.iv_dev_unbind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_about:
                // The help page opens only when device info was passed in.
                if (deviceInfo != null) {
                    String url = deviceInfo.getHelpUrl();
                    AppNavigator.openWebPage((Context) this, deviceInfo.getDeviceName(), url);
                }
                break;
            case R.id.cl_fm:
                // The FM settings screen opens only while the device is connected; otherwise the
                // tap does nothing. The device goes to it under the same "deviceInfo" key this
                // activity reads.
                if (DeviceStateManager.getInstance().getState(deviceInfo) == DeviceStateManager.DeviceState.State.CONNECTED) {
                    Intent intent = new Intent(this, FmSetActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("deviceInfo", deviceInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case com.dorbevan.car.R.id.iv_back:
                finishActivity();
                break;
            case R.id.iv_dev_unbind:
                showUnbindDialog();
                break;
        }
    }


    /**
     * The presenter's answer to a connect request: the connecting overlay shows.
     */
    @Override
    public void onResult() {
        showConnecting();
    }

    /**
     * 显示连接蓝牙界面
     */
    public void showConnecting() {
        // runOnUiThread runs the block straight away when already on the UI thread and posts it
        // otherwise, so callers on any thread can use this method. The labels are greyed out by
        // disabling them, and the icon and the frequency views are hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connectingView != null) {
                    connectingView.setVisibility(View.VISIBLE);
                }

                if (ivDevice != null) {
                    ivDevice.setVisibility(View.GONE);
                }

                if (tvDeviceName != null) {
                    tvDeviceName.setEnabled(false);
                }
                if (tvDeviceNameContent != null) {
                    tvDeviceNameContent.setEnabled(false);
                }

                if (tvFm != null) {
                    tvFm.setEnabled(false);
                }
                if (tvFmFrequency != null) {
                    tvFmFrequency.setVisibility(View.GONE);
                }
                if (ivFmFrequency != null) {
                    ivFmFrequency.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showConnected() {
        // Reverses each change made by showConnecting, also enables tvFmFrequency, and then asks
        // the global Bluetooth service to refresh its state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connectingView != null) {
                    connectingView.setVisibility(View.GONE);
                }

                if (ivDevice != null) {
                    ivDevice.setVisibility(View.VISIBLE);
                }

                if (tvDeviceName != null) {
                    tvDeviceName.setEnabled(true);
                }

                if (tvDeviceNameContent != null) {
                    tvDeviceNameContent.setEnabled(true);
                }
                if (tvFm != null) {
                    tvFm.setEnabled(true);
                }
                if (ivFmFrequency != null) {
                    ivFmFrequency.setVisibility(View.VISIBLE);
                }
                if (tvFmFrequency != null) {
                    tvFmFrequency.setVisibility(View.VISIBLE);
                    tvFmFrequency.setEnabled(true);//当前频率需要不灰遮挡
                }
                GlobalServices.getBluetoothExtService().refreshBluetoothState();
            }
        });
    }

    private void requestBluetoothEnable() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 200 is the one onActivityResult matches.
        startActivityForResult(intent, 200);
    }

    private void connectDevice() {
        // With the adapter off, the user is asked to enable it and the connecting overlay shows
        // while they decide; the connect attempt waits for onActivityResult.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            requestBluetoothEnable();
            showConnecting();
        } else {
            Logger.i("ThirdBluetrumActivity", "isConnected = " + DeviceStateManager.getInstance().getState(deviceInfo));
            if (null != presenter) {
                // An already connected device skips the connect request; otherwise the presenter
                // starts one and the outcome arrives through onResult or onStateChanged.
                if (DeviceStateManager.getInstance().getState(deviceInfo) == DeviceStateManager.DeviceState.State.CONNECTED) {
                    showConnected();
                } else {
                    presenter.startConnect(deviceInfo);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("ThirdBluetrumActivity", "onActivityResult(), requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (200 == requestCode) {               //连接蓝牙
            // Result code 0 is Activity.RESULT_CANCELED, so a refusal leaves the connecting
            // overlay up with no connect attempt; any other result takes the same path as
            // connectDevice's enabled branch.
            if (0 != resultCode) {
                BluetoothAdapter.getDefaultAdapter().enable();
                Logger.i("ThirdBluetrumActivity", "isConnected = " + DeviceStateManager.getInstance().getState(deviceInfo));
                if (null != presenter) {
                    if (DeviceStateManager.getInstance().getState(deviceInfo) == DeviceStateManager.DeviceState.State.CONNECTED) {
                        showConnected();
                    } else {
                        presenter.startConnect(deviceInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onStateChanged(DeviceStateManager.DeviceState state) {
        Logger.i("ThirdBluetrumActivity", "onEventMainThread(), DeviceState:" + state);
        // Any state other than CONNECTED shows the overlay, so a disconnect switches the page back
        // to connecting.
        if (state.getState() == DeviceStateManager.DeviceState.State.CONNECTED) {
            showConnected();
        } else {
            showConnecting();
        }
    }

    /**
     * Refresh notifications cause no UI change on this page.
     */
    @Override
    public void onStateRefreshed() {

    }
}
