/*
 * Lets the user pick a wake-up threshold level (stored as 2, 0 or 1 for the difficult, normal and
 * easy buttons) and a Bluetooth speaker delay of 600, 900 or 1200 that sits behind an on/off
 * switch, and keeps the button styles in step with the stored preferences. Each change is written
 * through SettingsWriter and then read back from BasePrefProvider, and the buttons are restyled
 * from the value read back rather than the one written. When the view is created,
 * refreshButtonStyles paints the whole screen from the preferences and installs the switch
 * listener. After that, clicks go to onViewClicked, which restyles one button group through
 * applyThresholdLevel or highlightMode. A threshold click also forwards the level to the voice
 * module once isFirst has been cleared.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.SettingsWriter;
import com.dorbevan.lanrovio.contract.PlayerContract;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.presenter.ContentPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.modules.ModuleRegistry;

public class ThresholdSetFragment extends BasePresenterFragment  implements PlayerContract.PlayerView2 {
    /**
     * The BindView fields below are assigned by ThresholdSetFragment_ViewBinding when onCreateView
     * binds the layout, and set back to null by unbind in onDestroyView, so they may only be used
     * between those two calls.
     */
    @BindView(R.id.btn_difficult)
    Button btnDifficult;
    @BindView(R.id.btn_normal)
    Button btnNormal;
    @BindView(R.id.btn_easy)
    Button btnEasy;
    /**
     * Handle returned by ButterKnife.bind. onDestroyView calls unbind on it, and a second unbind
     * on the same binding throws IllegalStateException.
     */
    private Unbinder unbinder;
    @BindView(R.id.btn_mode_one)
    Button btnModeOne;
    @BindView(R.id.btn_mode_two)
    Button btnModeTwo;
    @BindView(R.id.btn_mode_three)
    Button btnModeThree;
    @BindView(R.id.switch_btMode)
    SwitchCompat switchBtMode;
    // Stays true until the initial view state has been applied; while set, threshold changes are not pushed to the voice module
    private boolean isFirst = true;

    /**
     * Casts the argument to PlayerContract.PlayerPresenter, so a non-null object of any other type
     * fails with ClassCastException. The cast value goes to bindPresenter, which does nothing with
     * it.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((PlayerContract.PlayerPresenter) presenter);
    }

    /**
     * Returns null unless a subclass overrides newContentPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newContentPresenter();
    }

    protected ContentPresenter newContentPresenter() {
        return null;
    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    public void bindPresenter(PlayerContract.PlayerPresenter presenter) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with no parent means the root's layout attributes are not turned into layout
        // parameters here. Making the root clickable lets it consume touches on its empty areas
        // instead of passing them to views underneath.
        View view = View.inflate(getContext(), R.layout.fragment_set_threshold, null);
        view.setClickable(true);
        // Binding has to happen before the view is returned, because onViewCreated then calls
        // initViews, which reads every bound field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Paints both button groups and the switch from stored preferences. All six text colours are
     * reset to black first, so only the chosen button in each group ends up white. A threshold
     * other than 0, 1 or 2, or a delay other than 600, 900 or 1200, leaves that group with black
     * text and its backgrounds unchanged.
     */
    private void refreshButtonStyles() {
        btnDifficult.setTextColor(getResources().getColor(R.color.text_black_color));
        btnNormal.setTextColor(getResources().getColor(R.color.text_black_color));
        btnEasy.setTextColor(getResources().getColor(R.color.text_black_color));
        btnModeOne.setTextColor(getResources().getColor(R.color.text_black_color));
        btnModeTwo.setTextColor(getResources().getColor(R.color.text_black_color));
        btnModeThree.setTextColor(getResources().getColor(R.color.text_black_color));

        int threshold = BasePrefProvider.getThresholdMode(StartupTaskRunner.getApplication());
        int modeValue = BasePrefProvider.getBtSpeakerDelay(StartupTaskRunner.getApplication());
        boolean btEnabled = BasePrefProvider.isBtSpeakerEnable(StartupTaskRunner.getApplication());
        // Threshold values map to buttons out of visual order: 2 is difficult, 0 is normal and 1
        // is easy. onViewClicked writes the same mapping.
        if (threshold == 2) {
            btnDifficult.setTextColor(getResources().getColor(R.color.white));
            btnDifficult.setBackgroundResource(R.drawable.shape_button_selected);
            btnNormal.setBackgroundResource(R.drawable.shape_button_common);
            btnEasy.setBackgroundResource(R.drawable.shape_button_common);

        } else if (threshold == 0) {
            btnNormal.setTextColor(getResources().getColor(R.color.white));
            btnDifficult.setBackgroundResource(R.drawable.shape_button_common);
            btnNormal.setBackgroundResource(R.drawable.shape_button_selected);
            btnEasy.setBackgroundResource(R.drawable.shape_button_common);

        } else if (threshold == 1) {
            btnEasy.setTextColor(getResources().getColor(R.color.white));
            btnDifficult.setBackgroundResource(R.drawable.shape_button_common);
            btnNormal.setBackgroundResource(R.drawable.shape_button_common);
            btnEasy.setBackgroundResource(R.drawable.shape_button_selected);
        }

        if (modeValue == 600) {
            btnModeOne.setTextColor(getResources().getColor(R.color.white));
            btnModeOne.setBackgroundResource(R.drawable.shape_button_selected);
            btnModeTwo.setBackgroundResource(R.drawable.shape_button_common);
            btnModeThree.setBackgroundResource(R.drawable.shape_button_common);
        } else if (modeValue == 900) {
            btnModeTwo.setTextColor(getResources().getColor(R.color.white));
            btnModeOne.setBackgroundResource(R.drawable.shape_button_common);
            btnModeTwo.setBackgroundResource(R.drawable.shape_button_selected);
            btnModeThree.setBackgroundResource(R.drawable.shape_button_common);
        } else if (modeValue == 1200) {
            btnModeThree.setTextColor(getResources().getColor(R.color.white));
            btnModeOne.setBackgroundResource(R.drawable.shape_button_common);
            btnModeTwo.setBackgroundResource(R.drawable.shape_button_common);
            btnModeThree.setBackgroundResource(R.drawable.shape_button_selected);
        }

        // The listener is attached before setChecked below. If the stored flag differs from the
        // switch's current state, the listener therefore also runs during setup, writing the same
        // flag back and repeating the enable and background steps.
        switchBtMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsWriter.setBtSpeakerDelayEnabled(StartupTaskRunner.getApplication(), isChecked);
                btnModeOne.setEnabled(isChecked);
                btnModeTwo.setEnabled(isChecked);
                btnModeThree.setEnabled(isChecked);
                // Only the stored delay's button gets a new background here. For example, turning
                // the switch on with a stored delay of 900 marks the middle button selected and
                // leaves the other two backgrounds and all text colours as they were.
                updateModeBackground(BasePrefProvider.getBtSpeakerDelay(context), isChecked);
            }
        });

        // The enabled state of the three delay buttons follows the switch, so they take no clicks
        // while the speaker delay is off.
        switchBtMode.setChecked(btEnabled);
        btnModeOne.setEnabled(btEnabled);
        btnModeTwo.setEnabled(btEnabled);
        btnModeThree.setEnabled(btEnabled);

        // When the delay is off, the stored delay's button is redrawn as unselectable, overriding
        // the selected background set above; its text stays white.
        if (!btEnabled) {
            updateModeBackground(modeValue, false);
        }
    }

    // Marks the button of the stored delay as selected, or as unselectable when the delay is switched off
    private void updateModeBackground(int modeValue, boolean enabled) {
        // A delay other than 600, 900 or 1200 changes nothing, and the two buttons not matched
        // keep whatever backgrounds they had.
        if (modeValue == 600) {
            if (enabled) {
                btnModeOne.setBackgroundResource(R.drawable.shape_button_selected);
            } else {
                btnModeOne.setBackgroundResource(R.drawable.shape_button_unselectable);
            }
        } else if (modeValue == 900) {
            if (enabled) {
                btnModeTwo.setBackgroundResource(R.drawable.shape_button_selected);
            } else {
                btnModeTwo.setBackgroundResource(R.drawable.shape_button_unselectable);
            }
        } else if (modeValue == 1200) {
            if (enabled) {
                btnModeThree.setBackgroundResource(R.drawable.shape_button_selected);
            } else {
                btnModeThree.setBackgroundResource(R.drawable.shape_button_unselectable);
            }
        }
    }

    /**
     * Clears isFirst after the initial repaint, so from then on applyThresholdLevel forwards
     * levels to the voice module. Nothing sets isFirst back to true, so it stays false if this
     * fragment instance creates its view again.
     */
    private void initViews() {
        refreshButtonStyles();
        isFirst = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners; the button fields stay null until
        // onCreateView binds again.
        unbinder.unbind();
    }

    /**
     * Finishes the host only when it is a MoreFunctionActivity, and does so for any key code, not
     * just back. The event is still passed to the base class, whose result is returned.
     */
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        if (getHostActivity() != null) {
            if (getHostActivity() instanceof MoreFunctionActivity) {
                getHostActivity().finish();
            }
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    /**
     * Each threshold button writes its level and restyles from the level read back, so the screen
     * shows what the preference store holds. Delay buttons act only while the stored enable flag
     * is set; the check reads the preference, not the switch.
     */
    @OnClick({R.id.btn_difficult, R.id.btn_normal, R.id.btn_easy, R.id.btn_mode_one, R.id.btn_mode_two, R.id.btn_mode_three})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_difficult:
                SettingsWriter.setWakeupThreshold(StartupTaskRunner.getApplication(), 2);
                // Writing and reading go through different application handles. For example, a
                // difficult click writes 2 and reads the mode back; if 2 comes back, the difficult
                // button is selected and 2 is sent to the voice module.
                applyThresholdLevel(BasePrefProvider.getThresholdMode(MusicModule.getApplication()));
                break;
            case R.id.btn_normal:
                SettingsWriter.setWakeupThreshold(StartupTaskRunner.getApplication(), 0);
                applyThresholdLevel(BasePrefProvider.getThresholdMode(MusicModule.getApplication()));
                break;
            case R.id.btn_easy:
                SettingsWriter.setWakeupThreshold(StartupTaskRunner.getApplication(), 1);
                applyThresholdLevel(BasePrefProvider.getThresholdMode(MusicModule.getApplication()));
                break;
            case R.id.btn_mode_one:
                if (BasePrefProvider.isBtSpeakerEnable(context)) {
                    SettingsWriter.setBtSpeakerDelay(StartupTaskRunner.getApplication(), 600);
                    highlightMode(BasePrefProvider.getBtSpeakerDelay(MusicModule.getApplication()));
                }
                break;
            case R.id.btn_mode_two:
                if (BasePrefProvider.isBtSpeakerEnable(context)) {
                    SettingsWriter.setBtSpeakerDelay(StartupTaskRunner.getApplication(), 900);
                    highlightMode(BasePrefProvider.getBtSpeakerDelay(MusicModule.getApplication()));
                }
                break;
            case R.id.btn_mode_three:
                if (BasePrefProvider.isBtSpeakerEnable(context)) {
                    SettingsWriter.setBtSpeakerDelay(StartupTaskRunner.getApplication(), 1200);
                    highlightMode(BasePrefProvider.getBtSpeakerDelay(MusicModule.getApplication()));
                }
                break;
        }
    }

    /**
     * Sets text colour and background for all three delay buttons, so it fully replaces the
     * previous selection. A delay not listed leaves every button unchanged.
     */
    private void highlightMode(int delay) {
        switch (delay) {
            case 600:
                btnModeOne.setTextColor(getResources().getColor(R.color.white));
                btnModeTwo.setTextColor(getResources().getColor(R.color.text_black_color));
                btnModeThree.setTextColor(getResources().getColor(R.color.text_black_color));
                btnModeOne.setBackgroundResource(R.drawable.shape_button_selected);
                btnModeTwo.setBackgroundResource(R.drawable.shape_button_common);
                btnModeThree.setBackgroundResource(R.drawable.shape_button_common);
                break;
            case 900:
                btnModeOne.setTextColor(getResources().getColor(R.color.text_black_color));
                btnModeTwo.setTextColor(getResources().getColor(R.color.white));
                btnModeThree.setTextColor(getResources().getColor(R.color.text_black_color));
                btnModeOne.setBackgroundResource(R.drawable.shape_button_common);
                btnModeTwo.setBackgroundResource(R.drawable.shape_button_selected);
                btnModeThree.setBackgroundResource(R.drawable.shape_button_common);
                break;
            case 1200:
                btnModeOne.setTextColor(getResources().getColor(R.color.text_black_color));
                btnModeTwo.setTextColor(getResources().getColor(R.color.text_black_color));
                btnModeThree.setTextColor(getResources().getColor(R.color.white));
                btnModeOne.setBackgroundResource(R.drawable.shape_button_common);
                btnModeTwo.setBackgroundResource(R.drawable.shape_button_common);
                btnModeThree.setBackgroundResource(R.drawable.shape_button_selected);
                break;
        }
    }

    /**
     * Restyles the three threshold buttons for the given level and logs its name. Once isFirst is
     * false, it also passes the same level to the voice module's setCommandModeEnabled, with false
     * as the second argument. Levels other than 0, 1 and 2 do nothing.
     */
    private void applyThresholdLevel(int level) {
        switch (level) {
            case 0:
                Logger.log("ThresholdSetFragment", "normal");
                btnDifficult.setTextColor(getResources().getColor(R.color.text_black_color));
                btnNormal.setTextColor(getResources().getColor(R.color.white));
                btnEasy.setTextColor(getResources().getColor(R.color.text_black_color));
                btnDifficult.setBackgroundResource(R.drawable.shape_button_common);
                btnNormal.setBackgroundResource(R.drawable.shape_button_selected);
                btnEasy.setBackgroundResource(R.drawable.shape_button_common);
                // The restyle above always happens; only the voice module call depends on isFirst.
                if (isFirst) {
                    return;
                } else {
                    ModuleRegistry.getVoiceModule().setCommandModeEnabled(0, false);
                }
                break;
            case 1:
                Logger.log("ThresholdSetFragment", "easy");
                btnDifficult.setTextColor(getResources().getColor(R.color.text_black_color));
                btnNormal.setTextColor(getResources().getColor(R.color.text_black_color));
                btnEasy.setTextColor(getResources().getColor(R.color.white));
                btnDifficult.setBackgroundResource(R.drawable.shape_button_common);
                btnNormal.setBackgroundResource(R.drawable.shape_button_common);
                btnEasy.setBackgroundResource(R.drawable.shape_button_selected);
                if (isFirst) {
                    return;
                } else {
                    ModuleRegistry.getVoiceModule().setCommandModeEnabled(1, false);
                }
                break;
            case 2:
                Logger.log("ThresholdSetFragment", "difficult");
                btnDifficult.setTextColor(getResources().getColor(R.color.white));
                btnNormal.setTextColor(getResources().getColor(R.color.text_black_color));
                btnEasy.setTextColor(getResources().getColor(R.color.text_black_color));
                btnDifficult.setBackgroundResource(R.drawable.shape_button_selected);
                btnNormal.setBackgroundResource(R.drawable.shape_button_common);
                btnEasy.setBackgroundResource(R.drawable.shape_button_common);
                if (isFirst) {
                    return;
                } else {
                    ModuleRegistry.getVoiceModule().setCommandModeEnabled(2, false);
                }
                break;
        }
    }

    /**
     * Bound to the back icon, whose id comes from the com.dorbevan.car resources rather than this
     * package's R.
     */
    @OnClick(com.dorbevan.car.R.id.iv_back)
    public void onViewClicked() {
        // Finishes the host only when it is a MoreFunctionActivity; with any other host, or none
        // attached, the click does nothing.
        if (getHostActivity() != null) {
            if (getHostActivity() instanceof MoreFunctionActivity) {
                getHostActivity().finish();
            }
        }
    }
}
