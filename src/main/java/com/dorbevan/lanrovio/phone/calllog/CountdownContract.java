/*
 * Defines a countdown view that can start and cancel counting, bound to a presenter interface with
 * no methods.
 */
package com.dorbevan.lanrovio.phone.calllog;

import com.dorbevan.lanrovio.base.VoiceView;

public class CountdownContract {
    public interface CountdownView extends VoiceView<CountdownPresenter> {
        void startCount();

        void cancel();
    }

    public interface CountdownPresenter {

    }

}
