/*
 * Declares the view and presenter interfaces for choosing a delayed power-off time by list index
 * and pushing it to the device.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIBaseView;

public class SettingDelayPowerOffContract {
    public interface ISettingDelayPowerOffView extends AIBaseView<ISettingDelayPowerOffPresenter> {
        void updateDelayPowerOff(int index);

        void dissMissDialog();
    }

    public interface ISettingDelayPowerOffPresenter {
        void exit();
        void updateDelayPowerOffToRom(int index);
    }
}
