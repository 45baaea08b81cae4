/*
 * Pairs an empty AccountView, extending raw VoiceView, with an empty AccountPresenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class AccountContract {
    public interface AccountView extends VoiceView {
    }

    public interface AccountPresenter {
    }
}
