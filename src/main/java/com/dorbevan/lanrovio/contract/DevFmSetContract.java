/*
 * View and presenter contract for the FM setting screen; the presenter accepts a frequency to
 * apply.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class DevFmSetContract {
    public interface IDevFmSetView extends AIVoiceBaseView<IDevFmSetPresenter> {
    }

    public interface IDevFmSetPresenter {
        void setFmFrequency(int frequency);
    }
}
