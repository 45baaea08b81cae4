/*
 * Device setup page that either shows an AUX hint or reads the device's FM frequency through the
 * presenter and lets the user pick a new one. update() picks the mode from the bundle flag.
 * queryFm() shows a spinner until the presenter's callback reaches setFrequencySetting(). That
 * method then either shows the picker at the reported value or, for an out-of-range reply, shows a
 * toast and replaces this page with DevConnectedFragment. Each picker change goes straight to the
 * presenter. Confirm either finishes the activity in walkthrough mode or opens DevMainFragment,
 * and back always opens DevConnectedFragment.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.contract.BaseFmSetFragmentPresenterImpl;
import com.dorbevan.lanrovio.contract.DevSetContract;
import com.dorbevan.lanrovio.contract.DevSetFragmentPresenterImpl;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.CustomNumberPicker;

public class DevSetFragment extends DevWalkThroughFragment<DevSetContract.IDevSetView, DevSetFragmentPresenterImpl>
        implements DevSetContract.IDevSetView {
    public static final String PARAM_SET_AUX = "PARAM_SET_AUX";
    private static final String TAG = "DevSetFragment";
    /**
     * Page states written into mState by queryFm, setFmPage and setAuxPage.
     */
    private static final int ST_IDLE = 0;
    private static final int ST_QUERY_FM = 1;
    private static final int ST_FM = 2;
    private static final int ST_AUX = 3;
    /**
     * Bounds are in tenths of a MHz, so the picker holds 1080 - 875 + 1 = 206 entries.
     */
    private static final int MaxFrequency = 1080; //108M
    private static final int MinFrequency = 875;  //87.5M
    @BindView(R.id.iv_back)
    MaterialImageView ivBack;
    @BindView(R.id.tv_ignore)
    TextView tvIgnore;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.bt_confirm)
    Button btConfirm;
    @BindView(R.id.iv_queryfm_progress)
    ProgressBar mQueryfmProgress;
    @BindView(R.id.frequency_setting)
    CustomNumberPicker frequencySetting;
    @BindView(R.id.iv_hint)
    ImageView ivAuxHint;
    Unbinder unbinder;

    private int mState = ST_IDLE;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_devset, null);
        // A non-null unbinder also tells setFrequencySetting that the views are still bound.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getBtSetActivity() != null) getBtSetActivity().updateStatusBarColor(true);
    }

    @Override
    protected void update(NodeFragmentBundle nodeFragmentBundle) {
        AILog.d(TAG, "update(), nodeFragmentBundle:" + nodeFragmentBundle);
        // A missing bundle is treated the same as a false AUX flag: both start the FM query.
        if (nodeFragmentBundle != null) {
            boolean setAux = nodeFragmentBundle.getBoolean(PARAM_SET_AUX);
            if (setAux) {
                setAuxPage();
            } else {
                queryFm();
            }
        } else {
            queryFm();
        }
    }

    @Override
    protected DevSetFragmentPresenterImpl createPresenter() {
        // Needs getBtSetActivity() to be non-null here, unlike onViewCreated, which checks it.
        return new DevSetFragmentPresenterImpl(getBtSetActivity().getFragmentContainer());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the unbinder makes a late frequency callback return early instead of touching
        // unbound views.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        AILog.d(TAG, "onPause()");
        // Turns the presenter's connected tips off whenever the page leaves the foreground.
        clearUI();
    }

    private void initTitleBar() {
        // In walkthrough mode only the skip link shows, and otherwise only the back arrow.
        // setFmPage and setAuxPage later show the back arrow and hide skip in both modes.
        if (shouldShowWalkthrough) {
            ivBack.setVisibility(View.INVISIBLE);
        } else {
            tvIgnore.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.bt_confirm, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm:
                btnConfirm();
                break;
            case R.id.iv_back:
                clickBack();
                break;
        }
    }

    @OnClick(R.id.tv_ignore)
    public void onViewClicked() {
        back();
    }

    @Override
    public void setInputText(String text) {
        //null for frequency_setting
    }

    @Override
    public void setOutputText(String text) {
        //null for frequency_setting
    }

    @Override
    public void setPresenter(DevSetContract.IDevSetPresenter presenter) {
        mPresenter = (DevSetFragmentPresenterImpl) presenter;
    }

    private void initFrequencySetting() {
        // Index i shows (i + 875) / 10.0, so index 0 shows "87.5MHz" and index 205 shows
        // "108.0MHz".
        int frequencyDataNum = MaxFrequency - MinFrequency + 1;
        String[] frequencyData = new String[frequencyDataNum];
        for (int i = 0; i < frequencyData.length; i++) {
            frequencyData[i] = (i + MinFrequency) / 10.0 + "MHz";
        }
        frequencySetting.setDisplayedValues(frequencyData);
        frequencySetting.setMinValue(0);
        frequencySetting.setMaxValue(frequencyData.length - 1);
        frequencySetting.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Converts the picker index back to tenths, for example index 13 becomes 888,
                // which is 88.8 MHz.
                int frequency = MinFrequency + newVal;
                AILog.d(TAG, "onValueChange(), frequency:" + newVal);
                // Each scroll step is pushed at once; Confirm does not send the frequency.
                mPresenter.setFmFrequency(frequency);
            }
        });
    }

    /**
     * Runs from the presenter's query callback, which may arrive after the view has been
     * destroyed.
     */
    public void setFrequencySetting(int frequency) {
        AILog.d(TAG, "setFrequencySetting(), frequency:" + frequency);
        if (unbinder == null) return;
        // A reply outside 875 to 1080 is handled as a failed query, and the user is sent back to
        // the connected page.
        if (frequency < MinFrequency || frequency > MaxFrequency) {
            AILog.e(TAG, "setFrequencySetting(), frequency illegal");
            Toast.makeText(mContext, R.string.bt_dev_main_query_fm_fail, Toast.LENGTH_LONG).show();
            go2DevConnectedFragment();
            return;
        }

        setFmPage();
        // Turns tenths into a picker index, for example 1000 (100.0 MHz) becomes index 125.
        frequencySetting.setValue(frequency - MinFrequency);
    }

    private void go2DevConnectedFragment() {
        AILog.d(TAG, "go2DevConnectedFragment()");
        getBtSetActivity().getFragmentContainer().replaceFragment(
                DevConnectedFragment.class, new NodeFragmentBundle(),
                R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void queryFm() {
        mState = ST_QUERY_FM;
        initTitleBar();
        // The picker's values are filled in now but stay hidden until a valid frequency arrives.
        initFrequencySetting();
        tvTitle.setText(R.string.bt_dev_set_queryfm_title);
        tvTip.setText(R.string.bt_dev_set_fm_subtitle);
        btConfirm.setVisibility(View.GONE);
        frequencySetting.setVisibility(View.GONE);
        ivAuxHint.setVisibility(View.GONE);
        mQueryfmProgress.setVisibility(View.VISIBLE);
        // Tips stay off while querying; setFmPage and setAuxPage turn them back on.
        mPresenter.connectedTips(false);
        mPresenter.queryAndSetFm(new BaseFmSetFragmentPresenterImpl.QueryFmCallback() {
            @Override
            public void onGotFmFrequency(int frequency) {
                setFrequencySetting(frequency);
            }
        });
    }

    private void setFmPage() {
        mState = ST_FM;
        tvTitle.setText(R.string.bt_dev_set_fm_title);
        tvTip.setText(R.string.bt_dev_set_fm_subtitle);
        btConfirm.setVisibility(View.VISIBLE);
        frequencySetting.setVisibility(View.VISIBLE);
        ivAuxHint.setVisibility(View.GONE);
        // The skip link is hidden here in both modes, so leaving needs Confirm or back.
        tvIgnore.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        mQueryfmProgress.setVisibility(View.GONE);
        mPresenter.connectedTips(true);
    }

    private void setAuxPage() {
        mState = ST_AUX;
        tvTitle.setText(R.string.bt_dev_setaux_title);
        tvTip.setText(R.string.bt_dev_setaux_subtitle);
        btConfirm.setVisibility(View.VISIBLE);
        frequencySetting.setVisibility(View.GONE);
        ivAuxHint.setVisibility(View.VISIBLE);
        tvIgnore.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        mQueryfmProgress.setVisibility(View.GONE);
        mPresenter.connectedTips(true);
    }

    private void clickBack() {
        AILog.d(TAG, "clickBack(), mState:" + mState);
        // Always returns to the connected page, whatever mState holds.
        go2DevConnectedFragment();
    }

    private void clearUI() {
        mPresenter.connectedTips(false);
    }

    private void back() {
        AILog.d(TAG, "back()");
        // Turns tips off before finishing, as onPause does.
        clearUI();
        getBtSetActivity().finishActivity();
    }

    private void btnConfirm() {
        AILog.d(TAG, "btnConfirm(), shouldShowWalkthrough:" + shouldShowWalkthrough);
        // In walkthrough mode Confirm closes the activity; otherwise it replaces this page with
        // DevMainFragment and passes no bundle.
        if (shouldShowWalkthrough) {
            back();
        } else {
            getBtSetActivity().getFragmentContainer().replaceFragment(
                    DevMainFragment.class, null, R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onDDSInit(boolean isSucess) {
        // Only logs the result; the page does not react to it.
        AILog.d(TAG, "onDDSInit(), isSucess:" + isSucess);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back is always consumed and routed like the back arrow; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
