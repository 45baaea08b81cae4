/*
 * Puts the music home fragment into a container view and supplies its child pages. showFragment
 * replaces the container's top fragment with a MusicHomeFragment, binds this presenter to it and
 * then, if the bundle holds a saved page index, scrolls to that page. loadChildFragments then
 * creates four new child fragments and hands them to the attached view. The container is reached
 * only through a Reference, so showFragment checks that the reference still resolves before doing
 * anything.
 */
package com.dorbevan.lanrovio.music.more;

import android.view.ViewGroup;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.page.FmContentFragment;
import com.dorbevan.lanrovio.music.page.LocalMusicFragment;
import com.dorbevan.lanrovio.music.page.MusicHomeFragment;
import com.dorbevan.lanrovio.music.page.QplayContentFragment;
import com.dorbevan.lanrovio.music.page.XmlyContentFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import java.lang.ref.Reference;

/**
 * 首页Presenter
 */
public class MusicHomePresenter extends BasePresenter<HomeContract.HomeView>
        implements HomeContract.HomePresenter {

    private MusicHomeFragment homeFragment;

    /**
     * Read only through get(); if the referent has been cleared, showFragment logs the failure and
     * returns without touching any fragment.
     */
    private Reference<ViewGroup> containerRef;

    public MusicHomePresenter(Reference<ViewGroup> containerRef) {
        this.containerRef = containerRef;
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }

    /**
     * 显示 fragment
     */
    public void showFragment(NodeFragmentBundle bundle) {
        if (containerRef == null || containerRef.get() == null) {
            Logger.i("MusicHomePresenter", "music show fragment fail.");
            return;
        }
        if (containerRef.get() instanceof FragmentContainer) {
            FragmentContainer container = (FragmentContainer) containerRef.get();
            container.replaceFragment(MusicHomeFragment.class);
            // The fragment just put in place is read back as the top of the container's stack, and
            // homeFragment must be assigned before restorePageIndex runs, because that method
            // scrolls it.
            homeFragment = (MusicHomeFragment) container.getTopFragment();
            homeFragment.bindPresenter(this);
            restorePageIndex(bundle);
        }
        Logger.i("MusicHomePresenter", "music show fragment sucess.");
    }

    public void loadChildFragments() {
        // With no attached view, none of the child fragments is created.
        if (getAttachedView() != null) {
            XmlyContentFragment xmlyFragment = XmlyContentFragment.newInstance();
            QplayContentFragment qplayContentFragment = QplayContentFragment.newInstance();
            LocalMusicFragment localMusicFragment = LocalMusicFragment.newInstance();
            FmContentFragment fmContentFragment = FmContentFragment.newInstance();
            getAttachedView().showFragments(xmlyFragment, qplayContentFragment, localMusicFragment, fmContentFragment);
        }
    }

    private void restorePageIndex(NodeFragmentBundle bundle) {
        if (null == bundle) {
            return;
        }
        // The default of -1 covers a missing key, so a bundle without the index leaves the
        // fragment on its current page, while a stored value of 2 scrolls it to page 2.
        int pos = bundle.getInt("MUSIC_PAGE_INDEX", -1);
        if (pos != -1) {
            Logger.i("MusicHomePresenter", "getArgs: pageIndex = " + pos);
            homeFragment.scrollToPage(pos);
        }
    }


}
