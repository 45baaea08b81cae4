/*
 * Defines the contract between a music page and its presenter: the view shows a network dialog and
 * lists keyed by a type. The presenter side declares no methods.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

import java.util.List;

public class MusicContract {
    public interface MusicView extends VoiceView<MusicPresenter> {
        /**
         * Takes two listeners so the view can report either a dialog answer or a playback event.
         */
        void showNetworkDialog(MusicNetworkDialog.NetworkDialogListener listener, PlaybackManager.PlaybackListener
                playbackListener);

        void showList(int type, List musicInfoList);

        void showMusicList(List musicSheetLists, int type, int size);
    }

    public interface MusicPresenter {
    }
}
