/*
 * Page that shows a web page in a WebView inside BtSetActivity. It loads the purchase link from
 * RomUpgradeManager when that link is non-empty, and a fixed default address otherwise. The back
 * arrow and the back key both pop this fragment from the activity's fragment container with a
 * slide animation. The presenter is built with that same container.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.contract.DevOperationContract;
import com.dorbevan.lanrovio.contract.DevOperationFragmentPresenterImpl;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.fota.rom.RomUpgradeManager;

public class DevOperationFragment extends BasePresenterFragment<DevOperationContract.IDevOperationView, DevOperationFragmentPresenterImpl>
    implements DevOperationContract.IDevOperationView {
    private static final String TAG = "DevOperationFragment";

    @BindView(R.id.wv_opration)
    WebView wvOpration;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_devoperation, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getBtSetActivity() != null) {
            // Sets the status bar color through the activity only when the fragment is hosted by
            // BtSetActivity; otherwise the step is skipped.
            getBtSetActivity().updateStatusBarColor(true);
        }

        // Fall back to the default site when no purchase link is configured
        String buyUrl = RomUpgradeManager.getInstance().getBuyUrl();
        // TextUtils.isEmpty treats both null and "" as missing, so either one falls through to the
        // default address.
        if (!TextUtils.isEmpty(buyUrl)) {
            wvOpration.loadUrl(buyUrl);
        } else {
            wvOpration.loadUrl("http://www.vendor.example/");
        }
    }

    @Override
    protected DevOperationFragmentPresenterImpl createPresenter() {
        // The container comes from getBtSetActivity(), which returns null outside BtSetActivity,
        // so the presenter can only be built while the fragment is hosted there.
        return new DevOperationFragmentPresenterImpl(getBtSetActivity().getFragmentContainer());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The unbinder is dropped after unbinding so that the views are not used after the view is
        // destroyed.
        unbinder = null;
    }


    /**
     * Returns null unless the attached activity is a BtSetActivity.
     */
    private BtSetActivity getBtSetActivity() {
        BtSetActivity act = null;
        if (getAttachActivity() != null && getAttachActivity() instanceof BtSetActivity) {
            act = (BtSetActivity) getAttachActivity();
        }
        return act;
    }


    @Override
    public void setInputText(String inputText) {

    }

    @Override
    public void setOutputText(String outputText) {

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        back();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // After popping, the key still goes to super.onKeyDown, whose result decides
                // whether it counts as handled.
                back();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // The activity is used without a null check, so back() requires the fragment to still be
        // attached to BtSetActivity.
        BtSetActivity act = getBtSetActivity();
        act.getFragmentContainer().popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
    }

    @Override
    public void setPresenter(DevOperationContract.IDevOperationPresenter presenter) {

    }
}
