/*
 * Contract for a content list page whose view shows a result list and hides its loading indicator.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.lanrovio.base.VoiceView;

import java.util.List;

public class ContentContract {

    public interface ContentView extends VoiceView<ContentPresenter> {
        void showList(List resultList);

        void hideLoading();
    }

    public interface ContentPresenter {

    }
}
