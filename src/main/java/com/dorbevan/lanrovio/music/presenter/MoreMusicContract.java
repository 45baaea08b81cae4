/*
 * Defines both sides of the more-music page. The view receives extra pages, lists to open as a
 * play list, network-dialog requests and loading-end codes. The presenter takes paging and
 * playback requests.
 */
package com.dorbevan.lanrovio.music.presenter;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.music.listener.DialogActivityActionManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

import java.util.List;

public class MoreMusicContract {

    public interface IMoreMusicView  extends AIVoiceBaseView<MoreMusicContract.IMoreMusicPresenter> {

        void showNextPageMusic(int category, List infos);

        void showCurrentAlbumMusic(List list);

        void showNetWorkDialog(MusicNetworkDialog.OnMusicNetWorkListener listener, DialogActivityActionManager.OnDialogActivityActionListener dialogActivity);

        /**
         * i is the code that stopRefreshing switches on: 2 means no more data, 3 means a network
         * error, and any other value only ends loading.
         */
        void stopRefreshing(int i);
    }

    public interface IMoreMusicPresenter {
        /**
         * pageIndex is one-based, and the fragment passes the page after the last one it shows.
         */
        void loadNextPageMusic(int categorySource, int pageIndex, int pageCount);

        void loadCurrentAlbumMusic(AlbumInfo info);

        void getTotalTabTopMusic(String ctype);

        void goPlayListPage(List<MusicInfo> list);

        void getTotalRecmmendContentMusic(long id);
    }
}
