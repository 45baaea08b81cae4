/*
 * Shows the mode choice page, with four rows (fm, aux, phone, otherbt) and a back icon. A click on
 * a row is mapped to its mode string and handed to switchMode from BaseDevModeSettingFragment. The
 * back icon and the back key both pop the page through the BtSetActivity's fragment container, but
 * the key does so only while switchingMode is false. The presenter comes from
 * createPlaceholderPresenter.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.ModeSettingContract;
import com.dorbevan.lanrovio.presenter.PlaceholderPresenter;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class DevSetPageModeSettingFragment extends BaseDevModeSettingFragment implements ModeSettingContract.View2 {

    @BindView(R.id.iv_back)
    MaterialImageView ivBack;

    @Override
    public void setPresenter(Object presenter) {
        setModel((ModeSettingContract.Model)presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPlaceholderPresenter();
    }

    /**
     * Set in onCreateView, then released and set to null in onDestroyView.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from com.dorbevan.lanrovio.R, while the bound ids mix both R classes.
        View view = View.inflate(getContext(), com.dorbevan.lanrovio.R.layout.fragment_devsetpagemodesetting, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }

    @OnClick({com.dorbevan.lanrovio.R.id.cl_mode_fm, com.dorbevan.lanrovio.R.id.cl_mode_aux, com.dorbevan.lanrovio.R.id.cl_mode_phone, com.dorbevan.lanrovio.R.id.cl_mode_otherbt})
    public void onViewClicked(View view) {
        // Any id outside the four rows returns before switchMode, so the empty string is never
        // passed on.
        String type = "";
        switch (view.getId()) {
            case com.dorbevan.lanrovio.R.id.cl_mode_fm:
                type = "fm";
                break;
            case com.dorbevan.lanrovio.R.id.cl_mode_aux:
                type = "aux";
                break;
            case com.dorbevan.lanrovio.R.id.cl_mode_phone:
                type = "phone";
                break;
            case com.dorbevan.lanrovio.R.id.cl_mode_otherbt:
                type = "otherbt";
                break;
            default:
                return;
        }
        this.switchMode(type);
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        Logger.log("DevSetPageModeSettingFragment", "onKeyDown()" + ", keyCode:" + keyCode);
        // The method returns true for every key, so the base class handler is not consulted, even
        // for keys other than back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a mode switch is marked as in progress, the back key is swallowed and the page
            // stays.
            if(!switchingMode){
                goBack();
            }
        }
        return true;
    }
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        goBack();
    }

    private void goBack(){
        Logger.log("DevSetPageModeSettingFragment", "back()");
        // The animations come from the lanrovio R class, while iv_back and the imported R belong
        // to the car R class.
        getBtSetActivity().getFragmentContainer().popFragmentWithAnim(com.dorbevan.lanrovio.R.anim.slide_right, com.dorbevan.lanrovio.R.anim.slide_left);
    }

    /**
     * Read by the back-key handler. While it is false, back leaves the page.
     */
    private boolean switchingMode;

    public void setModel(ModeSettingContract.Model model) {

    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    protected PlaceholderPresenter createPlaceholderPresenter() {
        return new PlaceholderPresenter();
    }
}
