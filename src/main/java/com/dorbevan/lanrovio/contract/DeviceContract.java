/*
 * Pairs an empty DeviceView, typed as VoiceView of DevicePresenter, with an empty DevicePresenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class DeviceContract {
    public interface DeviceView extends VoiceView<DevicePresenter> {
    }

    public interface DevicePresenter {
    }
}
