/*
 * Pairs the remote music view, which refreshes per-category lists, opens the more-music page and
 * shows network dialogs, with a presenter that loads lists by channel and fetches full play lists
 * for albums, recommendations and charts.
 */
package com.dorbevan.lanrovio.music.presenter;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.music.listener.DialogActivityActionManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

import java.util.List;

public class MusicRemoteContract {

    public interface IMusicRemoteView extends AIVoiceBaseView<MusicRemoteContract.IMusicRemotePresenter> {

        void refreshMusicData(int category, List musicInfos);

        /**
         * Takes the list first and the category second, the reverse of refreshMusicData.
         */
        void showMoreMusicPage(List musicInfos, int category);

        void showNetWorkDialog(MusicNetworkDialog.OnMusicNetWorkListener listener, DialogActivityActionManager.OnDialogActivityActionListener dialogActivity);
    }

    public interface IMusicRemotePresenter {
        void getMusicByChannels();

        void showMoreMusicPage( List musicInfos, int category);

        void getTotalXmlyList(AlbumInfo item);

        void getTotalRecommendList(long id);

        void getTotalTabTopMusic(String ctype);
    }
}
