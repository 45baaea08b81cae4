/*
 * The nested VoiceView names the base VoiceView in full, because the nested name shadows it.
 */
package com.dorbevan.lanrovio.contract;

public class VoiceContract {
    public interface VoiceView extends com.dorbevan.lanrovio.base.VoiceView {
    }

    public interface VoicePresenter {
    }
}
