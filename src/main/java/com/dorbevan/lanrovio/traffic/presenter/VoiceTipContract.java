/*
 * Declares the voice-tip view contract, which shows or hides a tip list, over an empty presenter
 * marker.
 */
package com.dorbevan.lanrovio.traffic.presenter;

import com.dorbevan.lanrovio.base.VoiceView;

import java.util.List;

public class VoiceTipContract {
    public interface Presenter {
    }

    public interface View2 extends VoiceView<Presenter> {

        void showVoiceTips(List tips);

        void hideVoiceTip();
    }
}
