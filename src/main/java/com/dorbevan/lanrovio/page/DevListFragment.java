/*
 * Lists Bluetooth devices found by a scan and passes the chosen one to the connecting page. On
 * creation, and whenever it becomes visible, the page shows a scanning view with a spinner, a hint
 * and no list. The first device delivered through updateDeviceList switches it to the list view,
 * tracked by listState. Tapping a device replaces this page in the host's fragment container with
 * DevConnectingFragment, passing the device in a bundle. The back arrow and the ignore text both
 * leave the connect flow.
 */
package com.dorbevan.lanrovio.page;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.EmptyContract;
import com.dorbevan.lanrovio.presenter.DevListPresenterImpl;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.widget.BtDevListView;

public class DevListFragment
        extends DevWalkThroughFragment
        implements EmptyContract.EmView {

    Unbinder unbinder = null;
    @BindView(com.dorbevan.car.R.id.iv_back)
    MaterialImageView ivBack;
    @BindView(R.id.tv_ignore)
    TextView tvIgnore;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.iv_scaning)
    ProgressBar mScaning;
    @BindView(R.id.iv_hint)
    ImageView ivHint;
    @BindView(R.id.bt_listview)
    BtDevListView byDevListView;
    @BindView(R.id.tv_scaning_tip)
    TextView tvScaningTip;

    /**
     * 0 is the scanning view and 1 is the list view; only showScanning and showDeviceList change
     * it.
     */
    private int listState = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("DevListFragment", "setUserVisibleHint(), visibleHint:" + isVisibleToUser);
        // Each time the page becomes visible it resets to the scanning view with listState 0.
        if (isVisibleToUser) {
            showScanning();
        }
    }

    protected DevListPresenterImpl newDevListPresenter() {
        return new DevListPresenterImpl(getBtSetActivity().getFragmentContainer());
    }

    @Override
    protected BasePresenter createPresenter() {
        return newDevListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = View.inflate(getContext(), R.layout.fragment_devlist, null);
        unbinder = ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        showScanning();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }

    private void setupViews() {
        if (getBtSetActivity() != null) {
            getBtSetActivity().setConnectPageActive(true);
        }
        // In walkthrough mode the back arrow is hidden and the ignore text is shown; otherwise the
        // layout defaults stay.
        if (shouldShowWalkthrough) {
            //首次进入隐藏后退，只能跳过
            ivBack.setVisibility(View.INVISIBLE);
            tvIgnore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both ids lead to the same exit.
     */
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

    public void attachPresenter(EmptyContract.EmModel presenter) {
        this.mPresenter = (DevListPresenterImpl) presenter;
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((EmptyContract.EmModel) presenter);
    }

    private void showScanning() {
        // Resetting to 0 means the next device delivered switches the layout to the list again.
        listState = 0;
        tvTitle.setText(R.string.bt_dev_list_title);

        tvTip.setVisibility(View.GONE);
        byDevListView.setVisibility(View.INVISIBLE);

        mScaning.setVisibility(View.VISIBLE);
        tvScaningTip.setVisibility(View.VISIBLE);

        tvSubtitle.setText(getResources().getString(R.string.bt_dev_list_subtitle));
        ivHint.setImageResource(R.drawable.ic_more_chare);
    }

    private void showDeviceList() {
        // Only the first device after a reset changes the layout; later calls return here.
        if (listState == 1)
            return;
        listState = 1;

        ivHint.setImageResource(R.drawable.ic_more_label);
        tvSubtitle.setText(getResources().getString(R.string.bt_dev_list_subtitle_showlist));

        tvTip.setVisibility(View.VISIBLE);
        byDevListView.setVisibility(View.VISIBLE);

        mScaning.setVisibility(View.GONE);
        tvScaningTip.setVisibility(View.GONE);
    }

    public void updateDeviceList(BluetoothDevice device, boolean isScaning) {
        // Calls are ignored while views are unbound or when isScaning is false. For example, the
        // first call with isScaning true moves listState from 0 to 1 and adds the device; later
        // calls only add devices.
        if (unbinder == null) {
            return;
        }
        if (!isScaning) {
            return;
        }

        showDeviceList();
        // Every device row uses the same click listener and item layout.
        byDevListView.addDevice(device, deviceClickListener, R.layout.layout_btdev_item);
    }

    /**
     * Created with the fragment, so it exists before the first device is added; the error argument
     * is not read.
     */
    BtDevListView.OnDeviceClickListener deviceClickListener = new BtDevListView.OnDeviceClickListener() {

        @Override
        public void onDeviceClick(int error, BluetoothDevice btDevice) {
            Logger.d("DevListFragment",
                    "DeviceClickListener, onCall(), device:" + btDevice);
            goToConnecting(btDevice);
        }
    };

    private void goToConnecting(BluetoothDevice edrDevice) {
        Logger.d("DevListFragment",
                "go2DevConnectingFragment(), edrDevice:"
                        + edrDevice);
        FragmentContainer stack = getBtSetActivity().getFragmentContainer();
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        // A null device gives a bundle without the key; DevConnectingFragment then logs that it
        // has no device and makes no connect call.
        if ( edrDevice != null ) {
            nodeFragmentBundle.putObject("PARAM_CONNECTING_EDR_DEVICE", edrDevice);
        }
        stack.replaceFragment(DevConnectingFragment.class, nodeFragmentBundle, 0, 0 );
    }

    private void goBack() {
        // Both exit controls end the connect flow through the host activity.
        getBtSetActivity().exitConnect();
    }

    /**
     * Required by EmView; these do nothing here.
     */
    @Override
    public void setOutputText(String text) {

    }

    @Override
    public void setInputText(String text) {

    }

}
