/*
 * Feeds a ViewPager from a list of fragments: the page at each position is the fragment at that
 * list index, and the page count is the list size.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 音乐首页各标签页
 */
public class MusicTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MusicTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the list end would throw from List.get.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
