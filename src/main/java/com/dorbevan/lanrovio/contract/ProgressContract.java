/*
 * View2, over an empty Model, drives a countdown screen: count, title, message, enabled state,
 * hiding progress and a retry option.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class ProgressContract {
    public interface Model {

    }

    public interface View2 extends VoiceView<Model> {
        void startCountDown();

        void showCount(int count);

        void showTitle(String title);

        void setEnabled(boolean enabled);

        void hideProgress();

        void showRetry();

        void showMessage(String message);
    }

}
