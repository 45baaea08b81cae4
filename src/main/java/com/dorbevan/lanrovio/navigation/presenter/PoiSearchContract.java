/*
 * Declares an empty voice view and presenter interface for POI search.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import com.dorbevan.lanrovio.base.VoiceView;

public class PoiSearchContract {

    public interface View2 extends VoiceView<Presenter> {

    }

    public interface Presenter {

    }
}
