/*
 * Pairs the music home view, which receives a remote and a local music fragment to display, with a
 * presenter that shows the home page and creates those fragments.
 */
package com.dorbevan.lanrovio.music.presenter;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.music.page.LocalMusicFragment;
import com.dorbevan.lanrovio.music.page.RemoteMusicFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

public class MusicHomeContract {

    public interface IMusicHomeView extends AIVoiceBaseView<MusicHomeContract.IMusicHomePresenter> {

        void loadMusicPage(RemoteMusicFragment remoteFragment, LocalMusicFragment localFragment);

    }

    public interface IMusicHomePresenter {
        void show(NodeFragmentBundle nodeFragmentBundle);

        void loadFragments();

    }
}
