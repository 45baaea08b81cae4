/*
 * Pairs the dial-confirm view, which runs and cancels a countdown, with its presenter, which shows
 * a contact, dials it, cancels or exits.
 */
package com.dorbevan.lanrovio.phone.presenter;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.phone.bean.CallInfo;

public class DialConfirmContract {

    public interface DialConfirmView extends AIVoiceBaseView<DialConfirmPresenter> {

        void startCount();

        void cancel();
    }

    public interface DialConfirmPresenter {

        void show(CallInfo number);
        CallInfo getDialContact();
        void dial();
        void cancel();

        void exit();
    }
}
