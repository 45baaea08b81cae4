/*
 * Declares a POI selection view that switches pages and shows avatar states, plus an empty
 * presenter.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import com.dorbevan.lanrovio.base.VoiceView;

public class PoiSelectContract {

    public interface View2 extends VoiceView<Presenter> {

        void setPage(int page);

        void setAvatarState(String state);
    }

    public interface Presenter {
    }
}
