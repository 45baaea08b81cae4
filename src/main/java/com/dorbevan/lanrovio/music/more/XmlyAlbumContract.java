/*
 * Declares the view that XmlyContentPresenter drives. showAlbums receives each category's album
 * list, from the network or the cache. showAlbumPage receives later pages with their next number
 * and size. showEmptyState is switched on when category 99 has no cache while offline, and
 * showNetworkDialog gates album playback.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

import java.util.List;

public class XmlyAlbumContract {

    public interface View2 extends VoiceView<Marker2> {

        void showAlbums(int category, List<AlbumInfo> albumList);

        void showAlbumPage(List<AlbumInfo> albumInfoList, int nextPageNum, int nextPageSize);

        void showEmptyState(boolean isShow);

        void showNetworkDialog(MusicNetworkDialog.NetworkDialogListener listener,
                               MusicManager.PlaybackManager.PlaybackListener playbackListener);
    }

    public interface Marker2 {

    }
}
