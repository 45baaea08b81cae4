/*
 * Declares a list-view contract that shows an error code, a message or a list of strings, paired
 * with an empty presenter interface.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.base.VoiceView;

import java.util.List;

public class Contract {
    public interface ListView2 extends VoiceView<Presenter> {
        void showError(int err);

        void showMessage(String message);

        void showList(List<String> list);

    }

    public interface Presenter {
    }
}
