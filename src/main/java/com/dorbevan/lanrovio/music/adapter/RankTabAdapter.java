/*
 * Pairs each fragment page of MusicTabAdapter with the title at the same index of the titles
 * array.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 排行榜标签页，标题由TabLayout显示
 */
public class RankTabAdapter extends MusicTabAdapter {
    private String[] titles;

    public RankTabAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles array shorter than the fragment list throws here.
        return titles[position];
    }
}
