/*
 * Pairs LoginView, whose one callback reports a successful login, with an empty LoginPresenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class LoginContract {
    public interface LoginView extends VoiceView<LoginPresenter> {
        void showLoginSuccess();
    }

    public interface LoginPresenter {
    }
}
