/*
 * Declares a voice view and a presenter interface for POI details, both empty.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import com.dorbevan.lanrovio.base.VoiceView;

public class PoiDetailContract {

    public interface View2 extends VoiceView {
    }

    public interface Presenter {
    }
}
