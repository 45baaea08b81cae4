/*
 * Shows the lab settings screen, where two switches persist preferences through BasePrefProvider
 * and one clickable view opens the voice square. onViewCreated loads the stored switch states
 * before attaching listeners, so loading never triggers a write, and onDestroyView releases the
 * bindings. The background-voice switch also sets the shared StorageConfig.debugMode flag. The
 * voice square needs a ready account store and a one-second gap between accepted taps. The back
 * icon finishes the host activity, while a key press pops the fragment when the host is a
 * MoreFunctionActivity.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.presenter.DevModeTogglePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.voicesquare.trigger.VoiceSquareTrigger;

public class LabSetFragment extends BasePresenterFragment {

    @BindView(R.id.switch_background)
    SwitchCompat switchVoiceBackground;
    @BindView(R.id.switch_animate)
    SwitchCompat switchAnimate;

    /**
     * Time of the last accepted voice-square launch in milliseconds; starting at 0 lets the first
     * tap through.
     */
    private long lastClickTime;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_set_lab, null);
        // A clickable root consumes taps on its empty areas instead of letting them reach views
        // beneath.
        view.setClickable(true);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadSwitchStates();
        switchVoiceBackground.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on writes debugMode and the stored preference before building
                // the warning dialog; turning it off writes both back to false without a dialog.
                if (isChecked) {
                    StorageConfig.debugMode = true;
                    BasePrefProvider.setKeyVoiceUnderground(StartupTaskRunner.getApplication(), true);
                    showVoiceWarnDialog();
                } else {
                    StorageConfig.debugMode = false;
                    BasePrefProvider.setKeyVoiceUnderground(StartupTaskRunner.getApplication(), false);
                }
            }
        });

        switchAnimate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    BasePrefProvider.setLabEnableAnimate(StartupTaskRunner.getApplication(), true);
                } else {
                    BasePrefProvider.setLabEnableAnimate(StartupTaskRunner.getApplication(), false);
                }
                // Runs for either switch state, so every toggle resets DevicePerformance.highEnd.
                DevicePerformance.highEnd = null;
            }
        });
    }

    /**
     * Builds a ConfirmDialog whose cancel and confirm actions both just dismiss it.
     */
    private void showVoiceWarnDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getContext(), R.style.TransparentDialog);
        dialog.bindActivity(getActivity());
        dialog.setContentAndMode(getString(R.string.set_lab_back_voice_warn), true);
        dialog.setConfirmText("知道了");
        dialog.setConfirmColor(getResources().getColor(R.color.color_standard));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
    }

    private void loadSwitchStates() {
        // Called before the listeners are attached in onViewCreated, so these setChecked calls do
        // not re-save the values they just read.
        switchVoiceBackground.setChecked(BasePrefProvider.isKeyVoiceUnderground(StartupTaskRunner.getApplication()));
        switchAnimate.setChecked(BasePrefProvider.isLabEnableAnimate(StartupTaskRunner.getApplication()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createDevModePresenter, which returns null in this class unless a subclass
        // overrides it.
        return createDevModePresenter();
    }

    protected DevModeTogglePresenter createDevModePresenter() {
        return null;
    }

    @OnClick({com.dorbevan.car.R.id.iv_back, R.id.tv_voice_square})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dorbevan.car.R.id.iv_back:
                // Finishes the whole activity rather than popping this fragment.
                getActivity().finish();
                break;
            case R.id.tv_voice_square:
                // Opens the voice square only when the account preferences report ready; otherwise
                // only a toast is shown.
                if (MmkvAccountPreferences.getInstance().isReady()) {
                    openVoiceSquare();
                } else {
                    ToastUtil.show("请先登录");
                }
                break;
        }
    }

    private void openVoiceSquare() {
        // ignore repeated taps within one second
        long now = System.currentTimeMillis();
        // Example: a launch accepted at 5000 ms and a tap at 5600 ms give 600 < 1000, so the tap
        // is ignored; a tap at 6200 ms passes and becomes the new reference time.
        if ((now - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Stops all speech before launching; an exception from launchSquare is printed and
        // swallowed, so it does not escape the click handler.
        TtsManager.getInstance().stopAll();
        try {
            VoiceSquareTrigger.launchSquare(MainApplication.getMaApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Pops this fragment with slide animations for any key code when hosted by
        // MoreFunctionActivity, then still returns whatever the base class decides.
        if (getHostActivity() != null && getHostActivity() instanceof MoreFunctionActivity) {
            ((MoreFunctionActivity) getHostActivity()).getFragmentContainer().popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

}
