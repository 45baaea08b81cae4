/*
 * Declares empty weather interfaces: WeatherView extends raw VoiceView, Model extends
 * WeatherPresenter, and View2 extends WeatherView.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class WeatherContract {
    public interface WeatherView extends VoiceView {
    }

    public interface WeatherPresenter {
    }

    public interface Model extends WeatherPresenter {
    }

    public interface View2 extends WeatherView {
    }
}
