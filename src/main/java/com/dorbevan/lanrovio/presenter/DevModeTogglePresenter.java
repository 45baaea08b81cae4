/*
 * Both methods write the setMusicCellular setting through SettingsWriter with the application
 * instance, true to enable and false to disable; nothing else changes despite the dev-mode method
 * names.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.SettingsWriter;
import com.dorbevan.lanrovio.contract.WeatherContract;

public class DevModeTogglePresenter extends VoicePresenter<WeatherContract.View2> implements WeatherContract.Model {
    public void enableDevMode() {
        SettingsWriter.setMusicCellular(StartupTaskRunner.getApplication(), true);
    }

    public void disableDevMode() {
        SettingsWriter.setMusicCellular(StartupTaskRunner.getApplication(), false);
    }
}
