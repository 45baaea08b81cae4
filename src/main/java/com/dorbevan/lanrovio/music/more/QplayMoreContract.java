/*
 * Pairs a view and a presenter for a more page. The view is told of a lost connection and whether
 * the user caused it, and plays after a network check; the presenter adds no methods.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

/**
 * QQ音乐"我的歌单/我喜欢"更多页的契约
 */
public class QplayMoreContract {

    public interface MoreView extends VoiceView<MorePresenter> {
        void onConnectLost(boolean isByUser);

        void playWithNetworkCheck(MusicNetworkDialog.NetworkDialogListener listener,
                                  PlaybackManager.PlaybackListener playbackListener);
    }

    public interface MorePresenter {
    }
}
