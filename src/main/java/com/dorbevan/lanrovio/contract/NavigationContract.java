/*
 * Pairs an empty NavigationView, extending raw VoiceView, with an empty NavigationPresenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class NavigationContract {
    public interface NavigationView extends VoiceView {
    }

    public interface NavigationPresenter {
    }
}
