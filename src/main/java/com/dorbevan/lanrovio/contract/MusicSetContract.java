/*
 * Pairs the music settings view, which refreshes its switch states, with a presenter offering on
 * and off handlers for network music and music caching.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.music.presenter.MoreMusicContract;

public class MusicSetContract {
    public interface IMusicSetView extends AIVoiceBaseView<MoreMusicContract.IMoreMusicPresenter> {

        void setSwitchState();
    }

    public interface IMusicSetPresenter {

        void onNetSetOn();

        void onNetSetOff();

        void onMusicCacheOn();

        void onMusicCacheOff();
    }
}
