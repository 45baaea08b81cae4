/*
 * Declares empty message interfaces: MessageView extends raw VoiceView, Model extends
 * MessagePresenter, and View2 extends MessageView.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class MessageContract {
    public interface MessageView extends VoiceView {
    }

    public interface MessagePresenter {
    }

    public interface Model extends MessagePresenter {
    }

    public interface View2 extends MessageView {
    }
}
