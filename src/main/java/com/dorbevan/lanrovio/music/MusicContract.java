/*
 * Groups the presenter and view interfaces for the music screen: the presenter takes command
 * strings and voice-tip bundles, and the view shows or dismisses the network dialog with its two
 * listeners.
 */
package com.dorbevan.lanrovio.music;

import com.dorbevan.lanrovio.music.listener.DialogActivityActionManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

public class MusicContract {

    public interface IMusicPresenter {

        void triggerCommand(String command);

        void showVoiceTip(NodeFragmentBundle bundle);
    }

    public interface IMusicView {

        void showNetworkDialog(MusicNetworkDialog.OnMusicNetWorkListener listener, DialogActivityActionManager.OnDialogActivityActionListener dialogActivityActionListener);

        void dismissNetworkDialog();

    }

}
