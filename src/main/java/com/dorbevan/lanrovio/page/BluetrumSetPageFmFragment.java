/*
 * An FM frequency setting page for one Bluetooth device, hosted by BtSetActivity. onBundleReceived
 * stores the device, and onViewCreated loads that device's saved frequency into the
 * DoubleNumberPicker. onViewCreated also asks the FmSetFragmentPresenter to show its connected
 * tip. Each picker change is saved to preferences and sent to the presenter. Confirm shows a
 * toast, returns to MainActivityNew and finishes the host, while back and the back key only finish
 * the host.
 */
package com.dorbevan.lanrovio.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.MainActivityNew;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.contract.ContractHolder;
import com.dorbevan.lanrovio.contract.FmSetFragmentPresenter;
import com.dorbevan.lanrovio.ui.widget.CustomNumberPicker;
import com.dorbevan.lanrovio.ui.widget.DoubleNumberPicker;
import com.dorbevan.basepref.BasePrefProvider;

/**
 * 调频设置页面
 */
public class BluetrumSetPageFmFragment extends BasePresenterFragment
        implements ContractHolder.View2 {
    private Unbinder unbinder;
    @BindView(R.id.frequency_setting)
    CustomNumberPicker frequencySetting;
    @BindView(R.id.double_frequency_setting)
    DoubleNumberPicker doubleNumberPicker;
    /**
     * The start value given to the picker at registration; later, each picker change overwrites it
     * with the picker value times ten.
     */
    private int frequency = 1013;
    @BindView(R.id.bt_confirm)
    Button btConfirm;
    /**
     * Stays null unless onBundleReceived found a "deviceInfo" object; the preference reads and
     * writes and the presenter calls all receive it as is.
     */
    private BlueDeviceInfo deviceInfo;

    @Override
    public void setPresenter(Object presenter) {
        // The cast throws ClassCastException if the object is not a ContractHolder.Model.
        ContractHolder.Model fmPresenter = (ContractHolder.Model) presenter;
        bindPresenter(fmPresenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_devfmset, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getBtSetActivity() != null) {
            getBtSetActivity().setStatusBarStyle(false);
        }
        // Reads the stored frequency for deviceInfo through the inherited context, so the bundle
        // must already be received for the device-specific value to be found.
        setFrequency(BasePrefProvider.getFmFrequency(context, deviceInfo));
        ((FmSetFragmentPresenter) presenter).connectedTips(true);
    }

    protected FmSetFragmentPresenter buildPresenter() {
        return new FmSetFragmentPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    public void bindPresenter(ContractHolder.Model model) {
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        if (bundle != null) {
            // The stored object is cast to BlueDeviceInfo, and a bundle without the key leaves a
            // null device.
            this.deviceInfo = (BlueDeviceInfo) bundle.getObject("deviceInfo");
            Logger.debug("BluetrumSetPageFmFragment", "update(), deviceInfo:" + deviceInfo);
        }
    }

    private BtSetActivity getBtSetActivity() {
        BtSetActivity btSetActivity = null;
        // Returns null unless the host is a BtSetActivity, so callers check the result before use.
        if (getHostActivity() != null && getHostActivity() instanceof BtSetActivity) {
            btSetActivity = (BtSetActivity) getHostActivity();
        }
        return btSetActivity;
    }

    private void setFrequency(int frequency) {
        doubleNumberPicker.registerListener(new DoubleNumberPicker.FrequencyListener() {
                    @Override
                    public void onFrequencyChanged(int frequency) {
                        Logger.debug("BluetrumSetPageFmFragment", "frequency(), frequency:" + frequency);
                        // The field keeps the scaled value, while preferences keep the raw one.
                        // For example, a picker value of 1013 stores 1013 in preferences and sends
                        // 10130 to the presenter.
                        BluetrumSetPageFmFragment.this.frequency = frequency * 10;
                        Logger.debug("BluetrumSetPageFmFragment", "mFrequency(), mFrequency:" + BluetrumSetPageFmFragment.this.frequency);
                        BasePrefProvider.setFmFrequency(StartupTaskRunner.getApplication(), deviceInfo,
                                frequency);
                        ((FmSetFragmentPresenter) presenter).setFmFrequency(
                                deviceInfo,
                                BluetrumSetPageFmFragment.this.frequency, null);

                    }
                },
                this.frequency, 1080, 875);
        // The stored value passed in is applied after registration, independently of the field
        // used above.
        doubleNumberPicker.setFrequencyValue(frequency);
    }

    @OnClick({R.id.bt_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm:
                finishWithSuccess();
                break;
        }
    }

    private void finishWithSuccess() {
        ToastUtil.show("设置成功");
        Intent intent = new Intent(getHostActivity(), MainActivityNew.class);
        // CLEAR_TOP closes any activities above an existing MainActivityNew in the task so it
        // comes forward, and the host is then finished too.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getHostActivity().finish();
    }

    @OnClick(com.dorbevan.car.R.id.iv_back)
    public void onViewClicked() {
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // The back key finishes the host, and the base class still receives the key and decides
        // the return value.
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        Logger.debug("BluetrumSetPageFmFragment", "back()");
        getHostActivity().finish();
    }
}
