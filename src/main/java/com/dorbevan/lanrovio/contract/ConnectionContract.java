/*
 * View2, typed on an empty Model, shows account info, an empty state or an error, and hides the
 * connecting state.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class ConnectionContract {
    public interface Model {

    }

    public interface View2 extends VoiceView<Model> {

        void showAccountInfo();

        void showEmpty();

        void hideConnecting();

        void showError(String message);
    }

}
