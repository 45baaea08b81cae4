/*
 * Pairs a presenter that accepts an FM frequency with a view interface typed to that presenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class DevSetContract {
    public interface IDevSetPresenter {
        void setFmFrequency(int fm);
    }
    public interface IDevSetView extends AIVoiceBaseView<IDevSetPresenter> {
    }
}
