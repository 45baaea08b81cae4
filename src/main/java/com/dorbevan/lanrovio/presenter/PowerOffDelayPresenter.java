/*
 * Lets the user pick one of eight HUD power-off delays, sends the chosen index to the device and
 * stores the confirmed choice in preferences. The stored string, "ATACCT" followed by a four-digit
 * code, decides which entry is shown: success, device errors and disconnection each end by
 * selecting the index indexOfDelayCode derives from it, so a failed attempt reverts the selection.
 * selectedIndex is loaded from preferences on attach and reset to -1 on detach. The constructor
 * casts the view to HudSettingPowerOffFragment and its activity to MoreActivity.
 */
package com.dorbevan.lanrovio.presenter;

import com.lanrovio.callback.DataCallback;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.ProfileContract;
import com.dorbevan.lanrovio.page.HudSettingPowerOffFragment;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.mirror.HudManager;

import org.json.JSONObject;

/**
 * 延时关机设置 Presenter
 */
public class PowerOffDelayPresenter extends BasePresenter<ProfileContract.ProfileView>
        implements ProfileContract.ProfilePresenter {

    private static final String LOG_TAG = "PowerOffDelayPresenter";
    public MoreActivity activity;
    public HudSettingPowerOffFragment fragment;
    /**
     * -1 means no selection; any other value indexes both arrays below.
     */
    private int selectedIndex = -1;

    /**
     * Entry i here and entry i of delayCodes describe the same choice, so the two arrays must keep
     * the same length and order.
     */
    private final int[] delayMinutes = {
            30, 60, 90, 120, 150, 200, 250, 300
    };

    /**
     * Each code is the matching minute count padded to four digits, for example 200 as "0200".
     */
    private final String[] delayCodes = {
            "0030", "0060", "0090", "0120", "0150", "0200", "0250", "0300"
    };

    public PowerOffDelayPresenter(ProfileContract.ProfileView view) {
        fragment = (HudSettingPowerOffFragment) view;
        activity = (MoreActivity) (view.getActivity());
    }

    @Override
    public void attachView(ProfileContract.ProfileView view) {
        super.attachView(view);

        // If no code is found in the stored string, the selection falls back to index 2.
        selectedIndex = indexOfDelayCode(PrefHelper.getAtacctData(activity));
    }

    public void refreshView() {
        fragment.exitWithAnimation();
    }

    /**
     * index is expected to be 0..7 as shown by the fragment. -1 is reported as a failure without
     * contacting the device.
     */
    public void setPowerOffDelay(int index) {
        if (HudManager.getInstance().isConnected()) {
            selectedIndex = index;
            if (selectedIndex != -1) {
                // Only the index is sent to the device, not the minutes or the code.
                HudManager.getInstance().setAtacct(selectedIndex, new DataCallback() {
                    @Override
                    public void onSuccess(final byte[] data) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String content = new String(data);
                                    JSONObject json = new JSONObject(content);
                                    // A reply with any other msg is ignored, and the fragment's
                                    // selection is not touched.
                                    if (json.optString("msg").equalsIgnoreCase("setatacct")) {
                                        if ("ok".equals(json.optString("data"))) {
                                            // Read again when the reply arrives, so if detachView
                                            // has reset it to -1 in the meantime nothing is stored
                                            // and the failure toast appears.
                                            if (selectedIndex != -1) {
                                                // For example index 5 gives "0200", which is stored
                                                // as "ATACCT0200".
                                                String code = String.valueOf(delayCodes[selectedIndex]);
                                                code = "ATACCT" + code;
                                                PrefHelper.setAtacctData(activity, code);
                                                showToast(R.string.delay_power_off_set_sucess);
                                            } else {
                                                showToast(R.string.delay_power_off_set_fail);
                                            }
                                        } else {
                                            showToast(R.string.delay_power_off_set_fail);
                                        }
                                        // Selects from what is stored, not from the requested
                                        // index, so a rejected reply shows the previous choice
                                        // again.
                                        fragment.onDelaySelected(indexOfDelayCode(PrefHelper.getAtacctData(activity)));
                                        Logger.i(LOG_TAG, "onMessageReceived atacct:" + json.toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int err, String message) {
                        Logger.e(LOG_TAG, "onError with: err = " + err + ", msg = " + message);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.delay_power_off_set_fail);
                                fragment.onDelaySelected(indexOfDelayCode(PrefHelper.getAtacctData(activity)));
                            }
                        });
                    }
                });
                return;
            } else showToast(R.string.delay_power_off_set_fail);
        } else showToast(R.string.delay_power_off_device_disconnected);
        // Reached only when disconnected or the index is -1; it resets the fragment to the stored
        // choice.
        fragment.onDelaySelected(indexOfDelayCode(PrefHelper.getAtacctData(activity)));
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean connect = HudManager.getInstance().isConnected();
        fragment.updateConnectionState(connect);
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void detachView() {
        super.detachView();
        // Cleared so that a reply arriving after detach is handled as a failure.
        selectedIndex = -1;
    }

    private void showToast(int msgId) {
        ToastUtil.show(msgId);
    }

    public int getDelayMinutes(int index) {
        int len = delayMinutes.length;
        // Out-of-range indexes yield 90, the minutes at index 2, matching indexOfDelayCode's
        // fallback.
        return index > -1 && index < len ? delayMinutes[index] : 90;
    }

    /**
     * Returns the first code that appears as a substring of the stored string, for example
     * "ATACCT0150" gives 4. When nothing matches it returns 2, which is 90 minutes.
     */
    public int indexOfDelayCode(String code) {
        int idx = 2;
        for (int i = 0; i < delayCodes.length; i++) {
            if (code.contains(delayCodes[i])) {
                idx = i;
                break;
            }
        }
        return idx;
    }
}
