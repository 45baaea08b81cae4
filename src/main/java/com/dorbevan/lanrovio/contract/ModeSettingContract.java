package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class ModeSettingContract {

    public interface Model {
    }

    /**
     * Device mode setting page; declares nothing beyond the raw VoiceView.
     */
    public interface View2 extends VoiceView {
    }
}
