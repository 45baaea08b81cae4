/*
 * Pairs a voice view that displays a keyword title with an empty presenter interface.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import com.dorbevan.lanrovio.base.VoiceView;

public class KeywordContract {

    public interface View2 extends VoiceView<Presenter> {

        /**
         * 设置关键词
         */
        void showKeyword(String title);

    }

    public interface Presenter {

    }
}
