/*
 * Pairs an empty PlayerView2, extending raw VoiceView, with an empty PlayerPresenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class PlayerContract {
    public interface PlayerView2 extends VoiceView {
    }

    public interface PlayerPresenter {
    }
}
