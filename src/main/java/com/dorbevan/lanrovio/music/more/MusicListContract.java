/*
 * Declares the view contract for a music list screen. The view shows a list of music info along
 * with an append flag, shows a category value, and shows the network dialog with a dialog listener
 * and a playback listener.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

import java.util.List;

public class MusicListContract {

    public interface View2 extends VoiceView<Marker2> {

        void showMusicList(List<MusicInfo> musicList, boolean isAppend);

        void showCategory(int category);

        void showNetworkDialog(MusicNetworkDialog.NetworkDialogListener listener,
                               MusicManager.PlaybackManager.PlaybackListener playbackListener);
    }

    public interface Marker2 {

    }

}
