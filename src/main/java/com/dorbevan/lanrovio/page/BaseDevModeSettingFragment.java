/*
 * Base for screens that set a device's audio mode. switchMode records a start event, then asks
 * isModeAllowed whether the configured mode needs a switch given the app mode from the Bluetooth
 * extension service. If it does, DevModeSwitchingFragment is pushed with the target mode;
 * otherwise a per-mode result screen is pushed, or for phone mode the config is saved and the
 * guide finished, and the bind mode is updated. All navigation goes through the fragment container
 * of getBtSetActivity.
 */
package com.dorbevan.lanrovio.page;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.jsbridge.MeebotStatistics;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.basepref.BasePrefProvider;

public class BaseDevModeSettingFragment<V, P extends BasePresenter<V>> extends DevWalkThroughFragment<V,P> {


    /**
     * Example: appMode 1 with cfgMode "fm" fails isModeAllowed, so the FM connected screen is
     * pushed and the bind mode updated; appMode 0 with "fm" passes, so the switching screen is
     * pushed.
     */
    protected void switchMode(String cfgMode) {

        int appMode = GlobalServices.getBluetoothExtService().getAppMode();
        Logger.i("BaseDevModeSettingFragment", "go2DevSwitchModeFragment(), cfgMode:" + cfgMode + ", appMode:" + appMode);

        // The start event is recorded before the decision, so it is logged on both branches.
        showSwitchToast();
        if (isModeAllowed(cfgMode, appMode)) {
            goToModeSwitching(cfgMode);
        } else {
            if (TextUtils.equals(cfgMode, "fm")) {
                goToFmConnected();
            } else if (TextUtils.equals(cfgMode, "aux")) {
                goToAuxConnected();
            } else if (TextUtils.equals(cfgMode, "phone")) {
                onPhoneModeSet();
            }else if (TextUtils.equals(cfgMode, "otherbt")) {
                goToBtHelp();
            }
            // isModeAllowed returns false only for the four modes matched above, so this branch
            // always follows one of them.
            MeebotAutoConnectManager.updateMeebotBindMode(context, cfgMode, null);
        }
    }

    // Returns false when the app is already in a mode compatible with the configured one.
    protected boolean isModeAllowed(String cfgMode, int appMode) {

            // Only appMode 1 with "fm" or "aux", and appMode 0 with "phone" or "otherbt", give
            // false; any other app mode, any other mode string, or null returns true.
            if (1 == appMode) {
                if (TextUtils.equals(cfgMode, "fm")) {
                    return false;
                }
                if (TextUtils.equals(cfgMode, "aux")) {
                    return false;
                }
            }

            if (0 == appMode) {
                if (TextUtils.equals(cfgMode, "phone")) {
                    return false;
                }
                if (TextUtils.equals(cfgMode, "otherbt")) {
                    return false;
                }
            }

        return true;
    }

    protected void goToModeSwitching(String targeMode) {
        FragmentContainer fragmentContainer = getBtSetActivity().getFragmentContainer();
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // DevModeSwitchingFragment must read the mode back with this same key.
        bundle.putObject("PARAM_TARGE_MODE", targeMode);
        fragmentContainer.pushFragment(DevModeSwitchingFragment.class, bundle, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void goToBtHelp() {
        Logger.i("BaseDevModeSettingFragment", "go2DevBtHelpFragment()");
        FragmentContainer fragmentContainer = getBtSetActivity().getFragmentContainer();
        fragmentContainer.pushFragment(DevBtHelpFragment.class, null, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void goToFmConnected() {
        Logger.i("BaseDevModeSettingFragment", "go2DevMeebotModeFmConnectedFragment()");
        FragmentContainer fragmentContainer = getBtSetActivity().getFragmentContainer();
        fragmentContainer.pushFragment(DevMeebotModeFmConnectedFragment.class, null, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void goToAuxConnected(){

        Logger.i("BaseDevModeSettingFragment", "go2DevMeebotModeAuxConnectedFragment()");
        FragmentContainer fragmentContainer = getBtSetActivity().getFragmentContainer();
        fragmentContainer.pushFragment(DevMeebotModeAuxConnectedFragment.class, null, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void onPhoneModeSet() {
        Logger.i("BaseDevModeSettingFragment", "cfgModePhoneSetSuccess()");

        BluetoothDevice device = GlobalServices.getBluetoothExtService().getConnectedDevice();
        // With no connected device nothing is saved, no toast is shown and the guide stays open.
        if (device == null) {
            return;
        }
        // The "phone" mode is stored under the connected device's address.
        BasePrefProvider.saveBtAudioConfig(context, device.getAddress(), "phone");
        ToastUtil.showLong(R.string.bt_dev_mode_switch_success_toast);
        guideFinish();

    }



    private void showSwitchToast() {
        // The event label depends on whether this instance is a DevModeSettingFragment: that class
        // gets the first label, any other subclass the second.
        if (this instanceof DevModeSettingFragment) {
            MeebotStatistics.recordEventMeebotSwitchBegin(context, "首次连接切换");
        } else {
            MeebotStatistics.recordEventMeebotSwitchBegin(context, "设置中主动切换");
        }
    }
}
