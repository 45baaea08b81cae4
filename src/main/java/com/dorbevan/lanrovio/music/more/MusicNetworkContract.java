/*
 * Declares a contract whose presenter side is empty and whose view can show a network dialog wired
 * to dialog and playback listeners, and can toggle a loading state.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

public class MusicNetworkContract {
    public interface Presenter {

    }

    public interface View extends VoiceView<Presenter> {
        void showNetworkDialog(MusicNetworkDialog.NetworkDialogListener dialogListener, PlaybackManager.PlaybackListener playbackListener);

        void setLoading(boolean isLoading);

    }
}
