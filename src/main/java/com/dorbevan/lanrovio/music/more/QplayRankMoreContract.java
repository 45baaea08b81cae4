/*
 * Contract for a paged ranking page whose view shows a typed page of tracks and a page range, and
 * opens a network dialog that takes both a dialog listener and a playback listener.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

import java.util.List;

public class QplayRankMoreContract {
    public interface QplayRankMoreView extends VoiceView<QplayRankMorePresenterType> {
        void showPageList(int type, List musicList);

        void showNetworkDialog(MusicNetworkDialog.NetworkDialogListener networkDialogListener,
                               PlaybackManager.PlaybackListener playbackListener);

        void showRange(int type, int pageCount);
    }

    public interface QplayRankMorePresenterType {

    }
}
