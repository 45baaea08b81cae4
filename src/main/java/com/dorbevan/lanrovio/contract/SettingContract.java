/*
 * Pairs an empty SettingView, extending raw VoiceView, with an empty SettingPresenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class SettingContract {
    public interface SettingView extends VoiceView {
    }

    public interface SettingPresenter {
    }
}
