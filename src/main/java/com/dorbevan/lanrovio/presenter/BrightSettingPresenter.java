/*
 * Turns a button press or a slider position into a HUD brightness level from 1 to 6, sends it to
 * the connected device and shows the level the device confirms. onSettingChanged works out the
 * target from the stored day level, then applyBrightness handles the already-at-limit and
 * disconnected cases before sending. The level is sent and received 0-based and stored 1-based.
 * Because the constructor casts the view, it must be a HudSettingBrightFragment.
 */
package com.dorbevan.lanrovio.presenter;

import android.app.Activity;

import com.lanrovio.callback.DataCallback;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.DataContract;
import com.dorbevan.lanrovio.page.HudSettingBrightFragment;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.mirror.HudManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亮度设置 Presenter
 */
public class BrightSettingPresenter extends BasePresenter<DataContract.View>
        implements DataContract.Model {

    private HudSettingBrightFragment fragment;
    private Activity activity;
    /**
     * Remembered so that later callbacks update the same control, button or slider, that started
     * the change.
     */
    private int settingType = 0;    // 0-按钮调节、1-拖动条调节
    private int brightLevel = 1;    // 亮度值 1~6

    /**
     * The cast throws ClassCastException if the view is any other DataContract.View.
     */
    public BrightSettingPresenter(DataContract.View view) {
        fragment = (HudSettingBrightFragment) view;
        activity = view.getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume so the fragment's connection views follow connects and
        // disconnects made while it was hidden.
        boolean connect = HudManager.getInstance().isConnected();
        fragment.updateConnectionViews(connect);
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }

    /**
     * Expects value already clamped to 1..6 by onSettingChanged. When the stored level is already
     * at a limit and the same limit is requested, no command is sent. For example, pressing down
     * at level 1 gives 0, which is clamped to 1 and ends here with the minimum toast.
     */
    private void applyBrightness(int value) {
        if (HudManager.getInstance().isConnected()) {
            int level = PrefHelper.getBrightLevelOfDay(activity);
            if (level == 1 && value == 1) {
                showToast(R.string.set_bright_min);
                fragment.showBrightnessLevel(settingType,1);
                return;
            }
            if(level == 6 && value == 6){
                showToast(R.string.set_bright_max);
                fragment.showBrightnessLevel(settingType,6);
                return;
            }
            // The device takes a 0-based level, so level 4 is sent as 3.
            HudManager.getInstance().setBrightLevel(value - 1, new DataCallback() {
                @Override
                public void onSuccess(final byte[] data) {
                    try {
                        // Decoded with the platform default charset before being parsed as JSON.
                        String content = new String(data);
                        JSONObject json = new JSONObject(content);
                        int value = json.optInt("value");
                        // The stored level comes from the device's reply, not the request: a reply
                        // value of 4 saves and shows level 5.
                        final int level = value + 1;
                        PrefHelper.setBrightLevelOfDay(activity, level);
                        fragment.showBrightnessLevel(settingType, level);
                        showToast(R.string.set_bright_success);
                    } catch (JSONException e) {
                        Logger.w("SettingBrightPresenterI", "onRespose: " + e.getMessage());
                    }
                }

                @Override
                public void onError(int err, String message) {
                    Logger.e("SettingBrightPresenterI", "onError with: err = " + err + ", msg = " + message);
                    showToast(R.string.set_bright_device_disconnected);
                    // Puts the control back to the last confirmed level.
                    fragment.showBrightnessLevel(settingType, PrefHelper.getBrightLevelOfDay(activity));
                }
            });
        } else {
            // While disconnected nothing is sent, and the control snaps back to the stored level.
            showToast(R.string.set_bright_device_disconnected);
            fragment.showBrightnessLevel(settingType, PrefHelper.getBrightLevelOfDay(activity));
        }
    }

    private void showToast(int msgId) {
        ToastUtil.show(msgId);
    }

    public void refreshView() {
        // Closes the fragment with its exit animation; the brightness state is left as it is.
        fragment.finishWithAnimation();
    }

    public void onSettingChanged(int type, Object data) {
        settingType = type;
        // Button steps start from the last confirmed level, not from this field, so a step that
        // failed earlier is not counted twice.
        brightLevel = PrefHelper.getBrightLevelOfDay(activity);
        if (type == 0) { //按钮调节
            boolean flag = ((boolean) data);
            brightLevel = flag ? brightLevel + 1 : brightLevel - 1;
        } else if (type == 1) { //拖动条调节
            // The slider value is split into bands 20 wide: below 10 is 1, 45 is 3, 95 or more is
            // 6.
            int brightValue = ((Integer) data);
            if (brightValue < 10) {
                brightLevel = 1;
            } else if (brightValue >= 10 && brightValue < 30) {
                brightLevel = 2;
            } else if (brightValue >= 30 && brightValue < 50) {
                brightLevel = 3;
            } else if (brightValue >= 50 && brightValue < 70) {
                brightLevel = 4;
            } else if (brightValue >= 70 && brightValue < 90) {
                brightLevel = 5;
            } else if (brightValue >= 90) {
                brightLevel = 6;
            }
        }
        // Keeps button steps in range, so up from 6 gives 7 and is clamped to 6. A type other than
        // 0 or 1 resends the stored level unchanged.
        if (brightLevel > 6) {
            brightLevel = 6;
        } else if (brightLevel < 1) {
            brightLevel = 1;
        }

        // 更新屏幕亮度[1,6]
        applyBrightness(brightLevel);
    }

}
