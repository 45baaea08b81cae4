/*
 * Declares the view-side callbacks for a local music screen. The view shows device firmware lists
 * (downloads, favorites, local entries) and music info lists (songs, history, playlist), and
 * reports refresh, empty, error, begin, retry, cleared and loading states.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.common.db.model.DeviceFirmware;

import java.util.List;

public class LocalMusicContract {

    public interface View2 extends VoiceView<Marker2> {


        void hideRankView();

        void onRefresh();

        void onEmpty();

        void onError();

        void onBegin();

        void showDownloads(List<DeviceFirmware> downloadList);

        void showFavorites(List<DeviceFirmware> favoritesList);

        void showLocalList(List<DeviceFirmware> deviceFirmwareList);

        void showSongList(List<MusicInfo> musicList);

        void showHistory(List<MusicInfo> historyList);

        void onRetry();

        void showPlaylist(List<MusicInfo> playlistList);

        void onCleared();

        void setLoading(boolean isLoading);

        /**
         * Takes two listeners. The first answers the dialog's confirm and cancel choices, and the
         * second receives playback stop and pause events, as the presenters in this package
         * implement them.
         */
        void showNetworkDialog(MusicNetworkDialog.NetworkDialogListener listener,
                               MusicManager.PlaybackManager.PlaybackListener playbackListener);
    }

    public interface Marker2 {
    }
}
