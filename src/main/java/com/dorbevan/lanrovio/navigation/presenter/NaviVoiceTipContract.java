/*
 * Defines a voice-tip view that can show a list of tip strings and clear them, paired with an
 * empty presenter interface.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import com.dorbevan.lanrovio.base.VoiceView;

import java.util.List;

public class NaviVoiceTipContract {

    public interface View2 extends VoiceView<Presenter> {
        /**
         * 设置对话框显示
         *
         * @param text 待显示的提示语
         */
        void showList(List<String> text);

        void clear();
    }

    public interface Presenter {
    }
}
