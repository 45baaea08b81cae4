/*
 * A Bluetooth device search page. It starts in a scanning state with a spinner and a tip, and
 * switches to a device list the first time addDevice is called with isLongClicked true. Becoming
 * visible again resets the page to scanning. Tapping a listed device replaces this page with
 * DevConnectingFragment when it is a robot device, or starts an OBD scan activity in another
 * package when it is an OBD device. unbinder doubles as a flag: it is null before the view is
 * bound and after the view is destroyed, which makes addDevice a no-op.
 */
package com.dorbevan.lanrovio.page;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.device.DeviceUtils;
import com.dorbevan.lanrovio.presenter.DevListPresenter;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.contract.EmptyContract;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.widget.BtDevListView;

/**
 * 搜索蓝牙设备的页面
 */
public class CombineDevListFragment extends DevWalkThroughFragment implements EmptyContract.View2 {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.bt_listview)
    BtDevListView byDevListView;
    @BindView(R.id.iv_scaning)
    ProgressBar mScaning;
    @BindView(R.id.tv_scaning_tip)
    TextView tvScaningTip;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.tv_ignore)
    TextView tvIgnore;
    @BindView(R.id.tv_subtitle_link)
    TextView tvSubTitleLink;

    Unbinder unbinder = null;

    /**
     * 0 while the scanning state shows and 1 once the list is visible; showScanning resets it to
     * 0.
     */
    private int listShown = 0;
    @BindView(com.dorbevan.car.R.id.iv_back)
    MaterialImageView ivBack;

    @Override
    public void setPresenter(Object presenter) {
        // The presenter must be a DevListPresenter, because attachPresenter casts it to that type.
        attachPresenter((EmptyContract.Model) presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_combine_devlist, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTopBar();
        showScanning();

    }

    protected DevListPresenter buildPresenter() {
        // The host must be available when the presenter is built, since its fragment container is
        // read here.
        return new DevListPresenter(getBtSetActivity().getFragmentContainer());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Nulling the Unbinder is what tells addDevice that the views are gone.
        unbinder = null;
    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    public void attachPresenter(EmptyContract.Model presenter) {
        this.presenter = (DevListPresenter) presenter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("CombineDevListFragment", "setUserVisibleHint(), visibleHint:" + isVisibleToUser);
        // Every time the page becomes visible it returns to the scanning state, so the list shows
        // again only after the next qualifying addDevice.
        if (isVisibleToUser) {
            showScanning();
        }
    }

    private void updateTopBar() {
        if (getBtSetActivity() != null) {
            getBtSetActivity().setStatusBarStyle(true);
        }
        // In walkthrough mode the back icon turns INVISIBLE but still takes up space, and the
        // ignore action appears instead; both leave the page through goBack.
        if (shouldShowWalkthrough) {
            ivBack.setVisibility(View.INVISIBLE);
            tvIgnore.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({com.dorbevan.car.R.id.iv_back, R.id.tv_ignore})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dorbevan.car.R.id.iv_back:
                goBack();
                break;
            case R.id.tv_ignore:
                goBack();
                break;
        }
    }

    private void showScanning() {
        listShown = 0;
        tvTitle.setText(R.string.bt_dev_list_title);
        byDevListView.setVisibility(View.INVISIBLE);
        mScaning.setVisibility(View.VISIBLE);
        tvScaningTip.setVisibility(View.VISIBLE);
        // Underlines the subtitle link text each time the scanning state is shown.
        tvSubTitleLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void showDeviceList() {
        // The guard makes only the first of many addDevice calls switch the views; later calls
        // just add rows.
        if (listShown == 1) {
            return;
        }
        listShown = 1;
        byDevListView.setVisibility(View.VISIBLE);
        mScaning.setVisibility(View.GONE);
        tvScaningTip.setVisibility(View.GONE);
    }

    public void addDevice(BluetoothDevice device, boolean isLongClicked) {
        // Calls that arrive while no view is bound, or with isLongClicked false, add nothing.
        if (unbinder == null || !isLongClicked) {
            return;
        }
        showDeviceList();
        // Each row gets this fragment's click listener and the combined-device item layout.
        byDevListView.addDevice(device, deviceClickListener, R.layout.layout_combinedev_item);
    }

    BtDevListView.OnDeviceClickListener deviceClickListener = new BtDevListView.OnDeviceClickListener() {
        /**
         * 点击连接设备
         */
        @Override
        public void onDeviceClick(int position, BluetoothDevice edrDevice) {
            Logger.debug("CombineDevListFragment", "DeviceClickListener, onCall(), device:" + edrDevice);
            // The robot test runs first, and a device that passes neither test is ignored.
            if (DeviceUtils.isRobotDevice(edrDevice)) {// 跳转到设备连接页
                goToConnecting(edrDevice);
            } else if (DeviceUtils.isObdDevice(edrDevice)) {// 启动 OBD 扫描页
                Logger.info("CombineDevListFragment", "NAME :" + edrDevice.getName() + "-----ADDRESS :" + edrDevice.getAddress());
                Intent intent = new Intent();
                // An explicit component in another package; startActivity throws
                // ActivityNotFoundException if that activity is not installed.
                intent.setClassName("com.dorbevan.lite", "com.dorbevan.car.obd.activity.ScanActivity");
                // The action string and the two extras tell the scan page where the request came
                // from and which device to use.
                intent.setAction("is_from_combineconnect");
                intent.putExtra("extra_device_name", edrDevice.getName());
                intent.putExtra("extra_device_mac", edrDevice.getAddress());
                startActivity(intent);
            }
        }
    };

    /**
     * 跳转到设备连接页
     */
    private void goToConnecting(BluetoothDevice edrDevice) {
        Logger.debug("CombineDevListFragment", "go2DevConnectingFragment(), edrDevice:" + edrDevice);
        FragmentContainer fragmentContainer = getBtSetActivity().getFragmentContainer();
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        // With a null device the bundle is sent without the device entry.
        if (edrDevice != null) {
            nodeFragmentBundle.putObject("PARAM_CONNECTING_EDR_DEVICE",
                    edrDevice);
        }
        // This page is replaced rather than kept underneath, and 0 is passed for both animation
        // arguments.
        fragmentContainer.replaceFragment(DevConnectingFragment.class, nodeFragmentBundle, 0, 0);
    }

    private void goBack() {
        // Both the back icon and ignore end here, which pops the host activity instead of a single
        // fragment.
        getBtSetActivity().popActivity();
    }
}
