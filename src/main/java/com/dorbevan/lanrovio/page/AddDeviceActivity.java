/*
 * Lists the supported devices a user can add and starts binding the one tapped. onCreate starts a
 * Bluetooth scan, then initViews builds the list, loads it through refreshDevices and embeds a
 * NearbyDeviceListFragment. refreshDevices posts loadDevicesTask on a main-thread handler; the
 * task fetches the supported list, turns it into device states through the presenter for the
 * adapter and hands a filtered subset to BluetoothConnectManager. showLoading, showError and
 * showDeviceList each leave exactly one of the three areas visible. Every back path ends in
 * showLoginSuccess, which finishes the activity.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.adapter.AddDeviceAdapter;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.LoginContract;
import com.dorbevan.lanrovio.event.OpenEvent;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.presenter.AddDevicePresenter;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ProgressDialogHelper;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.basepref.BasePrefProvider;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceActivity extends AIBaseActivity implements LoginContract.LoginView {
    @BindView(R.id.load_error_view)
    View errorView;
    @BindView(R.id.loading_view)
    View loadingView;
    @BindView(R.id.rv_mydevice)
    RecyclerView rvMydevice;
    @BindView(R.id.iv_scan)
    MaterialImageView btnBlue;
    @BindView(R.id.tv_net_error_refresh)
    UnderLineTextView refreshBtn;


    /**
     * Stays null until initViews runs; the load callback checks it before use.
     */
    private AddDeviceAdapter adapter = null;
    private Handler handler;
    private NearbyDeviceListFragment nearbyFragment;
    /**
     * Runs on the main-looper handler, so its view changes happen on the UI thread.
     */
    private Runnable loadDevicesTask = new Runnable() {
        @Override
        public void run() {


            MmkvAccountPreferences pref = MmkvAccountPreferences.getInstance();
            // If the account preferences are not ready, nothing is fetched: a toast is shown and
            // the activity finishes through showLoginSuccess.
            if(pref.isReady())
            {
                showLoading();
                DeviceManager.getInstance().getSupportDeviceList(new DeviceManager.DeviceListCallback() {
                    @Override
                    public void onSuccess(List<BaseDeviceInfo> result) {
                        // Results that arrive while the adapter or presenter is null are dropped,
                        // leaving the loading view on screen.
                        if(adapter!=null && presenter!=null) {

                            // The cast relies on createPresenter returning an AddDevicePresenter.
                            List<DeviceStateManager.DeviceState> allDevices = ((AddDevicePresenter) presenter).refreshDeviceStates(result);
                            adapter.setData(allDevices);
                            showDeviceList();

                            List<BaseDeviceInfo> btDevices = new ArrayList<>();
                            for(BaseDeviceInfo dev:result)
                            {
                                // Only entries whose connection method string is "2" and whose
                                // device type is not 1 are kept; for example, from three results
                                // where one matches, a one-element list is passed on.
                                if("2".equals(dev.getConnMethod()) && dev.getDeviceType()!=1)
                                {
                                    btDevices.add(dev);
                                }
                            }
                            BluetoothConnectManager.getInstance().setConnectedDevices(btDevices);
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        // Every failure code leads to the same error view, which offers the
                        // refresh button.
                        showError();
                    }
                });
            }
            else
            {
                ToastUtil.show("已退出");
                showLoginSuccess();
            }


        }
    };
    private ProgressDialogHelper loadingDialog = new ProgressDialogHelper();


    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void setInputText(String picUrl) {

    }

    @Override
    public void setOutputText(String picUrl) {

    }

    @Override
    protected BasePresenter getPresenter() {
        // As written here, each call builds a new AddDevicePresenter through createPresenter.
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_device);
        ButterKnife.bind(this);
        // The scan is started before the views are set up, so it begins even if loading the list
        // later fails.
        BluetoothConnectManager.getInstance().startScan("AddDeviceFragment");
        initViews();
    }

    private void initViews() {
        // The handler must exist before refreshDevices runs below, because refreshDevices posts to
        // it.
        handler = new Handler(Looper.getMainLooper());

        adapter = new AddDeviceAdapter(getActivity());

        rvMydevice.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMydevice.setAdapter(adapter);
        rvMydevice.setItemAnimator(new DefaultItemAnimator());
        // A view cache size of 0 makes every scrolled-in row go through the adapter's bind again
        // instead of being reused unchanged.
        rvMydevice.setItemViewCacheSize(0);
        adapter.setOnDeviceClickListener(new AddDeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onClick(BaseDeviceInfo device) {
                Logger.d("AddDeviceFragment", "onClick Item: " + device);
                if(presenter!=null) {
                    if(device!=null) {
                        // The tapped device is saved as a template under its equip model before
                        // any navigation; a null device skips the save and goes to
                        // startDeviceBind.
                        BasePrefProvider.saveDeviceTemplate(AddDeviceActivity.this, device.getEquipModel(), device);
                    }

                    // Only MEEBOT_ONE devices go to the dedicated page, with the from-scan flag
                    // cleared first; all others start the normal bind flow.
                    if (device != null && device.getEquipModel().equals(EquipModel.MEEBOT_ONE)) {
                        MeebotAutoConnectManager.setIsFromScan(false);
                        ((AddDevicePresenter) presenter).gotoMeebotOnePage();
                    } else {
                        ((AddDevicePresenter) presenter).startDeviceBind();
                    }
                }
            }
        });
        refreshDevices();
        // The refresh button reruns the same network check and load as the first load.
        refreshBtn.setOnClickListener(l -> {
            Logger.i("AddDeviceFragment", "onClick: refreshBtn");
            refreshDevices();
        });

        nearbyFragment = new NearbyDeviceListFragment();
        // The nearby list replaces whatever is in the supportFragment container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.supportFragment,nearbyFragment).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler!=null) {
            // Removing the pending task, then every callback and message on this handler, stops a
            // queued load from touching views after destroy.
            handler.removeCallbacks(loadDevicesTask);
            handler.removeCallbacksAndMessages(null);
        }

    }



    private void refreshDevices(){
        Logger.i("AddDeviceFragment", "updateInfo: ");
        // Without a network the task is never posted; a toast and the error view are shown
        // instead.
        if(NetworkUtil.isNetworkAvailable()) {
            handler.post(loadDevicesTask);
        }
        else {
            ToastUtil.show("网络不给力，请稍后再试");
            showError();
        }
    }

    protected AddDevicePresenter createPresenter() {

        return new AddDevicePresenter(this);
    }



    /**
     * Empty, so setPresenter has no effect on this activity.
     */
    public void bindPresenter(LoginContract.LoginPresenter presenter) {

    }



    public void showDeviceList() {
        Logger.i("AddDeviceFragment", "showDeviceList: ");
        // The null checks let these methods run even when the bound views are missing.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (rvMydevice != null) {
            rvMydevice.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (rvMydevice != null) {
            rvMydevice.setVisibility(View.GONE);
        }
    }

    public void showError() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (rvMydevice != null) {
            rvMydevice.setVisibility(View.GONE);
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press finishes the activity, whatever the key code, and the event is still
        // passed to the superclass.
        showLoginSuccess();
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({com.dorbevan.car.R.id.iv_back, R.id.iv_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dorbevan.car.R.id.iv_back:
                showLoginSuccess();
                break;
            case R.id.iv_scan:
                if(presenter!=null) {
                    ((AddDevicePresenter) presenter).startDeviceBind();
                }
                break;
        }
    }


    public void onEventMainThread(OpenEvent event) {
        Logger.i("AddDeviceFragment", "onEventMainThread(), ShowBindDialogEvent");
        // An event with open true shows the "binding" progress dialog; a null event or open false
        // dismisses it.
        if (event != null && event.open) {
            if (loadingDialog != null)
                loadingDialog.showProgress(this, "绑定中");

        } else {
            if (loadingDialog != null)
                loadingDialog.dismissProgress();
        }
    }


    @Override
    public void showLoginSuccess() {
        // Finishing here is the shared exit for the back button, the back key and the not-ready
        // account state.
        finish();
    }


}
