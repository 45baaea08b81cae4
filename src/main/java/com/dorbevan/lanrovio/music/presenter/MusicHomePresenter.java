/*
 * Puts the music home page on screen and supplies its two tab fragments. show replaces the top of
 * the host's FragmentContainer with a MusicHomeFragment and registers itself as that fragment's
 * presenter. loadFragments then creates a remote and a local music fragment and hands both to the
 * attached view.
 */
package com.dorbevan.lanrovio.music.presenter;

import android.view.ViewGroup;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.base.AIBasePresenter;
import com.dorbevan.lanrovio.music.page.LocalMusicFragment;
import com.dorbevan.lanrovio.music.page.MusicHomeFragment;
import com.dorbevan.lanrovio.music.page.RemoteMusicFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import java.lang.ref.Reference;

public class MusicHomePresenter extends AIBasePresenter<MusicHomeContract.IMusicHomeView> implements MusicHomeContract.IMusicHomePresenter {
    private static final String TAG = "MusicHomePresenter";
    /**
     * Held as a Reference, so the container is checked for being still alive before each use.
     */
    private Reference<ViewGroup> mRefFragmentContainer;
    private MusicHomeFragment musicHomeFragment;

    public MusicHomePresenter(Reference<ViewGroup> fragmentContainerReference) {
        this.mRefFragmentContainer = fragmentContainerReference;
    }
    @Override
    public void show(NodeFragmentBundle nodeFragmentBundle) {

        // With no reference or a cleared one, only a failure is logged; a container that is not a
        // FragmentContainer is left unchanged.
        if (mRefFragmentContainer != null && mRefFragmentContainer.get() != null) {
            if (mRefFragmentContainer.get() instanceof FragmentContainer) {
                FragmentContainer fragmentContainer = (FragmentContainer) mRefFragmentContainer.get();
                fragmentContainer.replaceFragment(MusicHomeFragment.class);
                // The top fragment is read right after the replace, on the expectation that the
                // replace leaves the new MusicHomeFragment on top.
                musicHomeFragment = (MusicHomeFragment) fragmentContainer.getTopFragment();
                musicHomeFragment.setPresenter(this);
                getArgs(nodeFragmentBundle);
            }
            AILog.d(TAG, "music show fragment sucess.");
        } else {
            AILog.d(TAG, "music show fragment fail.");
        }

    }

    private void getArgs(NodeFragmentBundle nodeFragmentBundle) {

    }

    @Override
    public void start() {

    }

    @Override
    public void end() {

    }

    @Override
    public void loadFragments() {
        // Without an attached view no fragments are created.
        if (getView() != null) {
            RemoteMusicFragment remoteMusicFragment = RemoteMusicFragment.newInstance();
            LocalMusicFragment localMusicFragment = LocalMusicFragment.newInstance();
            getView().loadMusicPage(remoteMusicFragment, localMusicFragment);
        }

    }
}
