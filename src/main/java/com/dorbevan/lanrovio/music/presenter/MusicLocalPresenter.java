/*
 * Loads music stored on the device through the shared repository and forwards the result to the
 * view. A found list goes to showLocalMusicList and an empty result goes to showLocalEmpty.
 */
package com.dorbevan.lanrovio.music.presenter;

import com.dorbevan.aibase.utils.AppExecutors;
import com.dorbevan.lanrovio.base.AIBasePresenter;
import com.dorbevan.lanrovio.music.MusicApplicationLogic;
import com.dorbevan.lanrovio.music.data.source.MusicDataSource;
import com.dorbevan.lanrovio.music.data.source.MusicRepository;

import java.util.List;

public class MusicLocalPresenter extends AIBasePresenter<MusicLocalContract.IMusicLocalView> implements MusicLocalContract.IMusicLocalPresenter {
    private MusicLocalContract.IMusicLocalView mView;
    private MusicDataSource mSource;

    public MusicLocalPresenter(MusicLocalContract.IMusicLocalView view) {
        mView = view;
        mSource = MusicRepository.getInstance(MusicApplicationLogic.getApplication(), new AppExecutors());
    }

    @Override
    public void start() {

    }

    @Override
    public void end() {

    }

    @Override
    public void loadLocalMusic() {
        // The callback offers only these two outcomes, so there is no separate failure case to
        // forward.
        mSource.getLocalMusic(new MusicDataSource.GetLocalMusicCallBack() {
            @Override
            public void onMusicLoaded(List channel) {
                mView.showLocalMusicList(channel);
            }

            @Override
            public void onMusicEmpty() {
                mView.showLocalEmpty();
            }
        });

    }
}
