/*
 * Walkthrough page shown once the device is connected, where the user picks the device's FM
 * frequency from a picker covering 87.5 to 108.0 MHz. When the view is created it shows a progress
 * bar, fills the picker, and asks the presenter to query the device's current frequency. The
 * callback from that query moves the picker to the reported value and hides the progress bar. Each
 * picker change is sent to the presenter in tenths of a MHz. The inherited shouldShowWalkthrough
 * flag decides which exit control is visible and whether confirm closes the activity or moves on
 * to DevMainFragment.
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
import com.dorbevan.lanrovio.contract.DevConnectedContract;
import com.dorbevan.lanrovio.contract.DevConnectedFragmentPresenterImpl;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.CustomNumberPicker;

public class DevConnectedFragment extends DevWalkThroughFragment<DevConnectedContract.IDevConnectedView, DevConnectedFragmentPresenterImpl> implements DevConnectedContract.IDevConnectedView {
    private static final String TAG = "DevConnectedFragment";
    /**
     * Frequencies are kept in tenths of a MHz: 875 is 87.5 MHz and 1080 is 108.0 MHz, which gives
     * 1080 - 875 + 1 = 206 picker entries.
     */
    private static final int MinFrequency = 875;
    private static final int MaxFrequency = 1080;

    @BindView(R.id.iv_back)
    MaterialImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_ignore)
    TextView tvIgnore;
    @BindView(R.id.frequency_setting)
    CustomNumberPicker frequencySetting;
    @BindView(R.id.bt_confirm)
    Button btConfirm;
    @BindView(R.id.iv_queryfm_progress)
    ProgressBar mQueryfmProgress;
    /**
     * Non-null only while the views are bound; setFrequencySetting checks it to tell whether a
     * late callback can still touch the views.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_devconnected, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    protected DevConnectedFragmentPresenterImpl createPresenter() {
        // getBtSetActivity() is dereferenced with no null check, so this relies on the fragment
        // being hosted by that activity when the presenter is created.
        return new DevConnectedFragmentPresenterImpl(getBtSetActivity().getFragmentContainer());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clearing the field is what makes setFrequencySetting skip frequency callbacks that
        // arrive after the view is gone.
        unbinder = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        AILog.d(TAG, "onPause()");
    }

    private void initTitleBar() {
        if (getBtSetActivity() != null) {
            getBtSetActivity().updateStatusBarColor(true);
        }

        // Only one exit control is shown: during the walkthrough the back arrow is hidden and only
        // the skip link remains; otherwise the skip link is hidden.
        if (shouldShowWalkthrough) {
            ivBack.setVisibility(View.INVISIBLE);
        } else {
            tvIgnore.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setInputText(String inputText) {

    }

    @Override
    public void setPresenter(DevConnectedContract.IDevConnectedPresenter presenter) {

    }

    @Override
    public void setOutputText(String outputText) {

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
            default:
                break;
        }
    }

    /**
     * Unlike the back arrow, the skip link does not check shouldShowWalkthrough; it always
     * finishes the activity.
     */
    @OnClick(R.id.tv_ignore)
    public void onViewClicked() {
        back();
    }

    private void init() {
        initTitleBar();
        tvTitle.setText(R.string.bt_dev_connected_title);
        // The progress bar stays visible until a frequency inside the picker range arrives.
        mQueryfmProgress.setVisibility(View.VISIBLE);
        initFrequencySetting();
        // The query starts after the picker's range is set, so a callback can place its value
        // straight away.
        queryFm();
    }

    private void initFrequencySetting() {
        String[] frequencyTextArray;
        int listSize = MaxFrequency - MinFrequency + 1;
        frequencyTextArray = new String[listSize];
        for (int i = 0; i < listSize; i++) {
            // Each entry is the frequency divided by 10.0: i = 0 gives 875 / 10.0, shown as
            // "87.5MHz", and i = 205 gives "108.0MHz".
            frequencyTextArray[i] = (MinFrequency + i) / 10.0 + "MHz";
        }

        frequencySetting.setDisplayedValues(frequencyTextArray);
        frequencySetting.setMinValue(0);
        frequencySetting.setMaxValue(frequencyTextArray.length - 1);
        frequencySetting.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                AILog.d(TAG, "onValueChange(), frequency:" + newValue);
                // Converts the picker index back to a frequency, for example index 26 becomes 901,
                // which is 90.1 MHz.
                mPresenter.setFmFrequency(newValue + MinFrequency);
            }
        });
    }

    private void btnConfirm() {
        AILog.d(TAG, "btnConfirm(), shouldShowWalkthrough:" + shouldShowWalkthrough);
        if (shouldShowWalkthrough) {
            back();
        } else {
            // Outside the walkthrough, confirming moves on to the main device page with a
            // slide-left animation instead of closing the activity.
            getBtSetActivity().getFragmentContainer().replaceFragment(DevMainFragment.class, null, R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public void setFrequencySetting(int frequency) {
        AILog.d(TAG, "setFrequencySetting(), frequency:" + frequency);
        if (unbinder != null) {
            // The frequency is used only when it lies inside the picker range; an out-of-range
            // value leaves the picker unchanged and the progress bar visible, and shows a failure
            // toast.
            if (frequency >= MinFrequency && frequency <= MaxFrequency) {
                // Converts the frequency to a picker index, for example 1013 (101.3 MHz) becomes
                // index 138.
                frequencySetting.setValue(frequency - MinFrequency);
                mQueryfmProgress.setVisibility(View.GONE);
                // 设备频率有效时，弹出已连接提示
                mPresenter.connectedTips(true);
            } else {
                AILog.e(TAG, "setFrequencySetting(), frequency illegal");
                Toast.makeText(mContext, R.string.bt_dev_main_query_fm_fail, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void queryFm() {
        mPresenter.queryAndSetFm(new BaseFmSetFragmentPresenterImpl.QueryFmCallback() {
            @Override
            public void onGotFmFrequency(int frequency) {
                setFrequencySetting(frequency);
            }
        });
    }

    private void clickBack() {
        AILog.d(TAG, "clickBack()");
        // During the walkthrough the back arrow and the back key do nothing, so the user has to
        // use confirm or skip.
        if (!shouldShowWalkthrough) {
            back();
        }
    }

    private void back() {
        AILog.d(TAG, "back()");
        // The activity is finished first, and then the connection tips are closed.
        getBtSetActivity().finishActivity();
        // 返回主界面需要关闭弹出的连接状态tips
        mPresenter.connectedTips(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                clickBack();
                // The back key is always reported as handled, even when clickBack does nothing, so
                // super.onKeyDown never sees it.
                value = true;
                break;
            default:
                value = super.onKeyDown(keyCode, event);
                break;
        }
        return value;
    }
}
