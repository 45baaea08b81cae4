/*
 * Declares a music-page contract with an empty presenter role; the view receives load-state codes,
 * lists of music items tagged with a category, a network-dialog request and a lost-connection
 * notice.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

import java.util.List;

public class MusicPageContract2 {

    public interface Presenter {

    }

    public interface View extends VoiceView<Presenter> {

        void updateLoadState(int resultCode, int errorCode);

        void onMusicListLoaded(int category, List<MusicInfo> musicList);

        void showNetworkDialog(MusicNetworkDialog.NetworkDialogListener listener, PlaybackManager.PlaybackListener playbackListener);

        void onConnectLost();

    }
}
