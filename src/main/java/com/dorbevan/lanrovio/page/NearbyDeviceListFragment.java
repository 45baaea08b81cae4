/*
 * Shows Bluetooth devices found by a scan in a horizontal list and connects the one the user taps.
 * onViewCreated makes a NearbyDeviceListPresenter, attaches this fragment as its scan callback and
 * starts discovery; found devices arrive in onDevicesFound and replace the adapter's data. A tap
 * reaches connect through the adapter listener, and connect matches the device name against
 * BlueDeviceInfo entries from BluetoothConnectManager. onDestroyView stops discovery, releases and
 * detaches the presenter, then clears the adapter.
 */
package com.dorbevan.lanrovio.page;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.lanrovio.adapter.NearDeviceAdapter;
import com.dorbevan.lanrovio.contract.BluetoothScanContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of Bluetooth devices found nearby that look like a supported device (filtered by
 * NearbyDeviceListPresenter). Tapping one connects it as the supported device its name contains.
 */
public class NearbyDeviceListFragment extends Fragment implements BluetoothScanContract.ScanCallback {
    private static final String TAG = "NearbyDeviceListFragment";

    private NearbyDeviceListPresenter presenter;
    private NearDeviceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code with no layout file; items run left to right.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new NearDeviceAdapter(inflater.getContext());
        // Each tap hands the tapped BluetoothDevice to connect.
        adapter.setListener(this::connect);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new NearbyDeviceListPresenter(getContext());
        presenter.attachView(this);
        presenter.startDiscovery();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stopDiscovery();
        presenter.release();
        presenter.detachView();
        adapter = null;
    }

    private void connect(BluetoothDevice device) {
        String name = device.getName();
        List<BaseDeviceInfo> supported = BluetoothConnectManager.getInstance().getConnectedDevices();
        // A device with no name cannot be matched, and a null list leaves nothing to match
        // against.
        if (name == null || supported == null) {
            return;
        }
        // The first entry whose non-empty bleName occurs in the name wins, so list order decides:
        // a device named "ABC-100" matches an earlier entry with bleName "ABC" even if a later one
        // has "ABC-1".
        for (BaseDeviceInfo info : supported) {
            if (info instanceof BlueDeviceInfo) {
                String bleName = ((BlueDeviceInfo) info).getBleName();
                if (!TextUtils.isEmpty(bleName) && name.contains(bleName)) {
                    Logger.i(TAG, "connect " + name + " as " + info.getEquipModel());
                    BluetoothConnectManager.getInstance().connect((BlueDeviceInfo) info, device);
                    return;
                }
            }
        }
        // Reached when the list is empty or no entry matched.
        Logger.w(TAG, "no supported device for " + name);
    }

    @Override
    public void onDevicesFound(@Nullable List<BluetoothDevice> devices, boolean scanFinished) {
        // adapter is null after onDestroyView, so results arriving late are dropped; scanFinished
        // is not used here.
        if (adapter != null && devices != null) {
            // The copy gives the adapter its own list that the presenter cannot change later.
            adapter.setData(new ArrayList<>(devices));
        }
    }

    @Override
    public void onScanStateChanged(boolean scanning) {
        Logger.d(TAG, "onScanStateChanged(), scanning:" + scanning);
    }

    /**
     * No matching device came before the presenter's timeout: the scan stops.
     */
    @Override
    public void stopScanning() {
        presenter.stopDiscovery();
    }

    /**
     * Location providers changed, which ends a Bluetooth scan: it is started again.
     */
    @Override
    public void onScanFinished() {
        presenter.startDiscovery();
    }

    @Override
    public void setPresenter(BluetoothScanContract.ScanView scanView) {
    }
}
