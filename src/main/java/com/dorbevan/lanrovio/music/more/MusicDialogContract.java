/*
 * Declares a view contract whose screen shows the network dialog, taking both a dialog listener
 * and a playback listener, and reports when that dialog has been dismissed.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

public class MusicDialogContract {

    public interface View2 extends VoiceView<Marker2> {

        void showNetworkDialog(MusicNetworkDialog.NetworkDialogListener listener,
                               MusicManager.PlaybackManager.PlaybackListener playbackListener);

        void onDialogDismissed();

    }

    public interface Marker2 {

    }
}
