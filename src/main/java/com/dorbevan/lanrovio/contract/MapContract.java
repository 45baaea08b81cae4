/*
 * Declares empty map interfaces: MapView2 extends raw VoiceView, Model extends MapPresenter, and
 * View2 extends MapView2.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class MapContract {
    public interface MapView2 extends VoiceView {
    }

    public interface MapPresenter {
    }

    public interface Model extends MapPresenter {
    }

    public interface View2 extends MapView2 {
    }
}
