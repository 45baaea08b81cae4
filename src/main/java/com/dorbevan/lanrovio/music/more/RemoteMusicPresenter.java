/*
 * Builds a presenter for a remote music view that, on construction, obtains a music repository and
 * a JSON cache data source from the application object. The repository's cancel is called each
 * time the view detaches.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.callback.listener.MusicCallback;
import com.dorbevan.lanrovio.music.callback.listener.MusicRepository;
import com.dorbevan.data.repository.MusicJsonCacheRepository;
import com.dorbevan.data.repository.MusicJsonDataSource;

public class RemoteMusicPresenter extends BasePresenter<RemoteMusicContract.RemoteMusicView> implements RemoteMusicContract.RemoteMusicPresenter {
    private RemoteMusicContract.RemoteMusicView view;
    private MusicCallback musicCallback;
    private MusicJsonDataSource jsonDataSource;

    public RemoteMusicPresenter(RemoteMusicContract.RemoteMusicView view) {
        this.view = view;
        // Each source is obtained once per presenter from the application object, each with its
        // own new AppExecutors.
        musicCallback = MusicRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
        jsonDataSource = MusicJsonCacheRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {
        // The repository is not obtained again on a later attach, so the presenter keeps the
        // instance it cancelled here.
        musicCallback.cancel();
    }


    public void loadData() {

    }

}
