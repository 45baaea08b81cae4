/*
 * Pairs an empty ChatView, typed as VoiceView of ChatPresenter, with an empty ChatPresenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class ChatContract {
    public interface ChatView extends VoiceView<ChatPresenter> {

    }

    public interface ChatPresenter {

    }
}
