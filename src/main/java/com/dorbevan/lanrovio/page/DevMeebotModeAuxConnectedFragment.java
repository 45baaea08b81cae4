/*
 * Shows the AUX-connection page of the mode switch flow, with help and confirm actions. The
 * presenter comes from newWeakViewPresenter, built on the host's fragment container, and plays a
 * connection tip sound while the page is started. While shouldShowWalkthrough is true, the back
 * button is hidden and both it and the hardware back key do nothing.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.SplashContract;
import com.dorbevan.lanrovio.presenter.WeakViewPresenter;
import com.dorbevan.lanrovio.ui.MaterialImageView;

/**
 * Page for the AUX audio mode. Opening it saves "aux" as the configured mode through
 * changeCfgAudioMode.
 */
public class DevMeebotModeAuxConnectedFragment extends DevBaseSwitchFragment implements SplashContract.SplashView {

    /**
     * Unbinder is set in onCreateView and cleared in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_back) MaterialImageView ivBack;
    @BindView(com.dorbevan.lanrovio.R.id.tv_title) TextView tvTitle;

    @Override
    public void setPresenter(Object o) {
        bindPresenter((SplashContract.SplashPresenter) o);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newWeakViewPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), com.dorbevan.lanrovio.R.layout.fragment_dev_meebotmode_auxconnected, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();

        changeCfgAudioMode("aux");
    }

    protected WeakViewPresenter newWeakViewPresenter() {
        // Calls getBtSetActivity().getFragmentContainer() when the presenter is created, so a host
        // from getBtSetActivity must already exist at that point.
        return new WeakViewPresenter(getBtSetActivity().getFragmentContainer());
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((WeakViewPresenter) presenter).connectedTips(true, "audio/carbt_tips.wav");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i("DevMeebotModeAuxConnectedFragment","onStop()");
        ((WeakViewPresenter) presenter).connectedTips(false);
    }

    private void setupViews() {
        if (getBtSetActivity() != null) {
            // Passes true for the status-bar style.
            getBtSetActivity().setStatusBarStyle(true);
        }

        if(shouldShowWalkthrough){
            // INVISIBLE rather than GONE keeps the title layout in place while hiding the button.
            ivBack.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.iv_back, com.dorbevan.lanrovio.R.id.tv_getaux, com.dorbevan.lanrovio.R.id.bt_confirm, com.dorbevan.lanrovio.R.id.tv_qa_link})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                btnBack();
                break;
            case com.dorbevan.lanrovio.R.id.bt_confirm:
                btnConfirm();
                break;
            case com.dorbevan.lanrovio.R.id.tv_qa_link:
                openLinkPage();
                break;
            case com.dorbevan.lanrovio.R.id.tv_getaux:
                openAuxHelp();
                break;
        }
    }

    private void btnConfirm(){
        Logger.i("DevMeebotModeAuxConnectedFragment","btnConfirm(), setCfgAudioMode CFG_AUDIO_MODE_AUX");
        showAuxModeDialog();
    }

    private void btnBack(){
        Logger.i("DevMeebotModeAuxConnectedFragment","clickBack()");
        // During the walkthrough, back is ignored so the user cannot leave the flow.
        if(shouldShowWalkthrough){
            return;
        }
        popToPreviousPage();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                btnBack();
                // Back is always consumed, even when btnBack ignores it, so the host never handles
                // it.
                return true;
        }

        return super.onFragmentKeyDown(keyCode, event);
    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    /**
     * The presenter passed in is ignored. The one in use comes from newWeakViewPresenter.
     */
    public void bindPresenter(SplashContract.SplashPresenter presenter) {

    }
}
