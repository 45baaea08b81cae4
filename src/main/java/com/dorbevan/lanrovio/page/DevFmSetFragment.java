/*
 * Page for changing the device's FM frequency with a picker covering 87.5 to 108.0 MHz. update
 * reads the starting frequency from the FM_FREQUENCY entry of the NodeFragmentBundle, or keeps the
 * current mFrequency when the bundle is null. It then builds the picker, so it must run after the
 * views are bound. Each picker change is stored in mFrequency and sent to the presenter. Creating
 * the view turns on the presenter's connected tips, and every exit (confirm, back arrow, back key)
 * pops this fragment and turns them off.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.contract.DevFmSetContract;
import com.dorbevan.lanrovio.contract.DevFmSetFragmentPresenterImpl;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.widget.CustomNumberPicker;

public class DevFmSetFragment extends BasePresenterFragment<DevFmSetContract.IDevFmSetView, DevFmSetFragmentPresenterImpl>
        implements DevFmSetContract.IDevFmSetView {
    private static final String TAG = "DevFmSetFragment";
    /**
     * Key under which callers put the starting frequency, in tenths of a MHz, into the bundle
     * passed to update.
     */
    public static final String FM_FREQUENCY = "FM_FREQUENCY";
    private static final int MinFrequency = 875;
    private static final int MaxFrequency = 1080;

    @BindView(R.id.frequency_setting)
    CustomNumberPicker frequencySetting;
    @BindView(R.id.bt_confirm)
    Button btConfirm;
    private Unbinder unbinder;
    /**
     * Current frequency in tenths of a MHz; it starts at 1013 (101.3 MHz) and is used when update
     * receives no bundle.
     */
    private int mFrequency = 1013;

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
            getBtSetActivity().updateStatusBarColor(false);
        }
        // The tips turned on here are turned off again in back().
        mPresenter.connectedTips(true);
    }

    @Override
    protected DevFmSetFragmentPresenterImpl createPresenter() {
        return new DevFmSetFragmentPresenterImpl();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void update(NodeFragmentBundle nodeFragmentBundle) {
        if (nodeFragmentBundle != null) {
            mFrequency = nodeFragmentBundle.getInt(FM_FREQUENCY);
            AILog.d(TAG, "update(), frequency:" + mFrequency);
        }
        // Builds the picker from the bound view, which is why update depends on onCreateView
        // having run first.
        initFrequencySetting(mFrequency);
    }

    /**
     * Returns null when the fragment is not attached or its activity is not a BtSetActivity;
     * back() uses the result without checking it.
     */
    private BtSetActivity getBtSetActivity() {
        BtSetActivity act = null;
        if (getAttachActivity() != null && getAttachActivity() instanceof BtSetActivity) {
            act = (BtSetActivity) getAttachActivity();
        }
        return act;
    }

    private void initFrequencySetting(int frequency) {
        String[] frequencyTextArray;
        int listSize = MaxFrequency - MinFrequency + 1;
        frequencyTextArray = new String[listSize];
        for (int i = 0; i < listSize; i++) {
            frequencyTextArray[i] = (MinFrequency + i) / 10.0 + "MHz";
        }

        frequencySetting.setDisplayedValues(frequencyTextArray);
        frequencySetting.setMinValue(0);
        frequencySetting.setMaxValue(frequencyTextArray.length - 1);
        // Converts the frequency to a picker index, for example 1013 becomes 1013 - 875 = 138.
        frequencySetting.setValue(frequency - MinFrequency);
        frequencySetting.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                AILog.d(TAG, "onValueChange(), frequency:" + newValue);
                // Index 0 maps back to 875 (87.5 MHz), so mFrequency always follows the last value
                // picked.
                mFrequency = newValue + MinFrequency;
                mPresenter.setFmFrequency(mFrequency);
            }
        });
    }

    @Override
    public void setInputText(String inputText) {

    }

    @Override
    public void setPresenter(DevFmSetContract.IDevFmSetPresenter presenter) {

    }

    @Override
    public void setOutputText(String outputText) {

    }

    @OnClick(R.id.bt_confirm)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm:
                back();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        back();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // After popping, the key is still passed to super.onKeyDown, and its result is
                // returned, so the key is not marked as handled here.
                back();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        AILog.d(TAG, "back()");
        // Pops this page with the slide-right and slide-left animations and needs the fragment to
        // be hosted by BtSetActivity.
        getBtSetActivity().getFragmentContainer().popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
        // 返回主界面需要关闭弹出的连接状态tips
        mPresenter.connectedTips(false);
    }
}
