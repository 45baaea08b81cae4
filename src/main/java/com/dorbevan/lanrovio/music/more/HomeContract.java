/*
 * Contract for the music home page, where the view receives four child fragments in a single call
 * and the presenter interface declares no methods of its own.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.music.page.FmContentFragment;
import com.dorbevan.lanrovio.music.page.LocalMusicFragment;
import com.dorbevan.lanrovio.music.page.QplayContentFragment;
import com.dorbevan.lanrovio.music.page.XmlyContentFragment;

/**
 * MusicHomeFragment mvp主体
 */
public class HomeContract {

    public interface HomeView extends VoiceView<HomePresenter> {

        /**
         * All four fragments arrive together, so the view can set up its child pages in one pass
         * rather than one at a time.
         */
        void showFragments(XmlyContentFragment xmlyContentFragment,
                           QplayContentFragment qplayContentFragment,
                           LocalMusicFragment localMusicFragment, FmContentFragment fmContentFragment);
    }

    public interface HomePresenter {


    }
}
