/*
 * Lists HUD settings and follows the HUD's connection state. onCreateView binds the views,
 * registers with EventBus, and seeds the voice switch and the connection views. After that, each
 * EnableEvent switches between the connected-only settings view and the disconnected text until
 * onDestroyView unbinds and unregisters. Settings rows open child pages on a
 * MoreFunctionActivity's fragment container, and any click id the switch does not handle finishes
 * the host.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.SettingsWriter;
import com.dorbevan.lanrovio.event.EnableEvent;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.mirror.HudManager;

import de.greenrobot.event.EventBus;

/**
 * HUD settings: entries to brightness, power-off delay, speed and firmware (shown while the HUD is
 * connected), the navigation voice switch and the first-use guide.
 */
public class HudSetFragment extends BasePresenterFragment {
    /**
     * These fields are bound by Butter Knife and are valid only between onCreateView and
     * onDestroyView.
     */
    SwitchCompat switchBroadcast;
    View hudFreshGuide;
    TextView tvHudPurcharge;
    View outMirrorView;
    Unbinder unbinder;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_set_hud, null);
        root.setClickable(true);
        unbinder = ButterKnife.bind(this, root);
        // Registration comes after binding, so the event handler below always finds bound views.
        // The matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        // The switch is set from the stored preference before its listener is attached, so this
        // first setChecked does not write the same value back.
        switchBroadcast.setChecked(BasePrefProvider.isNaviVoice(StartupTaskRunner.getApplication()));
        switchBroadcast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each user toggle saves the new voice setting immediately.
                SettingsWriter.setNaviVoiceBroadcast(StartupTaskRunner.getApplication(), isChecked);
            }
        });
        // The views are seeded from the current connection state, because an ordinary event posted
        // before registration is not delivered to this fragment.
        updateConnectionViews(HudManager.getInstance().isConnected());
        return root;
    }

    /**
     * EventBus calls this on the main thread for each EnableEvent posted while the fragment is
     * registered, so it can change view visibility directly.
     */
    public void onEventMainThread(EnableEvent hudStatusEvent) {
        Logger.d(tag, "onEventMainThread() hud connected:" + hudStatusEvent.enabled);
        updateConnectionViews(hudStatusEvent.enabled);
    }

    /**
     * Exactly one of the two views is visible: connected shows outMirrorView and hides
     * tvHudPurcharge, and disconnected does the reverse.
     */
    private void updateConnectionViews(boolean connected) {
        outMirrorView.setVisibility(connected ? View.VISIBLE : View.GONE);
        tvHudPurcharge.setVisibility(connected ? View.GONE : View.VISIBLE);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Each settings row pushes its own page. The help icon shows the guide overlay, and
            // the guide's back hides it again.
            case R.id.cl_set_hud_bright:
                open(HudSettingBrightFragment.class);
                break;
            case R.id.cl_set_hud_poweroff:
                open(HudSettingPowerOffFragment.class);
                break;
            case R.id.cl_set_hud_speed:
                open(HudSettingAdjustSpeedFragment.class);
                break;
            case R.id.cl_set_hud_rom_upgrade:
                open(HudSettingRomUpgradeFragment.class);
                break;
            case R.id.iv_hud_help:
                hudFreshGuide.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_hud_fresh_guide_back:
                hudFreshGuide.setVisibility(View.GONE);
                break;
            // Any clicked id not listed above finishes the host activity, if one is attached.
            default:
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
                break;
        }
    }

    /**
     * Pages open only when the host is a MoreFunctionActivity, and with no bundle. In any other
     * host the click does nothing.
     */
    private void open(Class<? extends NodeFragment> page) {
        if (getHostActivity() instanceof MoreFunctionActivity) {
            ((MoreFunctionActivity) getHostActivity()).getFragmentContainer()
                    .pushFragment(page, null, R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before unregistering. Both steps run on the main thread, so no
        // main-thread event is handled between them.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
