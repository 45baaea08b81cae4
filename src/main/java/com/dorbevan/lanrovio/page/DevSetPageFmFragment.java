/*
 * Shows a page for picking an FM frequency and sends each picked value to the presenter.
 * onBundleReceived reads the incoming frequency and wires the DoubleNumberPicker listener, whose
 * callbacks store the value in the frequency field and pass it to
 * ModePlaceholderPresenter.setFmFrequency. onViewCreated turns the presenter's connected tips on.
 * goBack can be reached from the confirm button, the back icon or the back key; it sends the
 * frequency held by MeebotAutoConnectManager as the "fm" bind mode, pops this page and turns the
 * tips off. Several methods cast the presenter, so it must be a ModePlaceholderPresenter, which
 * createPresenter supplies.
 */
package com.dorbevan.lanrovio.page;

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

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.ResponseContract;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.presenter.ModePlaceholderPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.widget.CustomNumberPicker;
import com.dorbevan.lanrovio.ui.widget.DoubleNumberPicker;

public class DevSetPageFmFragment extends BasePresenterFragment implements ResponseContract.View2 {

    @BindView(R.id.bt_confirm)
    Button btConfirm;
    @BindView(R.id.frequency_setting)
    CustomNumberPicker frequencySetting;
    @BindView(R.id.double_frequency_setting)
    DoubleNumberPicker doubleNumberPicker;

    @Override
    public void setPresenter(Object presenter) {
        setModel((ResponseContract.Model)presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createModePresenter();
    }

    private Unbinder unbinder;
    /**
     * Used when no bundle arrives. onBundleReceived can overwrite it, and each picker change
     * replaces it.
     */
    private int frequency = 1013;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not taken from the
        // container. The Unbinder kept here is released in onDestroyView.
        View view = View.inflate(getContext(), R.layout.fragment_devfmset, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host may not be a BtSetActivity, in which case the status bar style is left
        // unchanged.
        if (getBtSetActivity() != null) {
            getBtSetActivity().setStatusBarStyle(false);
        }
        ((ModePlaceholderPresenter) presenter).connectedTips(true);
    }

    protected ModePlaceholderPresenter createModePresenter() {
        return new ModePlaceholderPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        if(bundle != null){
            // Only a non-null bundle updates the frequency. With a null bundle, the picker is
            // still set up with the current value.
            this.frequency = bundle.getInt("FM_FREQUENCY");
            Logger.log("DevSetPageFmFragment", "update()" +", frequency:" + frequency);
        }
        this.setupFrequencyPicker(frequency);
    }
    private BtSetActivity getBtSetActivity(){
        if(getHostActivity() != null && getHostActivity() instanceof BtSetActivity){
            return (BtSetActivity)getHostActivity();
        }
        return null;
    }
    private void setupFrequencyPicker(int initFreq){
        // Registers with the frequency field and the values 1080 and 875 as given. Each change is
        // logged, stored in the field and forwarded at once to setFmFrequency with a null second
        // argument, so the presenter follows the picker live rather than waiting for confirm.
        doubleNumberPicker.registerListener(new DoubleNumberPicker.FrequencyListener() {
            @Override
            public void onFrequencyChanged(int frequency){
                Logger.log("DevSetPageFmFragment", "frequency()" +", frequency:" + frequency);
                DevSetPageFmFragment.this.frequency = frequency;

                ((ModePlaceholderPresenter)DevSetPageFmFragment.this.presenter).setFmFrequency(DevSetPageFmFragment.this.frequency, null);
            }
        }, frequency, 1080, 875);
    }

    @OnClick(R.id.bt_confirm)
    public void onViewClicked(View view) {
        // Only bt_confirm is routed here. Any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.bt_confirm:
                goBack();
                break;
        }
    }
    /**
     * This id comes from com.dorbevan.car.R, while bt_confirm comes from com.dorbevan.lanrovio.R.
     */
    @OnClick(com.dorbevan.car.R.id.iv_back)
    public void onViewClicked() {
        goBack();
    }
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // goBack runs before the base handler, and the base handler's return value is what the
        // caller receives.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    private void goBack(){
        // The mode update uses the frequency stored by MeebotAutoConnectManager, not this page's
        // frequency field.
        int fmtx = MeebotAutoConnectManager.getFmFrequency();
        Logger.log("DevSetPageFmFragment", "back()" +", fmtx:" + fmtx);

        //设置fm 发射频率
        MeebotAutoConnectManager.updateMeebotBindMode(this.context, "fm", String.valueOf(fmtx));

        // Pops this page with slide animations, then stops the connected tips, the counterpart of
        // the call in onViewCreated.
        getBtSetActivity().getFragmentContainer().popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
        ((ModePlaceholderPresenter) presenter).connectedTips(false);
    }

    public void setModel(ResponseContract.Model model) {

    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }
}
