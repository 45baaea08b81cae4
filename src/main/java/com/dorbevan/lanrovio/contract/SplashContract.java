/*
 * Declares empty splash interfaces: SplashView extends raw VoiceView, Model extends
 * SplashPresenter, and View2 extends SplashView.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class SplashContract {
    public interface SplashView extends VoiceView {

    }

    public interface SplashPresenter {

    }

    public interface Model extends SplashPresenter {
    }

    public interface View2 extends SplashView {
    }
}
