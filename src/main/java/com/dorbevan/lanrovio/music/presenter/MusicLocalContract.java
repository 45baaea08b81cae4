/*
 * Pairs a local music view, which shows either a track list or an empty state, with a presenter
 * that loads local music.
 */
package com.dorbevan.lanrovio.music.presenter;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

import java.util.List;

public class MusicLocalContract {

    public interface IMusicLocalView extends AIVoiceBaseView<MusicLocalContract.IMusicLocalPresenter> {

        void showLocalMusicList(List musicList);

        void showLocalEmpty();
    }

    public interface IMusicLocalPresenter {
        void loadLocalMusic();

    }
}
